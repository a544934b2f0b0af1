/*
 * Completion handler for a change of interval photo count. Success stores the requested count as
 * the setting's value, and an error shows the menu's error text. After either outcome the setting
 * calls goBack, unless the caller asked to keep the menu open.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class IntervalCountSetCallback implements CommonCallbacks.CompletionCallback {
    final PhotoIntervalCountSetting setting;
    final Integer count;
    final boolean keepOpen;

    IntervalCountSetCallback(final PhotoIntervalCountSetting setting, final Integer count, final boolean keepOpen) {
        this.setting = setting;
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
