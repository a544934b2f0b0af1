/*
 * Menu item for the camera's burst photo count, active only while burst is the selected photo
 * mode. load reads the count through PhotoBurstCountGetCallback, and apply writes the selected
 * option through PhotoBurstCountSetCallback.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

class PhotoBurstCountSetting extends MenuItem {

    final DroneMenu menu;

    PhotoBurstCountSetting(DroneMenu menu, String title, int idx) {
        super(title, idx);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            return false;
        }
        // Cameras that support flat camera mode are checked against the menu's flatPhotoMode item,
        // and others against photoMode. For example, a flat camera with PHOTO_BURST selected makes
        // this item active.
        if (camera.isFlatCameraModeSupported()) {
            return menu.flatPhotoMode.getValue() == SettingsDefinitions.FlatCameraMode.PHOTO_BURST;
        } else {
            return menu.photoMode.getValue() == SettingsDefinitions.ShootPhotoMode.BURST;
        }
    }

    @Override
    public void load() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getPhotoBurstCount(new PhotoBurstCountGetCallback(this));
    }

    @Override
    public void apply(boolean values) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        // Nothing is sent when the camera or a selected option is missing, and the option's value
        // must be a PhotoBurstCount.
        if (camera != null && option != null) {
            SettingsDefinitions.PhotoBurstCount newCount = (SettingsDefinitions.PhotoBurstCount) option.getValue();
            camera.setPhotoBurstCount(newCount, new PhotoBurstCountSetCallback(this, newCount, values));
        }
    }
}
