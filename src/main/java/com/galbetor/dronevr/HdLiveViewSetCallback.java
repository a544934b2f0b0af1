/*
 * Completes an HD live view write. On success it selects the sent value; on error it shows the
 * menu's error text. On either outcome it only updates the item's selection or status and does not
 * call goBack.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class HdLiveViewSetCallback implements CommonCallbacks.CompletionCallback {
    final Boolean enable;
    final HdLiveViewItem item;

    HdLiveViewSetCallback(HdLiveViewItem item, Boolean enable) {
        this.item = item;
        this.enable = enable;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.enable);
    }
}
