/*
 * Menu item that follows the compass calibration state. load registers a
 * CompassCalibrationStateListener on the compass, and the listener then pushes each update back
 * through setState.
 */
package com.galbetor.dronevr;

import dji.common.flightcontroller.CompassCalibrationState;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;

class CompassCalibrationTask extends MenuItem {
    CompassCalibrationTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    /**
     * Keeps the last calibration state the compass reported as this item's value.
     */
    void setState(CompassCalibrationState state) {
        setValue(state);
    }

    @Override
    public void load() {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        Compass compass = fc == null ? null : fc.getCompass();

        // Without an aircraft, flight controller or compass, load shows "?" and registers no
        // listener.
        if (compass == null) {
            this.setStatusText("?");
            return;
        }

        // Clears any earlier status before the listener starts writing new status strings.
        this.setStatusText("");

        compass.setCalibrationStateCallback(
                new CompassCalibrationStateListener(this)
        );
    }
}
