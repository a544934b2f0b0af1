/*
 * Menu item whose apply starts a compass calibration. The outcome goes through
 * CompassStartCalibrationCallback to the progress item given at construction.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;

class CompassStartCalibrationTask extends MenuItem {
    /**
     * Item that receives the OK or error status of the start request.
     */
    final MenuItem progress;

    CompassStartCalibrationTask(DroneMenu droneMenu, String name, int titleRes, MenuItem progress) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.progress = progress;
    }

    final DroneMenu droneMenu;

    @Override
    public void load() {
        this.setStatusText("");
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        Compass compass = fc == null ? null : fc.getCompass();

        // Does nothing when there is no compass or one is already calibrating, so a second apply
        // never restarts a running calibration.
        if (compass == null || (compass.isCalibrating() == true)) {
           return;
        }

        compass.startCalibration(new CompassStartCalibrationCallback(this, silent));
    }
}
