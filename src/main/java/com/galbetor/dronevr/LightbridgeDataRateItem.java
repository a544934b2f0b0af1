package com.galbetor.dronevr;

import dji.common.airlink.LightbridgeDataRate;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the Lightbridge data rate.
 */
class LightbridgeDataRateItem extends MenuItem {
    final DroneMenu menu;

    LightbridgeDataRateItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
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
        link.getDataRate(new CommonCallbacks.CompletionCallbackWith<LightbridgeDataRate>() {
            @Override
            public void onSuccess(LightbridgeDataRate value) {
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
        LightbridgeDataRate value = (LightbridgeDataRate) option.getValue();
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
