/*
 * Rebuilds the Wi-Fi channel options from the valid channels the link reports, with the channel
 * number as both label and value; for example, [1, 6, 11] gives three options whose values are 1,
 * 6 and 11. It then reads the current channel so that WifiChannelNumberGetCallback can select it
 * among the new options.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.WiFiLink;

class WifiChannelNumberRangeCallback implements CommonCallbacks.CompletionCallbackWith<Integer[]> {
    final WiFiLink link;
    final WifiChannelNumberItem item;

    WifiChannelNumberRangeCallback(WifiChannelNumberItem item, WiFiLink link) {
        this.item = item;
        this.link = link;
    }

    @Override
    public void onSuccess(Integer[] channels) {
        this.item.clearOptions();
        for (int i = 0; i < channels.length; i++) {
            this.item.add(new MenuItem(channels[i].toString(), channels[i].toString(), channels[i]));
        }
        link.getChannelNumber(new WifiChannelNumberGetCallback(this));
    }

    @Override
    public void onFailure(DJIError error) {
        // On failure the old options are removed and no status is set, so the list is left empty.
        this.item.clearOptions();
    }
}
