/*
 * Receives the remote controller's current charge-mobile mode from the DJI SDK and stores it as
 * the owning ChargeMobileModeSetting's value. On failure, that item's status shows the text
 * menu.errorText gives for the error instead.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.util.CommonCallbacks;

class ChargeMobileModeGetCallback implements CommonCallbacks.CompletionCallbackWith<ChargeMobileMode> {
    final ChargeMobileModeSetting setting;

    ChargeMobileModeGetCallback(ChargeMobileModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(ChargeMobileMode chargeMobileMode) {
        onModeLoaded(chargeMobileMode);
    }

    public void onModeLoaded(ChargeMobileMode mode) {
        setting.setValue(mode);
    }

    @Override
    public void onFailure(DJIError djiError) {
        setting.setStatusText(setting.menu.errorText(djiError));
    }
}
