/*
 * Receives the asynchronous read of the OcuSync channel selection mode for a ChannelSelectionTask.
 * On failure, it shows the SDK error text as the task's status.
 */
package com.galbetor.dronevr;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ChannelSelectionGetCallback implements CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode> {
    final ChannelSelectionTask task;
    ChannelSelectionGetCallback(ChannelSelectionTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(ChannelSelectionMode mode) {
        this.onValueLoaded(mode);
    }

    /**
     * The mode is first passed to selectValue; if getSelectedOption is still null afterwards, the
     * mode itself becomes the value, labelled with its toString name.
     */
    public void onValueLoaded(ChannelSelectionMode mode) {
        task.selectValue(mode);
        if (task.getSelectedOption() == null) {
            task.setValueAndText(mode, mode.toString());
        }
    }

    @Override
    public void onFailure(DJIError djiError) {if (djiError != null) {
        task.setStatusText(task.droneMenu.errorText(djiError));
    }
    }
}
