/*
 * Menu action that starts a gimbal calibration on the connected aircraft. The result and any
 * navigation are handled later by GimbalCalibrationCallback, which writes to the target supplied
 * here.
 */
package com.galbetor.dronevr;

import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;

class GimbalCalibrationSetting extends MenuItem {
    final DroneMenu menu;
    final MenuItem target;

    GimbalCalibrationSetting(DroneMenu menu, String title, int titleRes, MenuItem target) {
        super(title, titleRes);
        this.menu = menu;
        this.target = target;
    }

    @Override
    public void load() {
        setStatusText("");
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = menu.drone.aircraft;
        Gimbal gimbal = aircraft != null ? aircraft.getGimbal() : null;
        // With no aircraft or gimbal, apply returns without a status change and without goBack,
        // even when not silent.
        if (gimbal == null) {
            return;
        }
        gimbal.startCalibration(new GimbalCalibrationCallback(this, silent));
    }
}
