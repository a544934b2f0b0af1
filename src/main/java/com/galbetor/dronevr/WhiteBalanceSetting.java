/*
 * Menu entry for the camera's white balance preset. load queries the camera through
 * WhiteBalanceQueryCallback. apply wraps the selected preset in a WhiteBalance and sends it, and
 * WhiteBalanceSetCallback updates the selection and may go back.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class WhiteBalanceSetting extends MenuItem {
    final DroneMenu menu;

    WhiteBalanceSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getWhiteBalance(new WhiteBalanceQueryCallback(this));
    }

    @Override
    public void apply(boolean selected) {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        MenuItem choice = getSelectedOption();
        if (camera == null || choice == null) {
            return;
        }
        // Options hold bare presets, so apply builds a WhiteBalance from the preset alone, and the
        // callbacks unwrap it again with getWhiteBalancePreset.
        WhiteBalance value = new WhiteBalance((SettingsDefinitions.WhiteBalancePreset) choice.getValue());
        camera.setWhiteBalance(value, new WhiteBalanceSetCallback(this, value, selected));
    }
}
