/*
 * Completes a cinematic-mode write. Failure shows the error, while success selects the written
 * flag in the menu and shows an on or off status message. Either way, the dependent entries are
 * then refreshed from the stored value.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class CinematicModeWriteCallback implements CommonCallbacks.CompletionCallback {

    final CinematicModeSetting owner;

    /**
     * The flag that was sent, kept so that success can select it without another read.
     */
    final Boolean enabled;

    CinematicModeWriteCallback(CinematicModeSetting owner, Boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            owner.setStatusText(owner.droneMenu.errorText(djiError));

            owner.updateDependent();
        } else {
            owner.selectValue(this.enabled);

            owner.setStatusRes(this.enabled ? R.string.menu_dji_flight_assist_cinematic_enabled_on : R.string.menu_dji_flight_assist_cinematic_enabled_off);

            owner.updateDependent();
        }
    }
}
