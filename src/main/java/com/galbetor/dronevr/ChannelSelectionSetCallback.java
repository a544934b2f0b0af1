package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a channel selection write, then leaves the menu unless the write was silent, even after
 * a failure.
 */
class ChannelSelectionSetCallback implements CommonCallbacks.CompletionCallback {
    final ChannelSelectionTask task;
    final ChannelSelectionMode mode;
    final boolean silent;

    ChannelSelectionSetCallback(ChannelSelectionTask task, ChannelSelectionMode mode, boolean silent) {
        this.task = task;
        this.mode = mode;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(mode);
        }
        if (!silent) {
            task.goBack();
        }
    }
}
