/*
 * Menu item for the camera's video standard. load starts an asynchronous read answered by
 * VideoStandardGetCallback. apply writes the selected standard with a VideoStandardSetCallback,
 * which goes back from the menu one second after the result unless keepOpen is true.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class VideoStandardTask extends MenuItem {

    VideoStandardTask(DroneMenu droneMenu, String name, int index) {
        super(name, index);
        this.droneMenu = droneMenu;
    }

    final DroneMenu droneMenu;

    @Override
    public void load() {
        Camera c = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getCamera();

        if (c == null) {
            this.setStatusText("?");
            return;
        }

        c.getVideoStandard(new VideoStandardGetCallback(this));
    }

    @Override
    public void apply(boolean keepOpen) {
        Camera c = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getCamera();
        MenuItem selected = this.getSelectedOption();

        // With no camera or no selected option, nothing is written and the menu is not left.
        if (c == null || selected == null) {
            return;
        }

        SettingsDefinitions.VideoStandard standard = (SettingsDefinitions.VideoStandard)selected.getValue();

        c.setVideoStandard(standard, new VideoStandardSetCallback(this, standard, keepOpen));
    }
}
