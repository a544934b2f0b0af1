/*
 * On/off menu entry for the aircraft's LEDs. load asks the flight controller for the LED state,
 * and LedsQueryCallback selects the matching option. apply sends the chosen Boolean to the front,
 * rear, beacon and status LEDs together, and LedsSetCallback records the outcome.
 */
package com.galbetor.dronevr;

import dji.common.flightcontroller.LEDsSettings;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

class LedsEnabledSetting extends MenuItem {
    final DroneMenu menu;

    LedsEnabledSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        FlightController flightController = aircraft != null ? aircraft.getFlightController() : null;
        if (flightController == null) {
            // Shows "?" instead of querying when no aircraft or flight controller is connected.
            setStatusText("?");
            return;
        }
        flightController.getLEDsEnabledSettings(new LedsQueryCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = menu.drone.aircraft;
        FlightController flightController = aircraft != null ? aircraft.getFlightController() : null;
        MenuItem value = getSelectedOption();
        if (flightController == null || value == null) {
            return;
        }
        // One flag drives all four LED groups. The silent parameter is not used, so no navigation
        // follows a write.
        Boolean enabled = (Boolean) value.getValue();
        LEDsSettings settings = new LEDsSettings.Builder()
                .frontLEDsOn(enabled)
                .rearLEDsOn(enabled)
                .beaconsOn(enabled)
                .statusIndicatorOn(enabled)
                .build();
        flightController.setLEDsEnabledSettings(settings, new LedsSetCallback(this, enabled));
    }
}
