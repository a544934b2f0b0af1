package com.galbetor.dronevr;

import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.sdk.remotecontroller.RemoteController;

/**
 * Menu entry for the remote controller's soft-switch joystick mode, read from and written to the
 * controller.
 */
class JoyStickModeSetting extends Setting {

    final DroneMenu droneMenu;

    JoyStickModeSetting (DroneMenu droneMenu, String name, int order) {
        super(name, order);
        this.droneMenu = droneMenu;

    }


    @Override
    public void read() {
        // Without an aircraft or remote controller the status shows "?" and no request is sent.
        RemoteController remoteController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getRemoteController() : null;
        if (remoteController == null) {
            setStatus("?");
            return;
        }
        remoteController.getSoftSwitchJoyStickMode(new JoyStickModeReadCallback(this));
    }


    @Override
    public void write(boolean silent) {
        RemoteController remoteController = droneMenu.drone.aircraft != null ? droneMenu.drone.aircraft.getRemoteController() : null;
        // The value to write comes from the source setting; nothing is sent when it or the
        // controller is missing.
        Setting setting = (Setting) getSource();
        if (remoteController != null && setting != null) {
            SoftSwitchJoyStickMode value = (SoftSwitchJoyStickMode) setting.getValue();
            remoteController.setSoftSwitchJoyStickMode(value, new JoyStickModeWriteCallback(this, value, silent));
        }
    }
}
