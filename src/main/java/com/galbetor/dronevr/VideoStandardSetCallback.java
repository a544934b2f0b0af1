package com.galbetor.dronevr;

import android.os.Handler;
import android.os.Looper;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a video standard write and, one second later, goes back from the menu unless it is to
 * stay open.
 */
class VideoStandardSetCallback implements CommonCallbacks.CompletionCallback {
    final VideoStandardTask task;
    final SettingsDefinitions.VideoStandard standard;
    final boolean keepOpen;

    VideoStandardSetCallback(VideoStandardTask task, SettingsDefinitions.VideoStandard standard, boolean keepOpen) {
        this.task = task;
        this.standard = standard;
        this.keepOpen = keepOpen;
    }


    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(standard);
        }

        // continue only after a one-second delay
        (new Handler(Looper.getMainLooper())).postDelayed(
                new VideoStandardDelayRunnable(this),
                1000
        );
    }
}
