package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports the result of a gimbal calibration on the target setting, not on the calibration entry
 * itself.
 */
class GimbalCalibrationCallback implements CommonCallbacks.CompletionCallback {
    final GimbalCalibrationSetting setting;
    final boolean selected;

    GimbalCalibrationCallback(GimbalCalibrationSetting setting, boolean selected) {
        this.setting = setting;
        this.selected = selected;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.target.setStatusText(setting.menu.errorText(error));
        } else {
            setting.target.setStatusRes(R.string.menu_dji_ok);
        }
        // The menu is finished only when the apply was not a selection.
        if (!selected) {
            setting.goBack();
        }
    }
}
