/*
 * Receives the camera's shoot-photo mode from the DJI SDK and stores it as the
 * ShootPhotoModeSetting's value. A failure with a non-null error shows that error's text as the
 * item's status. A failure with a null error leaves the item unchanged.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ShootPhotoModeCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShootPhotoMode> {

    final ShootPhotoModeSetting setting;

    ShootPhotoModeCallback(ShootPhotoModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.ShootPhotoMode shootPhotoMode) {
        onModeLoaded(shootPhotoMode);
    }

    public void onModeLoaded(SettingsDefinitions.ShootPhotoMode mode) {
        setting.setValue(mode);
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            setting.setStatusText(setting.menu.errorText(djiError));
        }
    }
}
