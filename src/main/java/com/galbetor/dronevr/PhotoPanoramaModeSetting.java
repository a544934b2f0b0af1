/*
 * Menu item for the camera's panorama mode, active only while panorama is the selected photo mode.
 * load reads the mode through PhotoPanoramaModeCallback, and apply writes the selected option and
 * handles the reply in onModeApplied.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;

class PhotoPanoramaModeSetting extends MenuItem {

    final DroneMenu menu;

    PhotoPanoramaModeSetting(DroneMenu menu, String title, int idx) {
        super(title, idx);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            return false;
        }
        // Flat-mode cameras are checked against flatPhotoMode and others against photoMode. For
        // example, a non-flat camera with photoMode set to PANORAMA makes the item active, while
        // the same camera with BURST selected does not.
        if (camera.isFlatCameraModeSupported()) {
            return menu.flatPhotoMode.getValue() == SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA;
        } else {
            return menu.photoMode.getValue() == SettingsDefinitions.ShootPhotoMode.PANORAMA;
        }
    }

    @Override
    public void load() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getPhotoPanoramaMode(new PhotoPanoramaModeCallback(this));
    }

    @Override
    public void apply(boolean values) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        if (camera != null && option != null) {
            // The option's value must be a PhotoPanoramaMode, or this cast throws. The lambda
            // captures it so the reply handler stores the value that was sent.
            SettingsDefinitions.PhotoPanoramaMode newMode = (SettingsDefinitions.PhotoPanoramaMode) option.getValue();
            camera.setPhotoPanoramaMode(newMode, (djiError) -> {
                onModeApplied(newMode, values, djiError);
            });
        }
    }

    /**
     * Runs when the camera replies: success stores the mode, failure shows the error text, and
     * unless values is true the menu goes back in both cases.
     */
    private void onModeApplied(SettingsDefinitions.PhotoPanoramaMode newMode, boolean values, DJIError djiError) {
        if (djiError != null) {
            setStatusText(menu.errorText(djiError));
        } else {
            setValue(newMode);
        }

        if (!values) {
            goBack();
        }
    }
}
