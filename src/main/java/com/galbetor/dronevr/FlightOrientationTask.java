/*
 * Menu item for the flight orientation mode. Unlike the other settings here, load makes no SDK
 * request: it reads the cached FlightControllerState while holding the telemetry monitor. apply
 * writes the selected mode with a FlightOrientationSetCallback.
 */
package com.galbetor.dronevr;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.sdk.flightcontroller.FlightController;

class FlightOrientationTask extends MenuItem {
    FlightOrientationTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        // Holding the drone.telemetry monitor makes this read wait for any other code synchronized
        // on that same object.
        synchronized (this.droneMenu.drone.telemetry) {
            FlightControllerState fcs = this.droneMenu.drone.flightControllerState;

            if (fcs == null) {
                this.setStatusText("?");
            } else {
                // The reported orientation is looked up among this item's options. A match copies
                // that option's value and name onto this item; with no match, value and text stay
                // as they were.
                MenuItem mode = this.findOption(fcs.getOrientationMode());
                if (mode != null) {
                    this.setValueAndText(mode.getValue(), mode.getName());
                }
            }
        }
    }

    @Override
    public void apply(boolean silent) {
        FlightController fc = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getFlightController();
        MenuItem selected = this.getSelectedOption();

        if (fc == null || selected == null) {
            return;
        }

        FlightOrientationMode mode = (FlightOrientationMode)selected.getValue();

        fc.setFlightOrientationMode(
                mode,
                new FlightOrientationSetCallback(this, mode, silent)
        );
    }
}
