package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Reports a channel selection write, then advances to the next item unless this was the last
 * store, even after a failure.
 */
class ChannelSelectionSetCallback implements CommonCallbacks.CompletionCallback {
    final ChannelSelectionTask task;
    final ChannelSelectionMode mode;
    final boolean finish;

    ChannelSelectionSetCallback(ChannelSelectionTask task, ChannelSelectionMode mode, boolean finish) {
        this.task = task;
        this.mode = mode;
        this.finish = finish;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            task.setStatusText(task.droneMenu.errorText(djiError));
        } else {
            task.selectValue(mode);
        }
        if (!finish) {
            task.goBack();
        }
    }
}
