/*
 * Receives the aircraft's integer brake-sensitivity reading for its owning task. Success always
 * records the value, and failure shows the error text as the status.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.Locale;

class CinematicBrakeSensitivityGetCallback implements CommonCallbacks.CompletionCallbackWith<Integer> {

    final CinematicBrakeSensitivityTask owner;

    CinematicBrakeSensitivityGetCallback(CinematicBrakeSensitivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Integer value) {
        handleIntegerValue(value);
    }

    public void handleIntegerValue(Integer value) {
        owner.setValue(value);

        // Text is also set only when the task has no selected option to display instead.
        MenuItem setting = owner.getSelectedOption();
        if (setting == null) {
            // The number is formatted as a plain decimal in the default locale, so 35 is shown as
            // "35".
            owner.setValueAndText(value, String.format(Locale.getDefault(), "%d", value));
        }
    }

    @Override
    public void onFailure(DJIError djiError) {
        owner.setStatusText(owner.droneMenu.errorText(djiError));
    }
}
