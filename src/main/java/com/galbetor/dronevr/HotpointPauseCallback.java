/*
 * Reports the outcome of a hotpoint pause request on its menu entry. It replaces the in-progress
 * status with the error text on failure or the OK message on success.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class HotpointPauseCallback implements CommonCallbacks.CompletionCallback {

    final HotpointPauseMission owner;

    HotpointPauseCallback(HotpointPauseMission owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));
        } else {
            owner.setStatusRes(R.string.menu_dji_ok);
        }
    }
}
