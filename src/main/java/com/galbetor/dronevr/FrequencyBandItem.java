/*
 * Menu entry for the OcuSync frequency band, active when the base item allows it and the OcuSync
 * mode item holds MANUAL. load starts two independent reads. The first gets the current band,
 * which FrequencyBandGetCallback selects. The second gets the supported bands, which
 * SupportedBandsCallback stores on the menu, where ChannelNumberItem uses them as its loaded flag.
 * apply writes the selected band, and FrequencyBandSetCallback records the result.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.OcuSyncFrequencyBand;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.products.Aircraft;

class FrequencyBandItem extends MenuItem {
    final DroneMenu menu;

    @Override
    public Boolean isActive() {
        // A model may hide it with setFeature.
        return (super.isActive() && this.menu.ocuSyncMode.getValue() == ChannelSelectionMode.MANUAL);
    }

    FrequencyBandItem(DroneMenu menu, String title, int resId) {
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
        link.getFrequencyBand(new FrequencyBandGetCallback(this));
        // The two answers can arrive in either order. ChannelNumberItem treats a null
        // menu.ocuSyncBands as not loaded, so it stays inactive until this read succeeds and sets
        // the list.
        this.menu.drone.aircraft.getAirLink().getOcuSyncLink().getSupportedFrequencyBands(new SupportedBandsCallback(this));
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
        OcuSyncFrequencyBand band = (OcuSyncFrequencyBand) option.getValue();
        link.setFrequencyBand(band, new FrequencyBandSetCallback(this, band, silent));
    }
}
