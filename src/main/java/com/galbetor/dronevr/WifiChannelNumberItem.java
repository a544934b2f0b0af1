package com.galbetor.dronevr;

import dji.common.airlink.WiFiSelectionMode;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the WiFi channel, editable only in custom selection mode.
 */
class WifiChannelNumberItem extends MenuItem {
    final DroneMenu menu;

    WifiChannelNumberItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        return this.menu.wifiMode.getValue() == WiFiSelectionMode.CUSTOM;
    }

    WiFiLink link() {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        return (airLink != null) ? airLink.getWiFiLink() : null;
    }

    @Override
    public void load() {
        WiFiLink link = link();
        if (link == null) {
            setStatusText("?");
            return;
        }
        // The range callback then reads the current channel.
        link.getAvailableChannelNumbers(new WifiChannelNumberRangeCallback(this, link));
    }

    @Override
    public void apply(boolean silent) {
        WiFiLink link = link();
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
