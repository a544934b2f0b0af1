/*
 * Passes whether terrain follow mode is enabled, read for a TerrainFollowTask, to the task's
 * selectValue. A failed read shows the SDK error text as the task's status.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class TerrainFollowGetCallback implements CommonCallbacks.CompletionCallbackWith<Boolean> {
    final TerrainFollowTask task;

    TerrainFollowGetCallback(TerrainFollowTask task) {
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
        task.setStatusText(task.droneMenu.errorText(djiError));
    }
}
