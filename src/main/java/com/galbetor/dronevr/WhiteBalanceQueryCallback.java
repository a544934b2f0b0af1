/*
 * Maps the camera's WhiteBalance reply onto WhiteBalanceSetting by selecting only its preset; a
 * failed query shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.WhiteBalance;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class WhiteBalanceQueryCallback implements CommonCallbacks.CompletionCallbackWith<WhiteBalance> {
    final WhiteBalanceSetting setting;

    WhiteBalanceQueryCallback(WhiteBalanceSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(WhiteBalance value) {
        onWhiteBalanceReceived(value);
    }

    public void onWhiteBalanceReceived(WhiteBalance value) {
        // Options are compared by WhiteBalancePreset, so the preset is unwrapped before selecting.
        setting.selectValue(value.getWhiteBalancePreset());
    }

    @Override
    public void onFailure(DJIError error) {
        setting.setStatusText(setting.menu.errorText(error));
    }
}
