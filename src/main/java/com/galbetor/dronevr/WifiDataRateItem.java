/*
 * Menu entry for the WiFi link data rate. read selects the rate the link reports, and write sends
 * the chosen one through the base class.
 */
package com.galbetor.dronevr;

import dji.common.airlink.WifiDataRate;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;

/**
 * Menu entry for the WiFi link data rate.
 */
class WifiDataRateItem extends AirLinkItem<WiFiLink, WifiDataRate> {
    WifiDataRateItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    WiFiLink link(AirLink airLink) {
        return airLink.getWiFiLink();
    }

    @Override
    void read(WiFiLink link) {
        // An error from the link becomes the entry's status text, and the current selection is
        // kept.
        link.getDataRate(selectReportedValue());
    }

    @Override
    void write(WiFiLink link, WifiDataRate value, CommonCallbacks.CompletionCallback callback) {
        link.setDataRate(value, callback);
    }
}
