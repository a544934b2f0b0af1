/*
 * Completes a channel-number write from ChannelNumberItem.apply. On success it selects the channel
 * value that was sent; on error it shows the menu's error text. It then calls goBack unless the
 * write was silent.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class ChannelNumberSetCallback implements CommonCallbacks.CompletionCallback {
    final ChannelNumberItem item;
    final boolean silent;
    final Integer channel;

    ChannelNumberSetCallback(ChannelNumberItem item, Integer ch, boolean silent) {
        this.item = item;
        this.channel = ch;
        this.silent = silent;
    }

    @Override
    public void onResult(DJIError error) {
        if (error != null)
            this.item.setStatusText(this.item.menu.errorText(error));
        else
            this.item.selectValue(this.channel);
        if (!this.silent) {
            this.item.goBack();
        }
    }
}
