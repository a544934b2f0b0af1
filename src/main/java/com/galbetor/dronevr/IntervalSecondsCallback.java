/*
 * Handles the camera's reply to a photo-interval query and keeps only the interval in seconds,
 * which becomes the value of the IntervalSecondsSetting. The capture count from the same reply is
 * read separately by IntervalCountCallback. A failure shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class IntervalSecondsCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> {
    final IntervalSecondsSetting setting;

    IntervalSecondsCallback(final IntervalSecondsSetting setting) {
        this.setting = setting;
    }

    public void onSuccess(final SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
        this.reportIntervalSeconds(photoTimeIntervalSettings);
    }

    public void reportIntervalSeconds(final SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
        this.setting.setValue(photoTimeIntervalSettings.getTimeIntervalInSeconds());
    }

    public void onFailure(final DJIError djiError) {
        // A failure with a null error leaves the status as it was.
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
    }
}
