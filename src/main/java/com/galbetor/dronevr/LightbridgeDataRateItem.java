/*
 * Menu entry for the Lightbridge data rate. read asks the link for the current rate and selects
 * the matching option, and write sends the chosen rate through the base class.
 */
package com.galbetor.dronevr;

import dji.common.airlink.LightbridgeDataRate;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;

/**
 * Menu entry for the Lightbridge data rate.
 */
class LightbridgeDataRateItem extends AirLinkItem<LightbridgeLink, LightbridgeDataRate> {
    LightbridgeDataRateItem(DroneMenu menu, String title, int resId) {
        super(menu, title, resId);
    }

    @Override
    LightbridgeLink link(AirLink airLink) {
        return airLink.getLightbridgeLink();
    }

    @Override
    void read(LightbridgeLink link) {
        // On failure, the shared callback shows the error as the entry's status text.
        link.getDataRate(selectReportedValue());
    }

    @Override
    void write(LightbridgeLink link, LightbridgeDataRate value, CommonCallbacks.CompletionCallback callback) {
        link.setDataRate(value, callback);
    }
}
