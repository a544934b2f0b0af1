/*
 * Menu setting for how many photos an interval capture takes. The camera takes the count and the
 * interval together as one PhotoTimeIntervalSettings, so apply pairs the chosen count with the
 * current value of the menu's intervalTimer setting. IntervalSecondsSetting does the same in the
 * other direction, pairing its seconds with intervalCount.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class PhotoIntervalCountSetting extends MenuItem {
    final DroneMenu menu;

    PhotoIntervalCountSetting(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        final Aircraft aircraft = this.menu.drone.aircraft;
        final Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        if (camera == null) {
            return false;
        }
        if (camera.isFlatCameraModeSupported()) {
            return this.menu.flatPhotoMode.getValue() == SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL;
        }
        return this.menu.photoMode.getValue() == SettingsDefinitions.ShootPhotoMode.INTERVAL;
    }

    @Override
    public void load() {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        }
        else {
            camera = null;
        }
        if (camera == null) {
            // "?" marks the count as unknown when no camera is connected, and no query is made.
            this.setStatusText("?");
            return;
        }
        camera.getPhotoTimeIntervalSettings(new IntervalCountCallback(this));
    }

    @Override
    public void apply(final boolean keepOpen) {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        } else {
            camera = null;
        }

        final MenuItem partner = this.getSelectedOption();
        final Integer seconds = (Integer) this.menu.intervalTimer.getValue();
        // Nothing is sent until the seconds setting holds a value. For example, 5 seconds with a
        // chosen count of 10 sends PhotoTimeIntervalSettings(10, 5), with the count first.
        if (camera != null && partner != null && seconds != null) {
            Integer count = (Integer) partner.getValue();
            camera.setPhotoTimeIntervalSettings(new SettingsDefinitions.PhotoTimeIntervalSettings(count, seconds), new IntervalCountSetCallback(this, count, keepOpen));
        }
    }


}
