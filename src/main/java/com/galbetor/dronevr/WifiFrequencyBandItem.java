/*
 * Menu entry for the WiFi frequency band. It reads and writes the band through the base class, and
 * can be edited only while the menu's WiFi selection mode is CUSTOM.
 */
package com.galbetor.dronevr;

import dji.common.airlink.WiFiFrequencyBand;
import dji.common.airlink.WiFiSelectionMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;

/**
 * Menu entry for the WiFi frequency band, editable only in custom selection mode.
 */
class WifiFrequencyBandItem extends AirLinkItem<WiFiLink, WiFiFrequencyBand> {
    WifiFrequencyBandItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    public Boolean isActive() {
        // Uses the same CUSTOM test as the WiFi channel entry, so the band and the channel are
        // turned on together.
        return this.menu.wifiMode.getValue() == WiFiSelectionMode.CUSTOM;
    }

    @Override
    WiFiLink link(AirLink airLink) {
        return airLink.getWiFiLink();
    }

    @Override
    void read(WiFiLink link) {
        // A reported band selects its matching option.
        link.getFrequencyBand(selectReportedValue());
    }

    @Override
    void write(WiFiLink link, WiFiFrequencyBand value, CommonCallbacks.CompletionCallback callback) {
        link.setFrequencyBand(value, callback);
    }
}
