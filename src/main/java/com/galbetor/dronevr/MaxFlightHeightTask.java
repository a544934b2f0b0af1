/*
 * Menu item for the flight controller's maximum flight height. load reads the current limit
 * through MaxFlightHeightGetCallback. apply sends the selected option's Integer height with a
 * MaxFlightHeightSetCallback that keeps the height and the silent flag for the result.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class MaxFlightHeightTask extends MenuItem {
    MaxFlightHeightTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();

        if (fc == null) {
            this.setStatusText("?");
            return;
        }

        fc.getMaxFlightHeight(
                new MaxFlightHeightGetCallback(this)
        );
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        MenuItem selected = this.getSelectedOption();

        // Without a flight controller or a selected option, nothing is sent and the menu stays
        // where it is.
        if (fc == null || selected == null) {
            return;
        }

        Integer value = (Integer)selected.getValue();

        fc.setMaxFlightHeight(
                value,
                new MaxFlightHeightSetCallback(this, value, silent)
        );
    }
}
