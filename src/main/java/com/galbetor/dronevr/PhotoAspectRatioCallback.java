/*
 * Receives the camera's photo aspect ratio from the DJI SDK and stores it as the
 * PhotoAspectRatioSetting's value. A failure with a non-null error shows that error's text as the
 * item's status. A failure with a null error leaves the item unchanged.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class PhotoAspectRatioCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoAspectRatio> {
    final PhotoAspectRatioSetting setting;

    PhotoAspectRatioCallback(PhotoAspectRatioSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.PhotoAspectRatio photoAspectRatio) {
        onRatioLoaded(photoAspectRatio);
    }

    public void onRatioLoaded(SettingsDefinitions.PhotoAspectRatio ratio) {
        setting.setValue(ratio);
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            setting.setStatusText(setting.menu.errorText(djiError));
        }
    }
}
