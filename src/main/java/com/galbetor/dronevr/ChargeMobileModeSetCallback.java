/*
 * Handles the remote's reply to a charge-mobile-mode write. On success it records the requested
 * mode as the item's value, and on failure it shows the error text; the menu may then go back.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.util.CommonCallbacks;

class ChargeMobileModeSetCallback implements CommonCallbacks.CompletionCallback {
    final ChargeMobileModeSetting setting;
    /**
     * The mode that was sent is kept here because the SDK completion reports only an error, not
     * the value it wrote.
     */
    final ChargeMobileMode mode;
    final boolean silent;

    ChargeMobileModeSetCallback(ChargeMobileModeSetting setting, ChargeMobileMode newMode, boolean silent) {
        this.setting = setting;
        this.mode = newMode;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            setting.setStatusText(setting.menu.errorText(djiError));
        } else {
            setting.setValue(mode);
        }
        // Unless silent, the menu is left once the remote has answered, on error too.
        if (!silent) {
            setting.goBack();
        }
    }
}
