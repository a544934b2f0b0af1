/*
 * Last step of loading the Wi-Fi channel. It selects the option whose value equals the link's
 * current channel, or adds one labelled with the number when none matches; for example, 13 adds
 * "13" with value 13. A non-null failure shows the menu's error text.
 */
package com.galbetor.dronevr;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

class WifiChannelNumberGetCallback implements CommonCallbacks.CompletionCallbackWith<Integer> {
    final WifiChannelNumberRangeCallback outer;

    WifiChannelNumberGetCallback(WifiChannelNumberRangeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Integer ch) {
        outer.item.selectValue(ch);
        if (outer.item.getSelectedOption() == null) {
            outer.item.addValueOption(ch, ch.toString());
        }
    }

    @Override
    public void onFailure(DJIError error) {
        if (error != null)
            outer.item.setStatusText(outer.item.menu.errorText(error));
    }
}
