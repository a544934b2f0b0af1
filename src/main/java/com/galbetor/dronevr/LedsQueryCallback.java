/*
 * Turns the flight controller's LED-settings reply into a selection on LedsEnabledSetting, or into
 * error text on failure.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.flightcontroller.LEDsSettings;
import dji.common.util.CommonCallbacks;

class LedsQueryCallback implements CommonCallbacks.CompletionCallbackWith<LEDsSettings> {
    final LedsEnabledSetting setting;

    LedsQueryCallback(LedsEnabledSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(LEDsSettings value) {
        onLedsReceived(value);
    }

    public void onLedsReceived(LEDsSettings value) {
        // Counts as enabled only when both front and rear LEDs are on; beacon and status indicator
        // states are ignored. For example, front on with rear off selects false.
        Boolean enabled = value.areFrontLEDsOn() && value.areRearLEDsOn();
        setting.selectValue(enabled);
    }

    @Override
    public void onFailure(DJIError error) {
        setting.setStatusText(setting.menu.errorText(error));
    }
}
