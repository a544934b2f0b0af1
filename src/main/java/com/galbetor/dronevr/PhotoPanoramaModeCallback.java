/*
 * Receives the camera's panorama mode from the DJI SDK and sets it as the
 * PhotoPanoramaModeSetting's value. Any failure replaces the item's status with the text
 * menu.errorText produces for the error.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class PhotoPanoramaModeCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoPanoramaMode> {

    final PhotoPanoramaModeSetting setting;

    PhotoPanoramaModeCallback(PhotoPanoramaModeSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.PhotoPanoramaMode photoPanoramaMode) {
        onModeLoaded(photoPanoramaMode);
    }

    public void onModeLoaded(SettingsDefinitions.PhotoPanoramaMode mode) {
        setting.setValue(mode);
    }

    @Override
    public void onFailure(DJIError djiError) {
        setting.setStatusText(setting.menu.errorText(djiError));
    }
}
