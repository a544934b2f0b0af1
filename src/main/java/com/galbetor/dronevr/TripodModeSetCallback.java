/*
 * Reports a tripod mode write on its task: a non-null error becomes the status text, and a null
 * error selects the Boolean that was sent.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class TripodModeSetCallback implements CommonCallbacks.CompletionCallback {
    final TripodModeTask task;
    final Boolean value;

    TripodModeSetCallback(TripodModeTask task, Boolean value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(value);
        }
    }
}
