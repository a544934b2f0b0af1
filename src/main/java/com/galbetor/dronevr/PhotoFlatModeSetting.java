/*
 * Menu entry for the camera's flat mode. isActive shows it only when an attached camera reports
 * flat-mode support. load fetches the current mode through PhotoFlatModeQueryCallback. apply
 * writes the chosen mode and handles the reply in onFlatModeSet through a lambda.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the camera's photo flat mode, offered only on cameras that support it.
 */
class PhotoFlatModeSetting extends MenuItem {
    final DroneMenu menu;

    PhotoFlatModeSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        // False with no aircraft or no camera, so a disconnected drone leaves the entry inactive.
        return camera != null && camera.isFlatCameraModeSupported();
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getFlatMode(new PhotoFlatModeQueryCallback(this));
    }

    @Override
    public void apply(boolean selected) {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        MenuItem choice = getSelectedOption();
        if (camera == null || choice == null) {
            return;
        }
        SettingsDefinitions.FlatCameraMode value =
                (SettingsDefinitions.FlatCameraMode) choice.getValue();
        // The lambda captures value and selected, so the reply handler knows what was requested
        // and whether to navigate.
        camera.setFlatMode(value, (error) -> onFlatModeSet(value, selected, error));
    }

    /**
     * On success the requested mode is selected; on error the menu's error text is shown. When
     * selected is false, goBack follows either outcome.
     */
    private void onFlatModeSet(SettingsDefinitions.FlatCameraMode value, boolean selected, DJIError error) {
        if (error != null) {
            setStatusText(menu.errorText(error));
        } else {
            selectValue(value);
        }
        if (!selected) {
            goBack();
        }
    }
}
