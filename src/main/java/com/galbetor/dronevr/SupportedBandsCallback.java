/*
 * Stores the supported OcuSync bands, read for FrequencyBandItem.load, on the shared menu as a
 * list. ChannelNumberItem.isLoaded checks that field for a non-null value. On failure the field is
 * not touched.
 */
package com.galbetor.dronevr;

import dji.common.airlink.OcuSyncFrequencyBand;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.Arrays;

class SupportedBandsCallback implements CommonCallbacks.CompletionCallbackWith<OcuSyncFrequencyBand[]> {
    final FrequencyBandItem item;

    SupportedBandsCallback(FrequencyBandItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(OcuSyncFrequencyBand[] bands) {
        item.menu.ocuSyncBands = Arrays.asList(bands);
    }

    @Override
    public void onFailure(DJIError error) { }
}
