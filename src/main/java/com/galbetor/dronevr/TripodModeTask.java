/*
 * Menu item that switches the flight controller's tripod mode. load asks for the current setting
 * through TripodModeGetCallback. apply sends the selected option's Boolean and lets
 * TripodModeSetCallback select it on success or show the error.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class TripodModeTask extends MenuItem {
    TripodModeTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();

        // Without an aircraft or flight controller, the status shows "?" and no request is made.
        if (fc == null) {
            this.setStatusText("?");
            return;
        }

        fc.getTripodModeEnabled(
                new TripodModeGetCallback(this)
        );
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        MenuItem selected = this.getSelectedOption();

        // Unlike the other settings, the silent flag is ignored here, so a tripod mode write never
        // leaves the menu.
        if (fc == null || selected == null) {
            return;
        }

        // Options must hold Boolean values, or this cast throws ClassCastException.
        Boolean value = (Boolean)selected.getValue();

        fc.setTripodModeEnabled(
                value,
                new TripodModeSetCallback(this, value)
        );
    }
}
