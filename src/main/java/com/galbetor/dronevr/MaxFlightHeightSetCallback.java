package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a maximum height write, then moves to the next item unless this was the last store.
 */
class MaxFlightHeightSetCallback implements CommonCallbacks.CompletionCallback {
    final MaxFlightHeightTask task;
    final Integer value;
    final boolean finish;

    MaxFlightHeightSetCallback(MaxFlightHeightTask task, Integer value, boolean finish) {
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
        // Advances even after a failed write, so one rejected setting does not stop the rest.
        if (!finish) {
            task.goBack();
        }
    }
}
