/*
 * Applies the current OcuSync band that FrequencyBandItem.load read. It selects the matching
 * option, or adds an option labelled with the band's string form when none matches. On a non-null
 * failure it shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.airlink.OcuSyncFrequencyBand;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class FrequencyBandGetCallback implements CommonCallbacks.CompletionCallbackWith<OcuSyncFrequencyBand> {
    final FrequencyBandItem item;

    FrequencyBandGetCallback(FrequencyBandItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(OcuSyncFrequencyBand band) {
        item.selectValue(band);
        if (item.getSelectedOption() == null) {
            item.addValueOption(band, band.toString());
        }
    }

    @Override
    public void onFailure(DJIError error) {
        if (error != null)
            item.setStatusText(item.menu.errorText(error));
    }
}
