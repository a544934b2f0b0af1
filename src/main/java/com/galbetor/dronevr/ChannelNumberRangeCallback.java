/*
 * Rebuilds the channel-number options when the link answers the valid-range request. It then reads
 * the current channel so that the result can be matched against the new options. The range array
 * in the answer is not read; the options come from the fixed list below.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.OcuSyncLink;

class ChannelNumberRangeCallback implements CommonCallbacks.CompletionCallbackWith<Integer[]> {
    final OcuSyncLink link;
    final ChannelNumberItem item;

    ChannelNumberRangeCallback(ChannelNumberItem item, OcuSyncLink link) {
        this.item = item;
        this.link = link;
    }

    @Override
    public void onSuccess(Integer[] ignored) {
        // Clearing first stops repeated loads from piling up duplicate options.
        this.item.clearOptions();
        // fixed frequency list in MHz; each option's value is its index in this list
        Integer[] frequencies = new Integer[]{2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484, 5720};
        for (int i = 0; i < frequencies.length; i++) {
            // Label and title are the frequency and the value is its position. For example, i = 0
            // gives "2412" with value 0, and the last entry gives "5720" with value 14.
            this.item.add(new MenuItem(frequencies[i].toString(), frequencies[i].toString(), Integer.valueOf(i)));
        }
        // This read starts only once the options exist, so that ChannelNumberGetCallback's
        // selectValue has something to match.
        link.getChannelNumber(new ChannelNumberGetCallback(this));
    }

    @Override
    public void onFailure(DJIError error) { }
}
