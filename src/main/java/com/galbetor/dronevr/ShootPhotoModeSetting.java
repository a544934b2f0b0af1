/*
 * Menu item for the camera's shoot-photo mode. load reads the mode through ShootPhotoModeCallback,
 * and apply writes the selected option and handles the reply in onModeApplied. Other items read
 * its value to decide whether they are active.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;

class ShootPhotoModeSetting extends MenuItem {

    final DroneMenu menu;

    ShootPhotoModeSetting(DroneMenu menu, String title, int idx) {
        super(title, idx);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        // Active only for cameras without flat camera mode; on flat-mode cameras, the other items
        // check the menu's flatPhotoMode instead.
        if (camera == null) return false;
        return !camera.isFlatCameraModeSupported();
    }

    @Override
    public void load() {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getShootPhotoMode(new ShootPhotoModeCallback(this));
    }

    @Override
    public void apply(boolean values) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        if (camera != null && option != null) {
            SettingsDefinitions.ShootPhotoMode newMode = (SettingsDefinitions.ShootPhotoMode) option.getValue();
            // The option's value must be a ShootPhotoMode, or this cast throws. The lambda
            // captures it so the reply stores the sent value.
            camera.setShootPhotoMode(newMode, (djiError) -> {
                onModeApplied(newMode, values, djiError);
            });
        }
    }

    /**
     * Runs when the camera replies: success stores the mode, failure shows the error text, and
     * unless values is true the menu goes back in both cases.
     */
    private void onModeApplied(SettingsDefinitions.ShootPhotoMode newMode, boolean values, DJIError djiError) {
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
