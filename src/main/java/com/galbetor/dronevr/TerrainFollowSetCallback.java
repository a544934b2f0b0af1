/*
 * Reports a terrain follow write: a non-null error becomes the task's status text, and a null one
 * selects the Boolean that was sent. It has no silent flag and never leaves the menu.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class TerrainFollowSetCallback implements CommonCallbacks.CompletionCallback {
    final TerrainFollowTask task;
    final Boolean value;

    TerrainFollowSetCallback(TerrainFollowTask task, Boolean value) {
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
