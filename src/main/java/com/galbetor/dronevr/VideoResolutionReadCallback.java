/*
 * Receives the camera's combined resolution and frame rate for VideoResolutionSetting and keeps
 * only the resolution as the entry's value. Failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoResolutionReadCallback implements CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {

    final VideoResolutionSetting owner;

    VideoResolutionReadCallback(VideoResolutionSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ResolutionAndFrameRate resolutionAndFrameRate) {
        handleResolution(resolutionAndFrameRate);
    }

    public void handleResolution(ResolutionAndFrameRate resolutionAndFrameRate) {
        // The frame rate in the same reply is ignored here; VideoFrameRateReadCallback takes that
        // half from its own request.
        owner.setValue(resolutionAndFrameRate.getResolution());
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));
    }
}
