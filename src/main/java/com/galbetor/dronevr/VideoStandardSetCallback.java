package com.galbetor.dronevr;

import android.os.Handler;
import android.os.Looper;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a video standard write and waits one second before the next item runs.
 */
class VideoStandardSetCallback implements CommonCallbacks.CompletionCallback {
    final VideoStandardTask task;
    final SettingsDefinitions.VideoStandard standard;
    final boolean finish;

    VideoStandardSetCallback(VideoStandardTask task, SettingsDefinitions.VideoStandard standard, boolean finish) {
        this.task = task;
        this.standard = standard;
        this.finish = finish;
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
