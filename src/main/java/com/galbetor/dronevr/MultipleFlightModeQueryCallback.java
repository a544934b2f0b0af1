/*
 * Passes the flight controller's multiple-flight-mode flag straight to MultipleFlightModeSetting
 * as the selected value, or shows the menu's error text when the query fails.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class MultipleFlightModeQueryCallback implements CommonCallbacks.CompletionCallbackWith<Boolean> {
    final MultipleFlightModeSetting setting;

    MultipleFlightModeQueryCallback(MultipleFlightModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(Boolean value) {
        onMultipleFlightModeReceived(value);
    }

    /**
     * Public, so it can also be called with a value without going through the SDK callback.
     */
    public void onMultipleFlightModeReceived(Boolean value) {
        setting.selectValue(value);
    }

    @Override
    public void onFailure(DJIError error) {
        setting.setStatusText(setting.menu.errorText(error));
    }
}
