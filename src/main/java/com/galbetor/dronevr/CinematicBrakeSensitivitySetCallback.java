package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports the result of writing a cinematic brake sensitivity value, then hands control to the
 * next menu item unless this write was the last one.
 */
class CinematicBrakeSensitivitySetCallback implements CommonCallbacks.CompletionCallback {
    final CinematicBrakeSensitivityTask task;
    final Integer value;
    final boolean finish;

    CinematicBrakeSensitivitySetCallback(CinematicBrakeSensitivityTask task, Integer value, boolean finish) {
        this.task = task;
        this.value = value;
        this.finish = finish;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(value);
        }
        // Runs whether or not the write failed, so an error never stalls the chain of stores.
        if (!finish) {
            task.goBack();
        }
    }
}
