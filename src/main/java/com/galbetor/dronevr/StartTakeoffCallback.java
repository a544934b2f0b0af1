/*
 * Completion handler for the takeoff request. A non-null DJIError replaces the action's status
 * with the menu's text for that error, while a null error means success and shows the OK string.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class StartTakeoffCallback implements CommonCallbacks.CompletionCallback
{
    final StartTakeoffAction setting;
    
    StartTakeoffCallback(final StartTakeoffAction setting) {
        this.setting = setting;
    }
    
    @Override
    public void onResult(final DJIError djiError) {
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
        else {
            this.setting.setStatusRes(R.string.menu_dji_ok);
        }
    }
}
