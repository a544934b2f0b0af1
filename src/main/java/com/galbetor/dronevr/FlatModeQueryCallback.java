package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Receives the camera's flat mode for FlatModeSetting2.
 */
class FlatModeQueryCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.FlatCameraMode> {
    final FlatModeSetting2 setting;

    FlatModeQueryCallback(FlatModeSetting2 setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.FlatCameraMode value) {
        onFlatModeReceived(value);
    }

    public void onFlatModeReceived(SettingsDefinitions.FlatCameraMode value) {
        // When updateValue rejects the received mode, the status falls back to the video label.
        if (!setting.selectValue(value)) {
            setting.setStatusRes(R.string.menu_dji_video);
        }
    }

    @Override
    public void onFailure(DJIError error) {
        setting.setStatusText(setting.menu.errorText(error));
    }
}
