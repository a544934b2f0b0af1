/*
 * Turns each compass calibration state update into changes on its CompassCalibrationTask. The
 * state is stored as the task's value, and every state except NOT_CALIBRATING also sets a status
 * string resource.
 */
package com.galbetor.dronevr;

import dji.common.flightcontroller.CompassCalibrationState;

class CompassCalibrationStateListener implements CompassCalibrationState.Callback {
    CompassCalibrationStateListener(CompassCalibrationTask task) {
        this.task = task;
    }
    final CompassCalibrationTask task;

    @Override
    public void onUpdate(CompassCalibrationState compassCalibrationState) {
        // The value is stored before the switch, so it follows every state, including
        // NOT_CALIBRATING.
        task.setState(compassCalibrationState);

        switch (compassCalibrationState) {
            case FAILED: task.setStatusRes(R.string.menu_dji_flight_calibrate_compass_status_failed); break;
            case HORIZONTAL: task.setStatusRes(R.string.menu_dji_flight_calibrate_compass_status_horizontal); break;
            case VERTICAL: task.setStatusRes(R.string.menu_dji_flight_calibrate_compass_status_vertical); break;
            case SUCCESSFUL: task.setStatusRes(R.string.menu_dji_flight_calibrate_compass_status_success); break;
            // NOT_CALIBRATING leaves the previous status in place; any state not listed gets the
            // unknown-status string.
            case NOT_CALIBRATING: break;
            default: task.setStatusRes(R.string.menu_dji_flight_calibrate_compass_status_unkown); break;
        }
    }
}
