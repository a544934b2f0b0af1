/*
 * Menu item that turns the flight controller's terrain follow mode on or off. load reads the
 * current state through TerrainFollowGetCallback. apply sends the selected option's Boolean with a
 * TerrainFollowSetCallback, which reports the outcome on this item.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class TerrainFollowTask extends MenuItem {
    TerrainFollowTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();

        // Without an aircraft or flight controller, the status shows "?" and no read is made.
        if (fc == null) {
            this.setStatusText("?");
            return;
        }

        fc.getTerrainFollowModeEnabled(
                new TerrainFollowGetCallback(this)
        );
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        MenuItem selected = this.getSelectedOption();

        // The silent flag goes unused, so this write never leaves the menu.
        if (fc == null || selected == null) {
            return;
        }

        // The selected option must carry a Boolean value, or this cast throws ClassCastException.
        Boolean value = (Boolean)selected.getValue();

        fc.setTerrainFollowModeEnabled(
                value,
                new TerrainFollowSetCallback(this, value)
        );
    }
}
