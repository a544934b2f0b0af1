/*
 * Handles the flight controller's reply to a go-home height query by storing the height in metres
 * as the setting's value. When no option is selected, the value is also given a label with a metre
 * suffix.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class GoHomeHeightQueryCallback implements CommonCallbacks.CompletionCallbackWith<Integer>
{
    final GoHomeHeightSetting setting;
    
    GoHomeHeightQueryCallback(final GoHomeHeightSetting setting) {
        this.setting = setting;
    }
    
    public void onSuccess(final Integer n) {
        this.reportHeight(n);
    }
    
    public void reportHeight(final Integer value) {
        this.setting.setValue(value);
        // Example: a reported height of 30 with no selected option is stored with the text "30 m".
        if (this.setting.getSelectedOption() == null) {
            this.setting.setValueAndText(value, value.toString() + " m");
        }
    }
    
    public void onFailure(final DJIError djiError) {
        // A failure with a null error leaves the status as it was.
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
    }
}
