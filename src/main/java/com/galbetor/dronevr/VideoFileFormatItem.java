/*
 * Menu entry for the camera's recorded video file format. load reads the current format and
 * VideoFileFormatGetCallback selects it. apply sends the selected format and
 * VideoFileFormatSetCallback records the result. There is no isActive override, so the base item
 * decides whether the entry is available.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class VideoFileFormatItem extends MenuItem {
    final DroneMenu menu;

    VideoFileFormatItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        if (camera == null) {
            // "?" means no camera could be reached, as opposed to an SDK error from the callback.
            setStatusText("?");
            return;
        }
        camera.getVideoFileFormat(new VideoFileFormatGetCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        MenuItem selectedCap = getSelectedOption();
        if (camera == null || selectedCap == null) {
            // silently do nothing
            return;
        }
        SettingsDefinitions.VideoFileFormat f = (SettingsDefinitions.VideoFileFormat) selectedCap.getValue();
        camera.setVideoFileFormat(f, new VideoFileFormatSetCallback(this, f, silent));
    }
}
