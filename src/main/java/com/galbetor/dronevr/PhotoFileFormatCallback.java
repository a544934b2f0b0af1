/*
 * Receives the camera's photo file format from the DJI SDK and stores it as the
 * PhotoFileFormatSetting's value. On failure, the error's text becomes the item's status, but only
 * when the error object is non-null.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class PhotoFileFormatCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoFileFormat> {

    final PhotoFileFormatSetting setting;

    PhotoFileFormatCallback(PhotoFileFormatSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.PhotoFileFormat photoFileFormat) {
        onFormatLoaded(photoFileFormat);
    }

    public void onFormatLoaded(SettingsDefinitions.PhotoFileFormat fileFormat) {
        setting.setValue(fileFormat);
    }

    @Override
    public void onFailure(DJIError djiError) {
        if (djiError != null) {
            setting.setStatusText(setting.menu.errorText(djiError));
        }
    }
}
