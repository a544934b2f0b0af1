package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports an ISO write, then goes back from the menu unless it is to stay open, even after a
 * failure.
 */
class IsoSetCallback implements CommonCallbacks.CompletionCallback {
    final IsoTask task;
    final SettingsDefinitions.ISO value;
    final boolean keepOpen;

    IsoSetCallback(IsoTask task, SettingsDefinitions.ISO value, boolean keepOpen) {
        this.task = task;
        this.value = value;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(this.value);
        }
        if (!keepOpen) {
            task.goBack();
        }
    }
}
