/*
 * Completion handler for a change of camera exposure mode. On success it stores the requested mode
 * as the setting's value, and on error it shows the menu's error text; in both cases it then
 * schedules an ExposureModeDoneRunnable.
 */
package com.galbetor.dronevr;

import android.os.Handler;
import android.os.Looper;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ExposureModeSetCallback implements CommonCallbacks.CompletionCallback
{
    final ExposureModeSetting setting;
    /**
     * The requested mode is kept here because the SDK's completion reports only an error, not the
     * mode that was applied.
     */
    final SettingsDefinitions.ExposureMode mode;
    
    ExposureModeSetCallback(final ExposureModeSetting setting, final SettingsDefinitions.ExposureMode mode) {
        this.setting = setting;
        this.mode = mode;
    }
    
    @Override
    public void onResult(final DJIError djiError) {
        if (djiError != null) {
            this.setting.setStatusText(this.setting.droneMenu.errorText(djiError));
        }
        else {
            this.setting.setValue(this.mode);
        }
        // finish on the main thread after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new ExposureModeDoneRunnable(this), 500L);
    }
}
