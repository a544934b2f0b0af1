/*
 * Lets the user read and change the camera's flat mode. load queries the mode through
 * VideoFlatModeCallback. apply sends the selected option's FlatCameraMode with an inline
 * completion that stores the mode on success, shows the menu's error text on failure, and then
 * calls goBack unless keepOpen is set.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

/**
 * Menu entry for the video flat camera mode, shown only on cameras that support flat mode.
 */
class VideoFlatModeSetting extends MenuItem
{
    final DroneMenu menu;
    
    VideoFlatModeSetting(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        }
        else {
            camera = null;
        }
        // With no aircraft or no camera the setting counts as inactive, and camera support is
        // never asked.
        if (camera == null) {
            return false;
        } else {
            return camera.isFlatCameraModeSupported();
        }
    }
    
    @Override
    public void load() {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        }
        else {
            camera = null;
        }
        if (camera == null) {
            // "?" marks the mode as unknown when no camera is connected, and no query is made.
            this.setStatusText("?");
            return;
        }
        camera.getFlatMode(new VideoFlatModeCallback(this));
    }
    
    @Override
    public void apply(final boolean keepOpen) {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        }
        else {
            camera = null;
        }
        final MenuItem partner = this.getSelectedOption();
        // Nothing is sent when there is no camera or no option is chosen.
        if (camera != null && partner != null) {
            // The lambda captures this value so that success stores the mode that was requested,
            // because the SDK reports only an error.
            final SettingsDefinitions.FlatCameraMode cameraModeValue = (SettingsDefinitions.FlatCameraMode)partner.getValue();
            camera.setFlatMode(cameraModeValue, djiError -> {
                if (djiError != null) {
                    this.setStatusText(this.menu.errorText(djiError));
                }
                else {
                    this.setValue(cameraModeValue);
                }
                // keepOpen is the apply argument captured by the lambda, and goBack runs after
                // either outcome.
                if (!keepOpen) {
                    this.goBack();
                }
            });
        }
    }
}
