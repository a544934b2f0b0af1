package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

/**
 * Menu entry for cinematic mode; after each read or write it rewrites the dependent setting with
 * this entry's editability.
 */
class CinematicModeSetting extends Setting {

    final DroneMenu droneMenu;
    final Setting dependent;

    CinematicModeSetting(DroneMenu droneMenu, String name, int order, Setting dependent) {
        super(name, order);
        this.droneMenu = droneMenu;
        this.dependent = dependent;
    }

    @Override
    public void read() {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        if (flightController == null) {
            setStatus("?");
            return;
        }
        // The dependent setting is updated from the read callback, not here, so it waits for the
        // result.
        flightController.getCinematicModeEnabled(new CinematicModeReadCallback(this));
    }

    @Override
    public void write(boolean silent) {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        Setting setting = (Setting) getSource();
        // The boolean comes from the source setting and is passed on so the callback can report
        // it.
        if (flightController != null && setting != null) {
            Boolean value = (Boolean) setting.getValue();
            flightController.setCinematicModeEnabled(value, new CinematicModeWriteCallback(this, value));
        }
    }
}
