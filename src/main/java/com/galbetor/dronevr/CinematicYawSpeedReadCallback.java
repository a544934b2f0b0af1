/*
 * Receives the cinematic yaw speed read from the flight controller. Success stores it on the
 * owning setting, and failure shows the error text.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.Locale;

class CinematicYawSpeedReadCallback implements CommonCallbacks.CompletionCallbackWith<Float> {

    final CinematicYawSpeedSetting owner;

    CinematicYawSpeedReadCallback(CinematicYawSpeedSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Float yawSpeed) {
        handleYawSpeed(yawSpeed);
    }

    public void handleYawSpeed(Float yawSpeed) {
        owner.setValue(yawSpeed);

        // Display text is written only when no option is selected to show instead.
        MenuItem setting = owner.getSelectedOption();
        if (setting == null) {
            // The value is rounded to a whole number in the default locale, so 12.6 is shown as
            // "13".
            owner.setValueAndText(yawSpeed, String.format(Locale.getDefault(), "%1.0f", yawSpeed));
        }
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));
    }
}
