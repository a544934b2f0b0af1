/*
 * Menu entry for the OcuSync channel number. It is active only in MANUAL channel selection and
 * only after the supported frequency bands have been read into the menu. load asks the link for
 * the valid channel range. ChannelNumberRangeCallback then rebuilds the options and requests the
 * current channel, which ChannelNumberGetCallback selects. apply sends the selected option's value
 * to the link, and ChannelNumberSetCallback records the outcome.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.products.Aircraft;

class ChannelNumberItem extends MenuItem {
    final DroneMenu menu;

    @Override
    public Boolean isActive() {
        return (this.menu.ocuSyncMode.getValue() == ChannelSelectionMode.MANUAL && isLoaded());
    }

    /**
     * True once the band item's read of the supported bands has finished; the channels depend on
     * the band.
     */
    Boolean isLoaded() {
        return this.menu.ocuSyncBands != null;
    }

    ChannelNumberItem(DroneMenu menu, String title, int resId) {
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
        // The resolved link is passed to the range callback so that it can make the follow-up read
        // of the current channel once the options exist.
        this.menu.drone.aircraft.getAirLink().getOcuSyncLink().getChannelNumberValidRange(new ChannelNumberRangeCallback(this, link));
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
        if (link == null || option == null) {
            // silently do nothing
            return;
        }
        // The value is what ChannelNumberRangeCallback stored, which is an index into its
        // frequency list; for example, the "2437" option sends 5. An option added by
        // ChannelNumberGetCallback sends the channel that was reported.
        Integer ch = (Integer) option.getValue();
        link.setChannelNumber(ch, new ChannelNumberSetCallback(this, ch, silent));
    }
}
