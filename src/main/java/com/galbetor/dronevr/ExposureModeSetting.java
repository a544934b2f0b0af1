/*
 * Menu entry for the camera's exposure mode. load requests the current mode through
 * ExposureModeCallback. apply sends the selected option's mode with ExposureModeSetCallback, which
 * is handed this entry and the mode that was sent.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class ExposureModeSetting extends MenuItem {

    final DroneMenu droneMenu;

    ExposureModeSetting (DroneMenu droneMenu, String name, int order) {
        super(name, order);
        this.droneMenu = droneMenu;
    }


    @Override
    public void load() {
        Camera camera = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getCamera() : null;
        // With no aircraft or no camera, the status is set to "?" and no request is sent.
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getExposureMode(new ExposureModeCallback(this));
    }



    @Override
    public void apply(boolean silent) {
        Camera camera = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getCamera() : null;
        MenuItem setting = getSelectedOption();
        // Nothing is sent without a camera and a selected option. The option's value must be an
        // ExposureMode, and the silent flag is not consulted here.
        if (camera != null && setting != null) {
            SettingsDefinitions.ExposureMode value = (SettingsDefinitions.ExposureMode) setting.getValue();
            camera.setExposureMode(value, new ExposureModeSetCallback(this, value));
        }
    }
}
