/*
 * Completes a combined resolution and frame-rate write started by VideoFrameRateSetting. On
 * success it stores the frame rate and copies the resolution that was sent into the menu's
 * resolution entry, since apply may have swapped in a supported one. Failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoFrameRateWriteCallback implements CommonCallbacks.CompletionCallback {

    final VideoFrameRateSetting owner;

    final SettingsDefinitions.VideoFrameRate frameRate;
    final ResolutionAndFrameRate resolutionAndFrameRate;

    final boolean silent;

    VideoFrameRateWriteCallback(VideoFrameRateSetting owner, SettingsDefinitions.VideoFrameRate frameRate, ResolutionAndFrameRate resolutionAndFrameRate, boolean silent) {
        this.owner = owner;
        this.frameRate = frameRate;
        this.resolutionAndFrameRate = resolutionAndFrameRate;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));
        } else {
            owner.setValue(this.frameRate);
            // This keeps the resolution entry in step without issuing a separate read.
            owner.droneMenu.videoResolution.setValue(resolutionAndFrameRate.getResolution());
        }
        // Unless silent, the frame rate is reloaded from the camera after success or failure.
        if (!silent) {
            owner.load();
        }
    }
}
