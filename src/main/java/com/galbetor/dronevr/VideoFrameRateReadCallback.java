/*
 * Receives the camera's combined resolution and frame rate for VideoFrameRateSetting and keeps
 * only the frame rate as the entry's value. Failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoFrameRateReadCallback implements CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {

    final VideoFrameRateSetting owner;

    VideoFrameRateReadCallback(VideoFrameRateSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ResolutionAndFrameRate resolutionAndFrameRate) {
        handleFrameRate(resolutionAndFrameRate);
    }

    public void handleFrameRate(ResolutionAndFrameRate resolutionAndFrameRate) {
        // The resolution in the same reply is ignored here; VideoResolutionReadCallback takes that
        // half from its own request.
        owner.setValue(resolutionAndFrameRate.getFrameRate());
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));
    }
}
