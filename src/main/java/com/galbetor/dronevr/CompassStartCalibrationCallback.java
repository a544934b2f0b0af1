/*
 * Reports the result of starting a compass calibration on the task's progress item rather than on
 * the task itself. It then leaves the menu unless the start was silent.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class CompassStartCalibrationCallback implements CommonCallbacks.CompletionCallback {
    final CompassStartCalibrationTask task;
    final boolean silent;
    CompassStartCalibrationCallback(CompassStartCalibrationTask task, boolean silent) {
        this.task = task;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.progress.setStatusText(task.droneMenu.errorText(djiError));
        } else {
            task.progress.setStatusRes(R.string.menu_dji_ok);
        }
        // The menu is left after a failure as well.
        if (!silent) {
            task.goBack();
        }
    }
}
