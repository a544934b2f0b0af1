/*
 * Completes an LED write. On success it selects the Boolean that was sent, so the menu shows the
 * requested state; on error it shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class LedsSetCallback implements CommonCallbacks.CompletionCallback {
    final LedsEnabledSetting setting;
    final Boolean enabled;

    LedsSetCallback(LedsEnabledSetting setting, Boolean enabled) {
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
