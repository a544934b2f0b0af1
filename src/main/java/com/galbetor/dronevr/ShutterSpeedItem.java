/*
 * Menu entry for the camera shutter speed. It reads the speed from the aircraft's camera when the
 * entry loads and writes the selected speed back on apply. It is active only when a camera exists
 * and the menu's exposure mode is shutter priority or manual.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the camera shutter speed, editable in shutter priority and manual exposure.
 */
class ShutterSpeedItem extends MenuItem {
    final DroneMenu menu;

    ShutterSpeedItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        // The camera is looked up on every call, since the aircraft may be missing.
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        // Taken from the menu's exposure-mode entry, not asked of the camera.
        SettingsDefinitions.ExposureMode exposureMode = (SettingsDefinitions.ExposureMode) this.menu.exposureMode.getValue();
        return camera != null && (exposureMode == SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY || exposureMode == SettingsDefinitions.ExposureMode.MANUAL);
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        // Without an aircraft or camera, the status shows "?" and nothing is read.
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getShutterSpeed(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShutterSpeed>() {
            @Override
            public void onSuccess(SettingsDefinitions.ShutterSpeed speed) {
                selectValue(speed);
            }

            @Override
            public void onFailure(DJIError error) {
                setStatusText(menu.errorText(error));
            }
        });
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        // Does nothing when there is no camera or no option is selected.
        if (camera == null || option == null) {
            return;
        }
        SettingsDefinitions.ShutterSpeed speed = (SettingsDefinitions.ShutterSpeed) option.getValue();
        // On success the written speed is selected again; on failure the error is shown, and the
        // old selection stays.
        camera.setShutterSpeed(speed, error -> {
            if (error != null)
                setStatusText(menu.errorText(error));
            else
                selectValue(speed);
            // Only a non-silent apply leaves the menu, and it does so after the result, whether
            // the write succeeded or failed.
            if (!silent)
                goBack();
        });
    }
}
