package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the Lightbridge channel, editable only in manual selection mode. Its options are
 * the channels of the range the link reports.
 */
class LightbridgeChannelNumberItem extends MenuItem {
    final DroneMenu menu;

    LightbridgeChannelNumberItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        return this.menu.lightbridgeMode.getValue() == ChannelSelectionMode.MANUAL;
    }

    LightbridgeLink link() {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        return (airLink != null) ? airLink.getLightbridgeLink() : null;
    }

    @Override
    public void load() {
        LightbridgeLink link = link();
        if (link == null) {
            setStatusText("?");
            return;
        }
        // The range is [first, last]; the current channel is read once the options exist.
        link.getChannelRange(new CommonCallbacks.CompletionCallbackWith<Integer[]>() {
            @Override
            public void onSuccess(Integer[] range) {
                clearOptions();
                for (int ch = range[0]; ch <= range[range.length - 1]; ch++) {
                    add(new MenuItem(Integer.toString(ch), Integer.toString(ch), ch));
                }
                link.getChannelNumber(new CommonCallbacks.CompletionCallbackWith<Integer>() {
                    @Override
                    public void onSuccess(Integer ch) {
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
    public void apply(boolean silent) {
        LightbridgeLink link = link();
        MenuItem option = getSelectedOption();
        if (link == null || option == null) {
            return;
        }
        Integer ch = (Integer) option.getValue();
        link.setChannelNumber(ch, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(ch);
            if (!silent)
                goBack();
        });
    }
}
