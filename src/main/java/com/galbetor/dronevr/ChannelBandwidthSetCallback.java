/*
 * Completes a bandwidth write from ChannelBandwidthItem.apply. The SDK result carries no value, so
 * on success it selects the bandwidth that was sent. On error it shows the menu's error text.
 * Either way it then calls goBack unless the write was silent.
 */
package com.galbetor.dronevr;

import dji.common.airlink.OcuSyncBandwidth;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ChannelBandwidthSetCallback implements CommonCallbacks.CompletionCallback {
    final OcuSyncBandwidth bandwidth;
    final ChannelBandwidthItem item;
    final boolean silent;

    ChannelBandwidthSetCallback(ChannelBandwidthItem item, OcuSyncBandwidth bw, boolean silent) {
        this.item = item;
        this.bandwidth = bw;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.bandwidth);
        if (!this.silent) {
            this.item.goBack();
        }
    }
}
