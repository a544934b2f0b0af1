/*
 * Applies the HD live view flag read by HdLiveViewItem.load: a success selects the matching
 * Boolean option, and a failure shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class HdLiveViewGetCallback implements CommonCallbacks.CompletionCallbackWith<Boolean> {
    final HdLiveViewItem item;

    HdLiveViewGetCallback(HdLiveViewItem item) { this.item = item; }

    @Override
    public void onSuccess(Boolean enable) {
        item.selectValue(enable);
    }

    @Override
    public void onFailure(DJIError error) {
        item.setStatusText(item.menu.errorText(error));
    }
}
