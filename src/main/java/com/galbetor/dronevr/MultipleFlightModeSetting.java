/*
 * Boolean menu entry for the flight controller's multiple flight mode. load reads the flag through
 * MultipleFlightModeQueryCallback. apply writes the selected flag, and
 * MultipleFlightModeSetCallback selects it once the write succeeds.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

class MultipleFlightModeSetting extends MenuItem {
    final DroneMenu menu;

    MultipleFlightModeSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        FlightController flightController = aircraft != null ? aircraft.getFlightController() : null;
        if (flightController == null) {
            // With no flight controller the state is unknown and is shown as "?".
            setStatusText("?");
            return;
        }
        flightController.getMultipleFlightModeEnabled(new MultipleFlightModeQueryCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = menu.drone.aircraft;
        FlightController flightController = aircraft != null ? aircraft.getFlightController() : null;
        MenuItem value = getSelectedOption();
        // Nothing is sent without a controller or a selected option; silent is unused either way.
        if (flightController == null || value == null) {
            return;
        }
        Boolean enabled = (Boolean) value.getValue();
        flightController.setMultipleFlightModeEnabled(enabled, new MultipleFlightModeSetCallback(this, enabled));
    }
}
