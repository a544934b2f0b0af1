/*
 * Passes the camera's video standard, read for a VideoStandardTask, to the task's selectValue,
 * with no fallback when no option matches. A failed read shows the SDK error text as the task's
 * status.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoStandardGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard> {
    final VideoStandardTask task;

    VideoStandardGetCallback(VideoStandardTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(SettingsDefinitions.VideoStandard mode) {
        this.onValueLoaded(mode);
    }

    public void onValueLoaded(SettingsDefinitions.VideoStandard mode) {
        this.task.selectValue(mode);
    }

    @Override
    public void onFailure(DJIError djiError) {
        task.setStatusText(task.droneMenu.errorText(djiError));
    }
}
