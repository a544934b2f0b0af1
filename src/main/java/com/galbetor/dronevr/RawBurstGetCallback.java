/*
 * Receives a PhotoBurstCount from the DJI SDK and sets it as the RawBurstSetting's value. On
 * failure, the item's status becomes the menu's text for the error. It reads the same count type
 * as PhotoBurstCountGetCallback but reports to a RawBurstSetting.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class RawBurstGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoBurstCount> {

    final RawBurstSetting setting;

    RawBurstGetCallback(RawBurstSetting setting) {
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
