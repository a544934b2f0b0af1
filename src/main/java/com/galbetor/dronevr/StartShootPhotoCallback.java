/*
 * Second step of a capture on a camera without flat mode. When the preceding stopShootPhoto call
 * answers, it starts shooting whatever the stop reported. It then writes the outcome and the
 * panorama marker back into the ShootPhotoAction.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;

class StartShootPhotoCallback implements CommonCallbacks.CompletionCallback {

    final ShootPhotoAction action;
    final Camera camera;
    final SettingsDefinitions.ShootPhotoMode mode;

    StartShootPhotoCallback(ShootPhotoAction action, Camera camera, SettingsDefinitions.ShootPhotoMode mode) {
        this.action = action;
        this.camera = camera;
        this.mode = mode;
    }

    @Override
    public void onResult(DJIError djiError) {
        camera.startShootPhoto(this::onStarted);
    }

    /**
     * Failure clears panoramaHoldUntil and shows the error. Success records the ok text and sets
     * flatMode to PHOTO_PANORAMA for a panorama, so that isActive shows shot progress, or to
     * UNKNOWN otherwise.
     */
    private void onStarted(DJIError djiError) {
        if (djiError != null) {
            action.menu.drone.panoramaHoldUntil = 0;
            action.status = action.menu.errorText(djiError);
        } else {
            action.status = App.getContext().getString(R.string.menu_dji_ok);
            if (mode == SettingsDefinitions.ShootPhotoMode.PANORAMA) {
                action.flatMode = SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA;
            } else {
                action.flatMode = SettingsDefinitions.FlatCameraMode.UNKNOWN;
            }
        }
    }
}
