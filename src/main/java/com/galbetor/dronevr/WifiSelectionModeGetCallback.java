/*
 * Applies the Wi-Fi selection mode that WifiSelectionModeItem.load read. A success selects the
 * matching option, and a failure with a non-null error shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.airlink.WiFiSelectionMode;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class WifiSelectionModeGetCallback implements CommonCallbacks.CompletionCallbackWith<WiFiSelectionMode> {
    final WifiSelectionModeItem item;

    WifiSelectionModeGetCallback(WifiSelectionModeItem item) {
        this.item = item;
    }

    @Override
    public void onSuccess(WiFiSelectionMode mode) {
        item.selectValue(mode);
    }

    @Override
    public void onFailure(DJIError error) {
        if (error != null)
            item.setStatusText(item.menu.errorText(error));
    }
}
