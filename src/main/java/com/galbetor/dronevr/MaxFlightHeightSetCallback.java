/*
 * MaxFlightHeightTask.apply builds this with the height it sends. On a null error that same height
 * is selected; otherwise the SDK error text becomes the task's status.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a maximum height write, then leaves the menu unless the write was silent.
 */
class MaxFlightHeightSetCallback implements CommonCallbacks.CompletionCallback {
    final MaxFlightHeightTask task;
    final Integer value;
    final boolean silent;

    MaxFlightHeightSetCallback(MaxFlightHeightTask task, Integer value, boolean silent) {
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
        // Leaving the menu does not depend on the result, so a failed write also goes back unless
        // silent.
        if (!silent) {
            task.goBack();
        }
    }
}
