/*
 * Handles the camera's reply to a burst-count write. Success stores the count that was sent, and
 * failure shows the error text. When values is false, the setting goes back afterwards, whether or
 * not the write succeeded.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class PhotoBurstCountSetCallback implements CommonCallbacks.CompletionCallback {

    final PhotoBurstCountSetting setting;
    final SettingsDefinitions.PhotoBurstCount count;
    final boolean values;

    PhotoBurstCountSetCallback(PhotoBurstCountSetting setting, SettingsDefinitions.PhotoBurstCount newCount, boolean values) {
        this.setting = setting;
        this.count = newCount;
        this.values = values;
    }

    @Override
    public void onResult(DJIError djiError) {
        if (djiError != null) {
            setting.setStatusText(setting.menu.errorText(djiError));
        } else {
            setting.setValue(count);
        }

        if (!values) {
            setting.goBack();
        }
    }
}
