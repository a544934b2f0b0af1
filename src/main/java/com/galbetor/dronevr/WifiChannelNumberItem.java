package com.galbetor.dronevr;

import dji.common.airlink.WiFiSelectionMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;

/**
 * Menu entry for the WiFi channel, editable only in custom selection mode.
 */
class WifiChannelNumberItem extends AirLinkItem<WiFiLink, Integer> {
    WifiChannelNumberItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    public Boolean isActive() {
        // Any mode other than CUSTOM, or no value at all, disables the entry.
        return this.menu.wifiMode.getValue() == WiFiSelectionMode.CUSTOM;
    }

    @Override
    WiFiLink link(AirLink airLink) {
        return airLink.getWiFiLink();
    }

    @Override
    void read(WiFiLink link) {
        // The range callback then reads the current channel.
        link.getAvailableChannelNumbers(new WifiChannelNumberRangeCallback(this, link));
    }

    @Override
    void write(WiFiLink link, Integer ch, CommonCallbacks.CompletionCallback callback) {
        link.setChannelNumber(ch, callback);
    }
}
