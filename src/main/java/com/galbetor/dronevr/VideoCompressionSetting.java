/*
 * Menu entry for the camera's video file compression standard. load asks the camera for the
 * current standard through VideoCompressionQueryCallback. apply sends the selected standard and
 * hands it, with the selected flag, to VideoCompressionSetCallback.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class VideoCompressionSetting extends MenuItem {
    final DroneMenu menu;

    VideoCompressionSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        if (camera == null) {
            // "?" marks the state as unknown when no camera is reachable.
            setStatusText("?");
            return;
        }
        camera.getVideoFileCompressionStandard(new VideoCompressionQueryCallback(this));
    }

    @Override
    public void apply(boolean selected) {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        MenuItem choice = getSelectedOption();
        if (camera == null || choice == null) {
            return;
        }
        // The cast throws ClassCastException if the chosen option holds a value of another type.
        SettingsDefinitions.VideoFileCompressionStandard value =
                (SettingsDefinitions.VideoFileCompressionStandard) choice.getValue();
        camera.setVideoFileCompressionStandard(value,
                new VideoCompressionSetCallback(this, value, selected));
    }
}
