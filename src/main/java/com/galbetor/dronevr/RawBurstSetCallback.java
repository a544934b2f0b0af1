/*
 * Completion handler for a change of RAW burst count. Success stores the requested PhotoBurstCount
 * as the setting's value, and an error shows the menu's error text. After either outcome the
 * setting calls goBack, unless the caller asked to keep the menu open.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class RawBurstSetCallback implements CommonCallbacks.CompletionCallback {
    final RawBurstSetting setting;
    /**
     * The requested count is kept here because the SDK's completion reports only an error.
     */
    final SettingsDefinitions.PhotoBurstCount count;
    final boolean keepOpen;

    RawBurstSetCallback(final RawBurstSetting rawBurstSetting, final SettingsDefinitions.PhotoBurstCount count, final boolean keepOpen) {
        this.setting = rawBurstSetting;
        this.count = count;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onResult(final DJIError djiError) {
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
        else {
            this.setting.setValue(this.count);
        }
        if (!this.keepOpen) {
            this.setting.goBack();
        }
    }
}
