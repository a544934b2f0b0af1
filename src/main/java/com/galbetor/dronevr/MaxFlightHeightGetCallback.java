/*
 * Receives the flight controller's maximum flight height for a MaxFlightHeightTask and selects it
 * among the options. A non-null failure shows the SDK error text as status.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class MaxFlightHeightGetCallback implements CommonCallbacks.CompletionCallbackWith<Integer> {
    final MaxFlightHeightTask task;

    MaxFlightHeightGetCallback(MaxFlightHeightTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Integer height) {
        this.onValueLoaded(height);
    }

    public void onValueLoaded(Integer height) {
        this.task.selectValue(height);
        // A height that matches no option becomes the value itself with an "m" suffix; for
        // example, 120 shows as "120m".
        if (this.task.getSelectedOption() == null) {
            task.setValueAndText(height, height.toString() + "m");
        }
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        }
    }
}
