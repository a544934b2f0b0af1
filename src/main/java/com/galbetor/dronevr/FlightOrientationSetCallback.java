/*
 * Handles the result of a flight orientation mode write: a non-null error becomes the task's
 * status text, and a null one selects the mode that was written.
 */
package com.galbetor.dronevr;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.util.CommonCallbacks;

class FlightOrientationSetCallback implements CommonCallbacks.CompletionCallback {
    final FlightOrientationTask task;
    final FlightOrientationMode mode;
    final boolean silent;

    FlightOrientationSetCallback(FlightOrientationTask task, FlightOrientationMode mode, boolean silent) {
        this.task = task;
        this.mode = mode;
        this.silent = silent;
    }

    /**
     * In either case the main looper runs a FlightOrientationDelayRunnable after 1000 ms, so the
     * menu is left one second after the result, even after a failure, unless silent.
     */
    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(mode);
        }

        // continue only after a one-second delay
        (new Handler(Looper.getMainLooper())).postDelayed(
                new FlightOrientationDelayRunnable(this),
                1000
        );
    }
}
