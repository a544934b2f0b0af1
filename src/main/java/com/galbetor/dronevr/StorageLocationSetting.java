/*
 * Menu entry for where the camera stores media, active only when the camera reports internal
 * storage support. load reads the location through StorageLocationQueryCallback. apply sends the
 * selected location and passes it, with the selected flag, to StorageLocationSetCallback, which
 * updates the selection and may go back.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class StorageLocationSetting extends MenuItem {
    final DroneMenu menu;

    StorageLocationSetting(DroneMenu menu, String title, int titleRes) {
        super(title, titleRes);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        // False when there is no aircraft or no camera, or when the camera reports no internal
        // storage support.
        return camera != null && camera.isInternalStorageSupported();
    }

    @Override
    public void load() {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getStorageLocation(new StorageLocationQueryCallback(this));
    }

    @Override
    public void apply(boolean selected) {
        Aircraft aircraft = menu.drone.aircraft;
        Camera camera = aircraft != null ? aircraft.getCamera() : null;
        MenuItem choice = getSelectedOption();
        // Nothing is sent and no navigation happens when the camera or the selection is missing.
        if (camera == null || choice == null) {
            return;
        }
        SettingsDefinitions.StorageLocation value =
                (SettingsDefinitions.StorageLocation) choice.getValue();
        camera.setStorageLocation(value, new StorageLocationSetCallback(this, value, selected));
    }
}
