/*
 * Handles the camera's reply to a flat-mode query. The reported FlatCameraMode is passed to the
 * VideoFlatModeSetting's selectValue so that the matching option is chosen, and a failed query
 * shows the menu's text for the error instead.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class VideoFlatModeCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.FlatCameraMode> {
    final VideoFlatModeSetting setting;

    VideoFlatModeCallback(final VideoFlatModeSetting setting) {
        this.setting = setting;
    }

    public void onSuccess(final SettingsDefinitions.FlatCameraMode flatCameraMode) {
        // The reply is passed on through reportMode, which holds the handling of the reported
        // mode.
        this.reportMode(flatCameraMode);
    }

    public void reportMode(final SettingsDefinitions.FlatCameraMode flatCameraMode) {
        // When selectValue returns false for the reported mode, the photo message is shown instead.
        if (!this.setting.selectValue(flatCameraMode)) {
            this.setting.setStatusRes(R.string.menu_dji_photo);
        }
    }

    public void onFailure(final DJIError djiError) {
        this.setting.setStatusText(this.setting.menu.errorText(djiError));
    }
}
