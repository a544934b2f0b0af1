/*
 * Menu entry for the cinematic yaw speed. load queries the flight controller, and
 * CinematicYawSpeedReadCallback stores the reply. apply writes the selected option's speed, and
 * CinematicYawSpeedWriteCallback handles the result, reading the value back afterwards unless the
 * write is silent.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class CinematicYawSpeedSetting extends MenuItem {

    final DroneMenu droneMenu;

    CinematicYawSpeedSetting (DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }


    @Override
    public void load() {
        FlightController flightController = droneMenu.drone.aircraft != null  ? droneMenu.drone.aircraft.getFlightController() : null;
        // With no aircraft or no flight controller, the status is set to "?" and no request is
        // sent.
        if (flightController == null) {
            setStatusText("?");
            return;
        }
        flightController.getCinematicYawSpeed(new CinematicYawSpeedReadCallback(this));
    }


    @Override
    public void apply(boolean silent) {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        MenuItem setting = getSelectedOption();
        if (flightController != null && setting != null) {
            // The option's value must be a Float, which is unboxed before sending.
            float value = (Float) setting.getValue();
            flightController.setCinematicYawSpeed(value, new CinematicYawSpeedWriteCallback(this, value, silent));
        }
    }
}
