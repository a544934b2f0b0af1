package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the Lightbridge channel selection mode.
 */
class LightbridgeSelectionModeItem extends MenuItem {
    final DroneMenu menu;

    LightbridgeSelectionModeItem(DroneMenu menu, String title, int resId) {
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
        link.getChannelSelectionMode(new CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode>() {
            @Override
            public void onSuccess(ChannelSelectionMode value) {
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
        ChannelSelectionMode value = (ChannelSelectionMode) option.getValue();
        link.setChannelSelectionMode(value, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(value);
            if (!silent)
                goBack();
        });
    }
}
