/*
 * Menu setting for the number of shots in a RAW burst. load passes a RawBurstGetCallback to the
 * camera's burst-count query. apply sends the selected option's PhotoBurstCount, and
 * RawBurstSetCallback stores the count on success and closes the menu unless keepOpen is set.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class RawBurstSetting extends MenuItem
{
    final DroneMenu menu;
    
    RawBurstSetting(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
    }
    
    @Override
    public Boolean isActive() {
        return this.menu.photoMode.getValue() == SettingsDefinitions.ShootPhotoMode.RAW_BURST;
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
        camera.getPhotoRAWBurstCount(new RawBurstGetCallback(this));
    }
    
    @Override
    public void apply(final boolean keepOpen) {
        final Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera;
        if (aircraft != null) {
            camera = aircraft.getCamera();
        }
        else {
            camera = null;
        }
        final MenuItem partner = this.getSelectedOption();
        // Nothing is sent when there is no camera or no option is chosen.
        if (camera != null && partner != null) {
            // The option's value must be a PhotoBurstCount, or this cast throws
            // ClassCastException.
            final SettingsDefinitions.PhotoBurstCount photoBurstCount = (SettingsDefinitions.PhotoBurstCount)partner.getValue();
            camera.setPhotoRAWBurstCount(photoBurstCount, new RawBurstSetCallback(this, photoBurstCount, keepOpen));
        }
    }
}
