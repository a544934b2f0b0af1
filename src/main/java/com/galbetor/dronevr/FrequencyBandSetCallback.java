/*
 * Completes a frequency-band write from FrequencyBandItem.apply. The SDK result has no value, so
 * on success it selects the band that was sent. On error it shows the menu's error text. Either
 * way it then calls goBack unless the write was silent.
 */
package com.galbetor.dronevr;

import dji.common.airlink.OcuSyncFrequencyBand;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class FrequencyBandSetCallback implements CommonCallbacks.CompletionCallback {
    final OcuSyncFrequencyBand band;
    final FrequencyBandItem item;
    final boolean silent;

    FrequencyBandSetCallback(FrequencyBandItem item, OcuSyncFrequencyBand band, boolean silent) {
        this.item = item;
        this.band = band;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.band);
        if (!this.silent) {
            this.item.goBack();
        }
    }
}
