package com.galbetor.dronevr;

import dji.common.airlink.WiFiFrequencyBand;
import dji.common.airlink.WiFiSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the WiFi frequency band, editable only in custom selection mode.
 */
class WifiFrequencyBandItem extends MenuItem {
    final DroneMenu menu;

    WifiFrequencyBandItem(DroneMenu menu, String title, int resId) {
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
        link.getFrequencyBand(new CommonCallbacks.CompletionCallbackWith<WiFiFrequencyBand>() {
            @Override
            public void onSuccess(WiFiFrequencyBand value) {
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
        WiFiFrequencyBand value = (WiFiFrequencyBand) option.getValue();
        link.setFrequencyBand(value, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(value);
            if (!silent)
                goBack();
        });
    }
}
