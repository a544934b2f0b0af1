/*
 * Menu entry for the flight controller's cinematic mode, which also controls whether its sibling
 * entries are usable. load asks the flight controller for the flag, and CinematicModeReadCallback
 * stores it. apply sends the selected option's flag, and CinematicModeWriteCallback records the
 * result. Both callbacks finish by calling updateDependent, which enables or disables the group's
 * other entries from the stored value.
 */
package com.galbetor.dronevr;

import dji.sdk.flightcontroller.FlightController;

class CinematicModeSetting extends MenuItem {

    final DroneMenu droneMenu;
    /**
     * Group whose children are enabled and disabled together with this flag; this entry may itself
     * be one of those children.
     */
    final MenuItem dependent;

    CinematicModeSetting(DroneMenu droneMenu, String name, int titleRes, MenuItem dependent) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.dependent = dependent;
    }

    /**
     * Yaw speed and brake can only be changed while cinematic mode is on.
     */
    Boolean isEditable() {
        // A null value, as before any successful read, counts as not editable.
        return Boolean.TRUE.equals(getValue());
    }

    /**
     * Shows the other entries of the dependent group only while this entry is editable.
     */
    void updateDependent() {
        for (MenuItem item : dependent.getChildren()) {
            // Skips this entry so the cinematic-mode toggle stays usable while the mode is off.
            if (item != this) {
                item.setEnabled(isEditable());
            }
        }
    }

    @Override
    public void load() {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        // With no aircraft or no flight controller, the status is set to "?" and no request is
        // sent.
        if (flightController == null) {
            setStatusText("?");
            return;
        }
        flightController.getCinematicModeEnabled(new CinematicModeReadCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        FlightController flightController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getFlightController() : null;
        MenuItem setting = getSelectedOption();
        // Nothing is sent without a selected option; that option's value must be a Boolean.
        if (flightController != null && setting != null) {
            Boolean value = (Boolean) setting.getValue();
            flightController.setCinematicModeEnabled(value, new CinematicModeWriteCallback(this, value));
        }
    }
}
