/*
 * Completion handler for a change of photo interval length. Success stores the requested seconds
 * as the setting's value, and an error shows the menu's error text. After either outcome the
 * setting calls goBack, unless the caller asked to keep the menu open.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class IntervalSecondsSetCallback implements CommonCallbacks.CompletionCallback {
    final IntervalSecondsSetting setting;
    final Integer seconds;
    final boolean keepOpen;

    IntervalSecondsSetCallback(final IntervalSecondsSetting setting, final Integer seconds, final boolean keepOpen) {
        this.setting = setting;
        this.seconds = seconds;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onResult(final DJIError djiError) {
        if (djiError != null) {
            this.setting.setStatusText(this.setting.menu.errorText(djiError));
        }
        else {
            this.setting.setValue(this.seconds);
        }
        if (!this.keepOpen) {
            this.setting.goBack();
        }
    }
}
