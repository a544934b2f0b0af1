/*
 * Receives the remote controller's soft-switch joystick mode for JoyStickModeSetting. Success
 * stores the mode as the entry's value, and failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.common.util.CommonCallbacks;

class JoyStickModeReadCallback implements CommonCallbacks.CompletionCallbackWith<SoftSwitchJoyStickMode> {

    final JoyStickModeSetting owner;

    JoyStickModeReadCallback(JoyStickModeSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(SoftSwitchJoyStickMode softSwitchJoyStickMode) {
        handleJoyStickMode(softSwitchJoyStickMode);
    }

    public void handleJoyStickMode(SoftSwitchJoyStickMode softSwitchJoyStickMode) {
        // Only the value is stored; unlike the numeric readers, no display text is set here.
        owner.setValue(softSwitchJoyStickMode);
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));
    }
}
