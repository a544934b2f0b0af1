/*
 * Completes a combined resolution and frame-rate write started by VideoResolutionSetting. On
 * success it stores the resolution and copies the frame rate that was sent into the menu's
 * frame-rate entry, since apply may have swapped in a supported one. Failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoResolutionWriteCallback implements CommonCallbacks.CompletionCallback {

    final VideoResolutionSetting owner;

    final SettingsDefinitions.VideoResolution resolution;
    final ResolutionAndFrameRate resolutionAndFrameRate;

    final boolean silent;

    VideoResolutionWriteCallback(VideoResolutionSetting owner, SettingsDefinitions.VideoResolution resolution, ResolutionAndFrameRate resolutionAndFrameRate, boolean silent) {
        this.owner = owner;
        this.resolution = resolution;
        this.resolutionAndFrameRate = resolutionAndFrameRate;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));
        } else {
            owner.setValue(this.resolution);
            // This keeps the frame-rate entry in step without issuing a separate read.
            owner.droneMenu.videoFrameRate.setValue(resolutionAndFrameRate.getFrameRate());
        }

        // Unless silent, the resolution is reloaded from the camera after success or failure.
        if (!silent) {
            owner.load();
        }
    }
}
