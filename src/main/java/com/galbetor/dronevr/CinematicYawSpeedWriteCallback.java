/*
 * Completes a yaw-speed write. An error is shown as status text, and success stores the speed that
 * was sent.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class CinematicYawSpeedWriteCallback implements CommonCallbacks.CompletionCallback {

    final CinematicYawSpeedSetting owner;

    final float yawSpeed;

    final boolean silent;

    CinematicYawSpeedWriteCallback(CinematicYawSpeedSetting owner, float yawSpeed, boolean silent) {
        this.owner = owner;
        this.yawSpeed = yawSpeed;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));
        } else {
            owner.setValue(this.yawSpeed);
        }

        // Unless silent, the value is read back from the flight controller after success or
        // failure, so the entry ends up showing what the aircraft reports.
        if (!silent) {
            owner.load();
        }
    }
}
