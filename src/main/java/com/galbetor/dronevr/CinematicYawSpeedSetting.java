package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

/**
 * Menu entry for the cinematic yaw speed on the flight controller.
 */
class CinematicYawSpeedSetting extends Setting {

    final DroneMenu droneMenu;

    CinematicYawSpeedSetting (DroneMenu droneMenu, String name, int order) {
        super(name, order);
        this.droneMenu = droneMenu;
    }


    @Override
    public void read() {
        // Without an aircraft or flight controller the status shows "?" and no request is sent.
        FlightController flightController = droneMenu.drone.aircraft != null  ? droneMenu.drone.aircraft.getFlightController() : null;
        if (flightController == null) {
            setStatus("?");
            return;
        }
        flightController.getCinematicYawSpeed(new CinematicYawSpeedReadCallback(this));
    }


    @Override
    public void write(boolean silent) {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        Setting setting = (Setting) getSource();
        if (flightController != null && setting != null) {
            // Unboxing fails if the source setting holds no value.
            float value = (Float) setting.getValue();
            flightController.setCinematicYawSpeed(value, new CinematicYawSpeedWriteCallback(this, value, silent));
        }
    }
}
