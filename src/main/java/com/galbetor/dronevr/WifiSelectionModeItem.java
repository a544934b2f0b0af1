/*
 * Menu entry for the Wi-Fi link's channel selection mode. load resolves the chain from aircraft to
 * air link to Wi-Fi link and reads the mode through WifiSelectionModeGetCallback. apply writes the
 * selected mode and handles the result in a lambda that calls onSelectionModeSet on this item,
 * with no separate callback class. A null aircraft, air link or Wi-Fi link makes load show "?" and
 * makes apply do nothing.
 */
package com.galbetor.dronevr;

import dji.common.airlink.WiFiSelectionMode;
import dji.common.error.DJIError;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.products.Aircraft;

class WifiSelectionModeItem extends MenuItem {
    final DroneMenu menu;

    WifiSelectionModeItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        WiFiLink link = null;
        if (airLink != null) {
            link = airLink.getWiFiLink();
        }
        if (link == null) {
            setStatusText("?");
            return;
        }
        link.getSelectionMode(new WifiSelectionModeGetCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        WiFiLink link = null;
        if (airLink != null) {
            link = airLink.getWiFiLink();
        }
        MenuItem wifiMode = getSelectedOption();
        if (link == null || wifiMode == null) {
            // silently do nothing
            return;
        }
        WiFiSelectionMode mode = (WiFiSelectionMode) wifiMode.getValue();
        // The lambda captures mode and silent so that the result handler knows what to select and
        // whether to go back.
        link.setSelectionMode(mode, error -> this.onSelectionModeSet(mode, silent, error));
    }

    /**
     * The SDK result has no value, so on success it selects the mode that was sent; on error it
     * shows the menu's error text. After either outcome it calls goBack unless silent was set.
     */
    private void onSelectionModeSet(WiFiSelectionMode mode, boolean silent, DJIError error) {
        if (error != null)
            setStatusText(this.menu.errorText(error));
        else
            selectValue(mode);
        if (!silent) {
            goBack();
        }
    }

}
