/*
 * Passes whether tripod mode is enabled, read for a TripodModeTask, to the task's selectValue. A
 * non-null failure shows the SDK error text as status; a null one changes nothing.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class TripodModeGetCallback implements CommonCallbacks.CompletionCallbackWith<Boolean> {
    final TripodModeTask task;

    TripodModeGetCallback(TripodModeTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Boolean isEnabled) {
        this.onValueLoaded(isEnabled);
    }

    public void onValueLoaded(Boolean isEnabled) {
        this.task.selectValue(isEnabled);
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        }
    }
}
