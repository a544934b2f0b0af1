/*
 * Passes the camera's ISO, read asynchronously for an IsoTask, to the task's selectValue, with no
 * fallback when no option matches. A failed read shows the SDK error text as the task's status.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class IsoGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ISO> {
    final IsoTask task;
    IsoGetCallback(IsoTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(SettingsDefinitions.ISO iso) {
        this.onValueLoaded(iso);
    }

    public void onValueLoaded(SettingsDefinitions.ISO iso) {
        this.task.selectValue(iso);
    }

    @Override
    public void onFailure(DJIError djiError) {
        task.setStatusText(this.task.droneMenu.errorText(djiError));
    }
}
