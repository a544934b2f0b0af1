/*
 * Handles the asynchronous read of the flight controller's cinematic-mode flag for a
 * CinematicModeSetting. Success stores the flag, and failure shows the error text instead.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class CinematicModeReadCallback implements CommonCallbacks.CompletionCallbackWith<Boolean> {

    final CinematicModeSetting owner;

    CinematicModeReadCallback(CinematicModeSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Boolean cinematicMode) {
        handleCinematicMode(cinematicMode);
    }

    public void handleCinematicMode(Boolean cinematicMode) {
        owner.setValue(cinematicMode);

        // The dependent entries follow the editability; this also runs after a
        // failure.
        owner.updateDependent();
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));

        // On failure the stored value is left unchanged, so the dependent entries are enabled or
        // disabled from the last known flag.
        owner.updateDependent();
    }
}
