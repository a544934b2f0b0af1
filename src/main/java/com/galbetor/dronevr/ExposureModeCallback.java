/*
 * Receives the camera's current exposure mode from an asynchronous DJI query and stores it
 * unchanged as the value of the owning ExposureModeSetting. If the query fails, the setting's
 * status shows the menu's text for the error instead.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ExposureModeCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureMode>
{
    final ExposureModeSetting setting;
    
    ExposureModeCallback(final ExposureModeSetting setting) {
        this.setting = setting;
    }
    
    public void onSuccess(final SettingsDefinitions.ExposureMode exposureMode) {
        this.reportExposureMode(exposureMode);
    }
    
    public void reportExposureMode(final SettingsDefinitions.ExposureMode exposureMode) {
        this.setting.setValue(exposureMode);
    }
    
    public void onFailure(final DJIError djiError) {
        this.setting.setStatusText(this.setting.droneMenu.errorText(djiError));
    }
}
