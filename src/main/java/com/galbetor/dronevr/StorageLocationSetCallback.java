/*
 * Finishes a storage-location write. Success selects the location that was sent and failure shows
 * the menu's error text. When selected is false, the menu goes back in either case.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class StorageLocationSetCallback implements CommonCallbacks.CompletionCallback {
    final StorageLocationSetting setting;
    final SettingsDefinitions.StorageLocation value;
    /**
     * Captured from apply; false makes onResult call goBack after reporting.
     */
    final boolean selected;

    StorageLocationSetCallback(StorageLocationSetting setting, SettingsDefinitions.StorageLocation value, boolean selected) {
        this.setting = setting;
        this.value = value;
        this.selected = selected;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null) {
            setting.setStatusText(setting.menu.errorText(error));
        } else {
            setting.selectValue(value);
        }
        if (!selected) {
            setting.goBack();
        }
    }
}
