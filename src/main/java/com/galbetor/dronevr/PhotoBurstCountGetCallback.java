/*
 * Receives the camera's burst photo count from the DJI SDK and sets it as the
 * PhotoBurstCountSetting's value. Any failure replaces the item's status with the text
 * menu.errorText produces for the error.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class PhotoBurstCountGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoBurstCount> {

    final PhotoBurstCountSetting setting;

    PhotoBurstCountGetCallback(PhotoBurstCountSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.PhotoBurstCount photoBurstCount) {
        onCountLoaded(photoBurstCount);
    }
    public void onCountLoaded(SettingsDefinitions.PhotoBurstCount count) {
        setting.setValue(count);
    }
    @Override
    public void onFailure(DJIError djiError) {
        setting.setStatusText(setting.menu.errorText(djiError));
    }
}
