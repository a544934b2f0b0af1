/*
 * Menu setting for the number of seconds between interval photos. The camera takes the count and
 * the interval together as one PhotoTimeIntervalSettings, so apply pairs the chosen seconds with
 * the current value of the menu's intervalCount setting. PhotoIntervalCountSetting does the same
 * in the other direction, pairing its count with intervalTimer.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class IntervalSecondsSetting extends MenuItem {
    final DroneMenu menu;

    IntervalSecondsSetting(final DroneMenu menu, final String key, final int titleRes) {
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
            // "?" marks the interval as unknown when no camera is connected, and no query is made.
            this.setStatusText("?");
            return;
        }
        camera.getPhotoTimeIntervalSettings(new IntervalSecondsCallback(this));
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
        final Integer count = (Integer) this.menu.intervalCount.getValue();
        // Nothing is sent until the count setting holds a value. For example, a count of 10 with 5
        // seconds chosen sends PhotoTimeIntervalSettings(10, 5).
        if (camera != null && partner != null && count != null) {
            Integer seconds = (Integer) partner.getValue();
            camera.setPhotoTimeIntervalSettings(new SettingsDefinitions.PhotoTimeIntervalSettings(count, seconds), new IntervalSecondsSetCallback(this, seconds, keepOpen));
        }
    }
}
