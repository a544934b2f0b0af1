/*
 * Completes an aperture write from ApertureItem.apply. The SDK result carries no value, so on
 * success it selects the aperture that was sent. On error it shows the menu's error text. In both
 * cases it then calls goBack on the item unless the write was silent.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ApertureSetCallback implements CommonCallbacks.CompletionCallback {
    final SettingsDefinitions.Aperture aperture;
    final ApertureItem item;
    final boolean silent;

    ApertureSetCallback(ApertureItem item, SettingsDefinitions.Aperture aperture, boolean silent) {
        this.item = item;
        this.aperture = aperture;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.aperture);
        if (!this.silent) {
            this.item.goBack();
        }
    }
}
