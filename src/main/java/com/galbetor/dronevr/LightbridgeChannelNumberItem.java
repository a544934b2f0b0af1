/*
 * Menu entry for the Lightbridge channel number, with options built from the channel range the
 * link reports. read rebuilds those options and then reads the current channel, adding it as an
 * extra option when it lies outside the range; write sends the chosen channel. The entry is active
 * only while the menu's selection mode holds MANUAL.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;

/**
 * Menu entry for the Lightbridge channel, editable only in manual selection mode. Its options are
 * the channels of the range the link reports.
 */
class LightbridgeChannelNumberItem extends AirLinkItem<LightbridgeLink, Integer> {
    LightbridgeChannelNumberItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    public Boolean isActive() {
        // Follows the value selected in the menu's selection-mode entry, so the channel can only
        // be edited in manual mode.
        return this.menu.lightbridgeMode.getValue() == ChannelSelectionMode.MANUAL;
    }

    @Override
    LightbridgeLink link(AirLink airLink) {
        return airLink.getLightbridgeLink();
    }

    @Override
    void read(LightbridgeLink link) {
        // The range is [first, last]; the current channel is read once the options exist.
        link.getChannelRange(new CommonCallbacks.CompletionCallbackWith<Integer[]>() {
            @Override
            public void onSuccess(Integer[] range) {
                // Cleared first, so loading again does not add the channels twice.
                clearOptions();
                // Only the first and last elements are used. For example, a range of [1, 13] gives
                // 13 options, 1 through 13, each with its number as title and value.
                for (int ch = range[0]; ch <= range[range.length - 1]; ch++) {
                    add(new MenuItem(Integer.toString(ch), Integer.toString(ch), ch));
                }
                // Read only after the options exist, so selectValue has something to match.
                link.getChannelNumber(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                    @Override
                    public void onSuccess(Integer ch) {
                        // When no option matches, as with a channel outside the reported range,
                        // that channel is added as an option of its own.
                        if (!selectValue(ch)) {
                            addValueOption(ch, ch.toString());
                        }
                    }

                    @Override
                    public void onFailure(DJIError error) {
                        setStatusText(menu.errorText(error));
                    }
                });
            }

            @Override
            public void onFailure(DJIError error) {
                setStatusText(menu.errorText(error));
            }
        });
    }

    @Override
    void write(LightbridgeLink link, Integer ch, CommonCallbacks.CompletionCallback callback) {
        link.setChannelNumber(ch, callback);
    }
}
