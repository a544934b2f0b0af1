/*
 * Menu entry for the video resolution. The camera sets resolution and frame rate as one pair, so
 * apply combines the selected resolution with the frame rate held by the menu's frame-rate entry.
 * It checks that pair against the menu's video modes for the current video standard. When the pair
 * is not listed and the write is not silent, a frame rate that the chosen resolution supports is
 * substituted. load reads the pair back, and VideoResolutionReadCallback keeps its resolution.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class VideoResolutionSetting extends MenuItem {

    final DroneMenu droneMenu;

    VideoResolutionSetting(DroneMenu droneMenu, String name, int order) {
        super(name, order);
        this.droneMenu = droneMenu;
    }


    @Override
    public void load() {
        Camera camera = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getVideoResolutionAndFrameRate(new VideoResolutionReadCallback(this));
    }


    @Override
    public void apply(boolean silent) {
        Camera camera = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getCamera() : null;

        MenuItem setting = getSelectedOption();

        SettingsDefinitions.VideoFrameRate frameRate = (SettingsDefinitions.VideoFrameRate) droneMenu.videoFrameRate.getValue();
        SettingsDefinitions.VideoStandard standard = (SettingsDefinitions.VideoStandard) droneMenu.videoStandard.getValue();

        // Nothing is sent unless the camera, a selected option, a stored frame rate and a stored
        // standard all exist.
        if (camera != null && setting != null && frameRate != null && standard != null) {
            SettingsDefinitions.VideoResolution resolution = (SettingsDefinitions.VideoResolution) setting.getValue();
            if (droneMenu.videoModes != null && !silent && !droneMenu.videoModes.hasMode(resolution, frameRate, standard)) { // don't adjust frame rate if silent
                // For example, if the chosen resolution has no mode at the current frame rate
                // under this standard, findFrameRate's answer replaces it. If it returns null, the
                // unlisted pair is sent as it is.
                SettingsDefinitions.VideoFrameRate supportedFrameRate = droneMenu.videoModes.findFrameRate(resolution, standard);
                if (supportedFrameRate != null) {
                    frameRate = supportedFrameRate;
                }
            }
            ResolutionAndFrameRate resolutionAndFrameRate = new ResolutionAndFrameRate(resolution, frameRate);
            // The callback receives the pair actually sent so it can bring the frame-rate entry
            // into line with it.
            camera.setVideoResolutionAndFrameRate(resolutionAndFrameRate, new VideoResolutionWriteCallback(this, resolution, resolutionAndFrameRate, silent));
        }
    }

}
