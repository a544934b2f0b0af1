/*
 * Completes a joystick-mode write. Failure shows the error, and success stores the mode that was
 * sent.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.common.util.CommonCallbacks;

class JoyStickModeWriteCallback implements CommonCallbacks.CompletionCallback {

    final JoyStickModeSetting owner;

    final SoftSwitchJoyStickMode mode;

    final boolean silent;

    JoyStickModeWriteCallback(JoyStickModeSetting owner, SoftSwitchJoyStickMode mode, boolean silent) {
        this.owner = owner;
        this.mode = mode;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));
        } else {
            owner.setValue(this.mode);
        }
        // Unless silent, the mode is read back from the remote controller after success or
        // failure, so the entry reflects the controller's actual mode.
        if (!silent) {
            owner.load();
        }
    }
}
