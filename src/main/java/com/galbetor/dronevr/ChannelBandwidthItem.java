/*
 * Menu entry for the OcuSync link's channel bandwidth, active only while the menu's OcuSync
 * channel-selection item holds MANUAL. load reads the current bandwidth through
 * OcuSyncBandwidthGetCallback. apply writes the selected option's bandwidth, and
 * ChannelBandwidthSetCallback records the result on this item. Each call resolves the chain from
 * aircraft to air link to OcuSync link again, and a null at any step stops the call.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.OcuSyncBandwidth;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.products.Aircraft;

class ChannelBandwidthItem extends MenuItem {
    final DroneMenu menu;

    @Override
    public Boolean isActive() {
        // ChannelSelectionMode is an enum, so comparing by reference works. If the mode item has
        // no value, null never equals MANUAL and the entry stays inactive.
        return (this.menu.ocuSyncMode.getValue() == ChannelSelectionMode.MANUAL);
    }

    ChannelBandwidthItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        OcuSyncLink link = null;
        if (airLink != null) {
            link = airLink.getOcuSyncLink();
        }
        if (link == null) {
            setStatusText("?");
            return;
        }
        link.getChannelBandwidth(new OcuSyncBandwidthGetCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = this.menu.drone.aircraft;
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        OcuSyncLink link = null;
        if (airLink != null) {
            link = airLink.getOcuSyncLink();
        }
        MenuItem option = this.getSelectedOption();
        // With no option selected there is nothing to send, and no status is set, so the item
        // keeps whatever text it already had.
        if (link == null || option == null) {
            // silently do nothing
            return;
        }
        OcuSyncBandwidth bw = (OcuSyncBandwidth) option.getValue();
        link.setChannelBandwidth(bw, new ChannelBandwidthSetCallback(this, bw, silent));
    }
}
