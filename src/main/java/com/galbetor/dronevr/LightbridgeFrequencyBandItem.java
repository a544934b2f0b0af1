/*
 * Menu entry for the Lightbridge frequency band. It reads and writes the band through the base
 * class, and is active only while the menu's selection mode is MANUAL.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;

/**
 * Menu entry for the Lightbridge frequency band, editable only in manual selection mode.
 */
class LightbridgeFrequencyBandItem extends AirLinkItem<LightbridgeLink, LightbridgeFrequencyBand> {
    LightbridgeFrequencyBandItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    public Boolean isActive() {
        // The band can be changed only when the channel is chosen manually; the channel-number
        // entry uses the same test.
        return this.menu.lightbridgeMode.getValue() == ChannelSelectionMode.MANUAL;
    }

    @Override
    LightbridgeLink link(AirLink airLink) {
        return airLink.getLightbridgeLink();
    }

    @Override
    void read(LightbridgeLink link) {
        // The reported band selects its option, or the error is shown as the entry's status text.
        link.getFrequencyBand(selectReportedValue());
    }

    @Override
    void write(LightbridgeLink link, LightbridgeFrequencyBand value, CommonCallbacks.CompletionCallback callback) {
        link.setFrequencyBand(value, callback);
    }
}
