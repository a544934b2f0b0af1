/*
 * Finishes a white balance write. Success selects the preset of the WhiteBalance that was sent and
 * failure shows the menu's error text. A false selected flag sends the menu back either way.
 */
package com.galbetor.dronevr;

import dji.common.camera.WhiteBalance;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class WhiteBalanceSetCallback implements CommonCallbacks.CompletionCallback {
    final WhiteBalanceSetting setting;
    /**
     * The object passed to setWhiteBalance, kept so that its preset can be selected on success.
     */
    final WhiteBalance value;
    final boolean selected;

    WhiteBalanceSetCallback(WhiteBalanceSetting setting, WhiteBalance value, boolean selected) {
        this.setting = setting;
        this.value = value;
        this.selected = selected;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        } else {
            setting.selectValue(value.getWhiteBalancePreset());
        }
        if (!selected) {
            setting.goBack();
        }
    }
}
