package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the Lightbridge frequency band, editable only in manual selection mode.
 */
class LightbridgeFrequencyBandItem extends MenuItem {
    final DroneMenu menu;

    LightbridgeFrequencyBandItem(DroneMenu menu, String title, int resId) {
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
        link.getFrequencyBand(new CommonCallbacks.CompletionCallbackWith<LightbridgeFrequencyBand>() {
            @Override
            public void onSuccess(LightbridgeFrequencyBand value) {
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
        LightbridgeLink link = link();
        MenuItem option = getSelectedOption();
        if (link == null || option == null) {
            return;
        }
        LightbridgeFrequencyBand value = (LightbridgeFrequencyBand) option.getValue();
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
