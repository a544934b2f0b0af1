/*
 * Reports the result of a gimbal calibration started by GimbalCalibrationSetting. The status goes
 * to that setting's target item, as either the menu's error text or the menu_dji_ok string. A
 * non-silent apply then goes back.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class GimbalCalibrationCallback implements CommonCallbacks.CompletionCallback {
    final GimbalCalibrationSetting setting;
    final boolean silent;

    GimbalCalibrationCallback(GimbalCalibrationSetting setting, boolean silent) {
        this.setting = setting;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.target.setStatusText(setting.menu.errorText(error));
        } else {
            setting.target.setStatusRes(R.string.menu_dji_ok);
        }
        // The menu is left only when the apply was not silent.
        if (!silent) {
            setting.goBack();
        }
    }
}
