/*
 * Menu entry for the Lightbridge channel selection mode. The value it holds decides, through
 * isActive, whether the channel and frequency band entries can be edited.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;

/**
 * Menu entry for the Lightbridge channel selection mode.
 */
class LightbridgeSelectionModeItem extends AirLinkItem<LightbridgeLink, ChannelSelectionMode> {
    LightbridgeSelectionModeItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    LightbridgeLink link(AirLink airLink) {
        return airLink.getLightbridgeLink();
    }

    @Override
    void read(LightbridgeLink link) {
        // Switching this to MANUAL is what turns on the Lightbridge channel and frequency band
        // entries.
        link.getChannelSelectionMode(selectReportedValue());
    }

    @Override
    void write(LightbridgeLink link, ChannelSelectionMode value, CommonCallbacks.CompletionCallback callback) {
        link.setChannelSelectionMode(value, callback);
    }
}
