/*
 * Reflects the camera's storage location in StorageLocationSetting by selecting the received
 * value; a failed query shows the menu's error text instead.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class StorageLocationQueryCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation> {
    final StorageLocationSetting setting;

    StorageLocationQueryCallback(StorageLocationSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(SettingsDefinitions.StorageLocation value) {
        onStorageLocationReceived(value);
    }

    public void onStorageLocationReceived(SettingsDefinitions.StorageLocation value) {
        setting.selectValue(value);
    }

    @Override
    public void onFailure(DJIError error) {
        // A failure that arrives with a null error leaves the status unchanged instead of calling
        // errorText.
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        }
    }
}
