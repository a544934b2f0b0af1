/*
 * Hands the OcuSync bandwidth read for a ChannelBandwidthItem to the item's selectValue. On
 * failure it shows error text from the item's menu field as status; a null error changes nothing.
 */
package com.galbetor.dronevr;

import dji.common.airlink.OcuSyncBandwidth;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class OcuSyncBandwidthGetCallback implements CommonCallbacks.CompletionCallbackWith<OcuSyncBandwidth> {
    final ChannelBandwidthItem task;

    OcuSyncBandwidthGetCallback(ChannelBandwidthItem task) {
        this.task = task;
    }

    @Override
    public void onSuccess(OcuSyncBandwidth bandwidth) {
        this.onValueLoaded(bandwidth);
    }

    public void onValueLoaded(OcuSyncBandwidth bandwidth) {
        task.selectValue(bandwidth);
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(this.task.menu.errorText(djiError));
        }
    }
}
