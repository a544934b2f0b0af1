/*
 * Menu item for the flight controller's cinematic brake sensitivity. load asks for the current
 * value through CinematicBrakeSensitivityGetCallback. apply sends the selected option's Integer
 * with a CinematicBrakeSensitivitySetCallback that keeps the value and the silent flag.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class CinematicBrakeSensitivityTask extends MenuItem {
    CinematicBrakeSensitivityTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();

        // Without an aircraft or flight controller, the status becomes "?" and no read is made.
        if (fc == null) {
            this.setStatusText("?");
            return;
        }

        fc.getCinematicBrakeSensitivity(
                new CinematicBrakeSensitivityGetCallback(this)
        );
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        MenuItem selected = this.getSelectedOption();

        if (fc == null || selected == null) {
            return;
        }

        // This item's options must hold Integer values, or this cast throws ClassCastException.
        Integer value = (Integer)selected.getValue();

        fc.setCinematicBrakeSensitivity(
                value,
                new CinematicBrakeSensitivitySetCallback(this, value, silent)
        );
    }
}
