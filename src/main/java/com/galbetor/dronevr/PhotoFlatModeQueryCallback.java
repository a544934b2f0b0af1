package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Receives the camera's flat mode for PhotoFlatModeSetting.
 */
class PhotoFlatModeQueryCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.FlatCameraMode> {
    /**
     * The entry whose selection and status this callback updates.
     */
    final PhotoFlatModeSetting setting;

    PhotoFlatModeQueryCallback(PhotoFlatModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.FlatCameraMode value) {
        onFlatModeReceived(value);
    }

    public void onFlatModeReceived(SettingsDefinitions.FlatCameraMode value) {
        // When selectValue rejects the received mode, the status falls back to the video label.
        if (!setting.selectValue(value)) {
            // On a match, selectValue has already set the status to the option's title.
            setting.setStatusRes(R.string.menu_dji_video);
        }
    }

    @Override
    public void onFailure(DJIError error) {
        // A failure changes only the status text. The selection and value stay as they were.
        setting.setStatusText(setting.menu.errorText(error));
    }
}
