/*
 * Menu entry for the remote controller's soft-switch joystick mode. load reads the mode through
 * JoyStickModeReadCallback. apply writes the selected option's mode, and JoyStickModeWriteCallback
 * stores it and reads it back unless the write is silent. Both calls go to the aircraft's remote
 * controller.
 */
package com.galbetor.dronevr;

import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.sdk.remotecontroller.RemoteController;

class JoyStickModeSetting extends MenuItem {

    final DroneMenu droneMenu;

    JoyStickModeSetting (DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;

    }


    @Override
    public void load() {
        RemoteController remoteController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getRemoteController() : null;
        // With no aircraft or no remote controller, the status is set to "?" and no request is
        // sent.
        if (remoteController == null) {
            setStatusText("?");
            return;
        }
        remoteController.getSoftSwitchJoyStickMode(new JoyStickModeReadCallback(this));
    }


    @Override
    public void apply(boolean silent) {
        RemoteController remoteController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getRemoteController() : null;
        MenuItem setting = getSelectedOption();
        // Nothing is sent without a selected option; that option's value must be a
        // SoftSwitchJoyStickMode.
        if (remoteController != null && setting != null) {
            SoftSwitchJoyStickMode value = (SoftSwitchJoyStickMode) setting.getValue();
            remoteController.setSoftSwitchJoyStickMode(value, new JoyStickModeWriteCallback(this, value, silent));
        }
    }
}
