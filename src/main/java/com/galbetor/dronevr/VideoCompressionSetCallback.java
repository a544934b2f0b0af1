/*
 * Completion callback for writing a video compression standard. Success selects the written value
 * and failure shows the error; both happen before the optional goBack.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Finishes a video compression change and, unless the apply was a selection, closes the menu.
 */
class VideoCompressionSetCallback implements CommonCallbacks.CompletionCallback {
    final VideoCompressionSetting setting;
    final SettingsDefinitions.VideoFileCompressionStandard value;
    /**
     * When true, the entry stays where it is after the result; when false, goBack runs whether the
     * write succeeded or not.
     */
    final boolean selected;

    VideoCompressionSetCallback(VideoCompressionSetting setting, SettingsDefinitions.VideoFileCompressionStandard value, boolean selected) {
        this.setting = setting;
        this.value = value;
        this.selected = selected;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        } else {
            setting.selectValue(value);
        }
        // Runs after the status or selection update.
        if (!selected) {
            setting.goBack();
        }
    }
}
