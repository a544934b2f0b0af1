/*
 * Menu entry for the camera aperture. It is active only when the camera supports adjustable
 * aperture and the menu's exposure-mode item holds aperture priority or manual. load starts an
 * asynchronous read that ApertureGetCallback applies to this item. apply sends the selected
 * option's aperture to the camera and lets ApertureSetCallback record the outcome. Each method
 * looks up the camera again from menu.drone.aircraft, so a missing aircraft or camera is handled
 * on every call.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class ApertureItem extends MenuItem {
    final DroneMenu menu;

    ApertureItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        // The exposure mode comes from another menu item's selected value, not from the camera. If
        // that item has nothing selected, the null makes this entry inactive.
        SettingsDefinitions.ExposureMode exposureMode = (SettingsDefinitions.ExposureMode) this.menu.exposureMode.getValue();
        if (camera == null || exposureMode == null) {
            return false;
        }
        return (camera.isAdjustableApertureSupported() && (exposureMode == SettingsDefinitions.ExposureMode.APERTURE_PRIORITY || exposureMode == SettingsDefinitions.ExposureMode.MANUAL));
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        if (camera == null) {
            // "?" means no camera could be reached, as opposed to the SDK error text that the
            // callback sets.
            setStatusText("?");
            return;
        }
        camera.getAperture(new ApertureGetCallback(this));
    }

    @Override
    public void apply(boolean silent) {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        MenuItem selectedCap = getSelectedOption();
        if (camera == null || selectedCap == null) {
            // silently do nothing
            return;
        }
        SettingsDefinitions.Aperture aperture = (SettingsDefinitions.Aperture) selectedCap.getValue();
        camera.setAperture(aperture, new ApertureSetCallback(this, aperture, silent));
    }
}
