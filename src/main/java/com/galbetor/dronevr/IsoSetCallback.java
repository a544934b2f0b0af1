package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports an ISO write, then advances to the next item unless this was the last store, even after
 * a failure.
 */
class IsoSetCallback implements CommonCallbacks.CompletionCallback {
    final IsoTask task;
    final SettingsDefinitions.ISO value;
    final boolean finish;

    IsoSetCallback(IsoTask task, SettingsDefinitions.ISO value, boolean finish) {
        this.task = task;
        this.value = value;
        this.finish = finish;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(this.value);
        }
        if (!finish) {
            task.goBack();
        }
    }
}
