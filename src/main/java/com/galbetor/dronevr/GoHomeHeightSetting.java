/*
 * Menu setting for the aircraft's go-home height in metres. load starts an asynchronous query
 * whose reply is stored by GoHomeHeightQueryCallback. apply sends the selected option's value to
 * the flight controller, and GoHomeHeightSetCallback records the result and closes the menu unless
 * keepOpen is set.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

class GoHomeHeightSetting extends MenuItem
{
    final DroneMenu menu;
    
    GoHomeHeightSetting(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
    }
    
    @Override
    public void load() {
        final Aircraft aircraft = this.menu.drone.aircraft;
        FlightController flightController;
        if (aircraft != null) {
            flightController = aircraft.getFlightController();
        }
        else {
            flightController = null;
        }
        if (flightController == null) {
            // Without a flight controller the height cannot be queried, so "?" marks it as
            // unknown.
            this.setStatusText("?");
            return;
        }
        flightController.getGoHomeHeightInMeters(new GoHomeHeightQueryCallback(this));
    }
    
    @Override
    public void apply(final boolean keepOpen) {
        final Aircraft aircraft = this.menu.drone.aircraft;
        FlightController flightController;
        if (aircraft != null) {
            flightController = aircraft.getFlightController();
        }
        else {
            flightController = null;
        }
        final MenuItem partner = this.getSelectedOption();
        // Nothing is sent, and the status stays the same, when there is no flight controller or no
        // option is chosen.
        if (flightController != null && partner != null) {
            // The selected option's value must be an Integer, or this cast throws
            // ClassCastException.
            final Integer height = (Integer)partner.getValue();
            flightController.setGoHomeHeightInMeters(height, new GoHomeHeightSetCallback(this, height, keepOpen));
        }
    }
}
