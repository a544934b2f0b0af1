/*
 * Menu action that makes the aircraft's current position its home location, using the flight
 * controller. It sets an in-progress status before sending the request, and
 * SetHomeLocationCallback sets the final status when the SDK answers.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

class SetHomeLocationAction extends MenuItem
{
    final DroneMenu menu;
    
    SetHomeLocationAction(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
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
        // With no aircraft or no flight controller the action does nothing and leaves the status
        // unchanged.
        if (flightController == null) {
            return;
        }
        this.setStatusRes(R.string.menu_dji_in_progress);
        flightController.setHomeLocationUsingAircraftCurrentLocation(new SetHomeLocationCallback(this));
    }
}
