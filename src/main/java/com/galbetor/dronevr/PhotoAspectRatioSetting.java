/*
 * Menu item for the camera's photo aspect ratio. load fetches it through PhotoAspectRatioCallback,
 * and apply writes the selected option, handling the camera's reply in onRatioApplied rather than
 * in a separate callback class.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;

class PhotoAspectRatioSetting extends MenuItem {

    final DroneMenu menu;

    PhotoAspectRatioSetting(DroneMenu menu, String title, int idx) {
        super(title, idx);
        this.menu = menu;
    }

    @Override
    public void load() {
        // With no aircraft or no camera, the item shows "?" and skips the request.
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getPhotoAspectRatio(new PhotoAspectRatioCallback(this));
    }

    @Override
    public void apply(boolean values) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        if (camera != null && option != null) {
            SettingsDefinitions.PhotoAspectRatio newRatio = (SettingsDefinitions.PhotoAspectRatio) option.getValue();
            // The lambda captures newRatio, so the reply handler stores exactly the value that was
            // sent.
            camera.setPhotoAspectRatio(newRatio, (djiError) -> {
                onRatioApplied(newRatio, values, djiError);
            });
        }
    }

    /**
     * Runs when the camera replies: success stores the ratio, failure shows the error text, and
     * unless values is true the menu goes back in both cases.
     */
    private void onRatioApplied(SettingsDefinitions.PhotoAspectRatio newRatio, boolean values, DJIError djiError) {
        if (djiError != null) {
            setStatusText(menu.errorText(djiError));
        } else {
            setValue(newRatio);
        }

        if (!values) {
            goBack();
        }
    }
}
