/*
 * Completes a multiple-flight-mode write. Success selects the flag that was sent and failure shows
 * the menu's error text; no navigation happens either way.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class MultipleFlightModeSetCallback implements CommonCallbacks.CompletionCallback {
    final MultipleFlightModeSetting setting;
    final Boolean enabled;

    MultipleFlightModeSetCallback(MultipleFlightModeSetting setting, Boolean enabled) {
        this.setting = setting;
        this.enabled = enabled;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        } else {
            setting.selectValue(enabled);
        }
    }
}
