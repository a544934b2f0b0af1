/*
 * Callback for reading the video compression standard: a reported standard selects its option in
 * the setting, and an error becomes that setting's status text.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Receives the camera's video compression standard for VideoCompressionSetting.
 */
class VideoCompressionQueryCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoFileCompressionStandard> {
    final VideoCompressionSetting setting;

    VideoCompressionQueryCallback(VideoCompressionSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.VideoFileCompressionStandard value) {
        setting.selectValue(value);
    }

    @Override
    public void onFailure(DJIError error) {
        // A failure that comes with a null error changes nothing.
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        }
    }
}
