/*
 * Handles the camera's reply to a photo-interval query and keeps only the capture count, which
 * becomes the value of the PhotoIntervalCountSetting. The interval in seconds from the same reply
 * is read separately by IntervalSecondsCallback. A failure shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class IntervalCountCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> {
    final PhotoIntervalCountSetting setting;

    IntervalCountCallback(final PhotoIntervalCountSetting setting) {
        this.setting = setting;
    }

    public void onSuccess(final SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
        this.reportCaptureCount(photoTimeIntervalSettings);
    }

    public void reportCaptureCount(final SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings) {
        this.setting.setValue(photoTimeIntervalSettings.getCaptureCount());
    }

    public void onFailure(final DJIError djiError) {
        // A failure with a null error leaves the status as it was.
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
    }
}
