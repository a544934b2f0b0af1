/*
 * Second step of a capture on a flat-mode camera. After the stop answers, it starts shooting
 * regardless of the stop's error and writes the outcome into the ShootPhotoAction's status.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;

class StopShootPhotoCallback implements CommonCallbacks.CompletionCallback {

    final ShootPhotoAction action;
    final Camera camera;

    StopShootPhotoCallback(ShootPhotoAction action, Camera camera) {
        this.action = action;
        this.camera = camera;
    }

    // Starts a new capture once any running one has been stopped.
    @Override
    public void onResult(DJIError djiError) {
        camera.startShootPhoto(this::onStarted);
    }

    /**
     * Failure resets panoramaHoldUntil to 0 and stores the error text, and success stores the ok
     * text. flatMode stays as apply set it.
     */
    private void onStarted(DJIError djiError) {
        if (djiError != null) {
            action.menu.drone.panoramaHoldUntil = 0;
            action.status = action.menu.errorText(djiError);
        } else {
            action.status = App.getContext().getString(R.string.menu_dji_ok);
        }
    }
}
