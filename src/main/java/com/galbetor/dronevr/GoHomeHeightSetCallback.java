/*
 * Completion handler for a change of go-home height. Success stores the requested height as the
 * setting's value, and an error shows the menu's error text. After either outcome the setting
 * calls goBack, unless the caller asked to keep the menu open.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class GoHomeHeightSetCallback implements CommonCallbacks.CompletionCallback
{
    final GoHomeHeightSetting setting;
    final Integer height;
    final boolean keepOpen;
    
    GoHomeHeightSetCallback(final GoHomeHeightSetting setting, final Integer height, final boolean keepOpen) {
        this.setting = setting;
        this.height = height;
        this.keepOpen = keepOpen;
    }
    
    @Override
    public void onResult(final DJIError djiError) {
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
        else {
            this.setting.setValue(this.height);
        }
        if (!this.keepOpen) {
            this.setting.goBack();
        }
    }
}
