/*
 * Menu entry for the video frame rate. The camera sets resolution and frame rate as one pair, so
 * apply combines the selected frame rate with the resolution held by the menu's resolution entry.
 * It checks that pair against the menu's video modes for the current video standard. When the pair
 * is not listed and the write is not silent, a resolution that supports the chosen frame rate is
 * substituted. load reads the pair back, and VideoFrameRateReadCallback keeps its frame rate.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class VideoFrameRateSetting extends MenuItem {

    final DroneMenu droneMenu;

    VideoFrameRateSetting(DroneMenu droneMenu, String name, int order) {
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
        camera.getVideoResolutionAndFrameRate(new VideoFrameRateReadCallback(this));
    }


    @Override
    public void apply(boolean silent) {
        Camera camera = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getCamera() : null;

        MenuItem setting = getSelectedOption();

        SettingsDefinitions.VideoResolution resolution = (SettingsDefinitions.VideoResolution) droneMenu.videoResolution.getValue();
        SettingsDefinitions.VideoStandard standard = (SettingsDefinitions.VideoStandard) droneMenu.videoStandard.getValue();

        // Nothing is sent unless the camera, a selected option, a stored resolution and a stored
        // standard all exist.
        if (camera != null && setting != null && resolution != null && standard != null) {
            SettingsDefinitions.VideoFrameRate frameRate = (SettingsDefinitions.VideoFrameRate) setting.getValue();
            if (droneMenu.videoModes != null && !silent && !droneMenu.videoModes.hasMode(resolution, frameRate, standard)) { // don't adjust resolution if silent
                // For example, if the current resolution has no mode at the chosen frame rate
                // under this standard, findResolution's answer replaces it. If it returns null,
                // the unlisted pair is sent as it is.
                SettingsDefinitions.VideoResolution supportedResolution = droneMenu.videoModes.findResolution(frameRate, standard);
                if (supportedResolution != null) {
                    resolution = supportedResolution;
                }
            }
            ResolutionAndFrameRate resolutionAndFrameRate = new ResolutionAndFrameRate(resolution, frameRate);
            // The callback receives the pair actually sent so it can bring the resolution entry
            // into line with it.
            camera.setVideoResolutionAndFrameRate(resolutionAndFrameRate, new VideoFrameRateWriteCallback(this, frameRate, resolutionAndFrameRate, silent));
        }
    }
}
