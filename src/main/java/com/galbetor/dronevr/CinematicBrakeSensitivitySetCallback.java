package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports the result of writing a cinematic brake sensitivity value, then leaves the menu unless
 * this write was silent.
 */
class CinematicBrakeSensitivitySetCallback implements CommonCallbacks.CompletionCallback {
    final CinematicBrakeSensitivityTask task;
    final Integer value;
    final boolean silent;

    CinematicBrakeSensitivitySetCallback(CinematicBrakeSensitivityTask task, Integer value, boolean silent) {
        this.task = task;
        this.value = value;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(value);
        }
        // Runs whether or not the write failed, so an error never stalls the chain of stores.
        if (!silent) {
            task.goBack();
        }
    }
}
