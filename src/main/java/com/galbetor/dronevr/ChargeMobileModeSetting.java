/*
 * Menu item for the remote controller's charge-mobile mode. load reads the mode asynchronously and
 * apply writes the selected option; the two callback classes update this item when the remote
 * answers.
 */
package com.galbetor.dronevr;

import dji.common.remotecontroller.ChargeMobileMode;
import dji.sdk.remotecontroller.RemoteController;

class ChargeMobileModeSetting extends MenuItem {

    final DroneMenu menu;

    ChargeMobileModeSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public void load() {
        // With no aircraft or no remote, the item shows "?" and sends no request.
        RemoteController remote = menu.drone.aircraft != null ? menu.drone.aircraft.getRemoteController() : null;
        if (remote == null) {
            setStatusText("?");
            return;
        }
        remote.getChargeMobileMode(new ChargeMobileModeGetCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        RemoteController remote = menu.drone.aircraft != null ? menu.drone.aircraft.getRemoteController() : null;
        MenuItem option = getSelectedOption();
        // With no remote or no selected option, apply does nothing, so the value stays and the
        // menu does not go back.
        if (remote != null && option != null) {
            // The option's value must be a ChargeMobileMode, or this cast throws.
            ChargeMobileMode newMode = (ChargeMobileMode) option.getValue();
            remote.setChargeMobileMode(newMode, new ChargeMobileModeSetCallback(this, newMode, silent));
        }
    }
}
