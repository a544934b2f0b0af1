/*
 * Menu item for the camera ISO. load starts an asynchronous read answered by IsoGetCallback. apply
 * writes the selected option's ISO and passes keepOpen to IsoSetCallback, which goes back from the
 * menu only when keepOpen is false.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class IsoTask extends MenuItem {

    IsoTask(DroneMenu droneMenu, String name, int index) {
        super(name, index);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        Camera c = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getCamera();

        // Without an aircraft or camera, the status becomes "?" and nothing is read.
        if (c == null) {
            this.setStatusText("?");
            return;
        }

        c.getISO(new IsoGetCallback(this));
    }

    @Override
    public void apply(boolean keepOpen) {
        Camera c = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getCamera();
        MenuItem selected = this.getSelectedOption();

        if (c == null || selected == null) {
            return;
        }

        SettingsDefinitions.ISO value = (SettingsDefinitions.ISO)selected.getValue();
        c.setISO(value, new IsoSetCallback(this, value, keepOpen));
    }
}
