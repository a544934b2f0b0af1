/*
 * Menu item for the aircraft's OcuSync channel selection mode. load starts an asynchronous read
 * that ChannelSelectionGetCallback answers. apply writes the selected option's mode and passes the
 * silent flag to ChannelSelectionSetCallback.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;

class ChannelSelectionTask extends MenuItem {
    ChannelSelectionTask(DroneMenu droneMenu, String name, int titleRes) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
    }
    final DroneMenu droneMenu;

    @Override
    public void load() {
        // Any missing step from aircraft to air link to OcuSync link yields null, and load then
        // shows "?" instead of querying.
        AirLink airLink = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getAirLink();
        OcuSyncLink ocuSyncLink = airLink == null ? null : airLink.getOcuSyncLink();

        if (ocuSyncLink == null) {
            this.setStatusText("?");
            return;
        }

        ocuSyncLink.getChannelSelectionMode(
                new ChannelSelectionGetCallback(this)
        );
    }

    @Override
    public void apply(boolean silent) {
        AirLink airLink = this.droneMenu.drone.aircraft == null ? null : this.droneMenu.drone.aircraft.getAirLink();
        OcuSyncLink ocuSyncLink = airLink == null ? null : airLink.getOcuSyncLink();
        MenuItem selected = this.getSelectedOption();

        // With no link or no selected option, nothing is written and no callback will run.
        if (ocuSyncLink == null || selected == null) {
            return;
        }

        ChannelSelectionMode mode = (ChannelSelectionMode)selected.getValue();

        ocuSyncLink.setChannelSelectionMode(mode, new ChannelSelectionSetCallback(this, mode, silent));
    }
}
