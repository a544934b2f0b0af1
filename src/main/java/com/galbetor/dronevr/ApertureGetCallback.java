/*
 * Receives the result of the aperture read that ApertureItem.load starts: a success selects the
 * item's option for that aperture, and a failure puts the menu's error text into the item's
 * status.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ApertureGetCallback implements CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.Aperture> {
    final ApertureItem item;

    ApertureGetCallback(ApertureItem item) { this.item = item; }

    @Override
    public void onSuccess(SettingsDefinitions.Aperture aperture) {
        item.selectValue(aperture);
    }

    @Override
    public void onFailure(DJIError error) {
        item.setStatusText(item.menu.errorText(error));
    }
}
