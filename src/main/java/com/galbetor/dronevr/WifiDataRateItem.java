package com.galbetor.dronevr;

import dji.common.airlink.WifiDataRate;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the WiFi link data rate.
 */
class WifiDataRateItem extends MenuItem {
    final DroneMenu menu;

    WifiDataRateItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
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
        link.getDataRate(new CommonCallbacks.CompletionCallbackWith<WifiDataRate>() {
            @Override
            public void onSuccess(WifiDataRate value) {
                selectValue(value);
            }

            @Override
            public void onFailure(DJIError error) {
                setStatusText(menu.errorText(error));
            }
        });
    }

    @Override
    public void apply(boolean silent) {
        WiFiLink link = link();
        MenuItem option = getSelectedOption();
        if (link == null || option == null) {
            return;
        }
        WifiDataRate value = (WifiDataRate) option.getValue();
        link.setDataRate(value, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(value);
            if (!silent)
                goBack();
        });
    }
}
