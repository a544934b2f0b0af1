/*
 * Reports the outcome of starting a hotpoint mission as the entry's status, either OK or the error
 * text. The update runs while holding the menu's monitor, so it is serialised with other code that
 * locks the same DroneMenu.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class HotpointStartCallback implements CommonCallbacks.CompletionCallback {

    final HotpointStartMission owner;

    HotpointStartCallback(HotpointStartMission owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(DJIError djiError) {
        synchronized(owner.droneMenu) {
            if (djiError != null) {
                owner.setStatusText(owner.droneMenu.errorText(djiError));
            } else {
                owner.setStatusRes(R.string.menu_dji_ok);
            }
        }
    }
}
