/*
 * Menu item for the camera's photo file format. load fetches it through PhotoFileFormatCallback,
 * and apply writes the selected option, handling the camera's reply in onFormatApplied rather than
 * in a separate callback class.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;

class PhotoFileFormatSetting extends MenuItem {

    final DroneMenu menu;

    PhotoFileFormatSetting(DroneMenu menu, String title, int idx) {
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
        camera.getPhotoFileFormat(new PhotoFileFormatCallback(this));
    }

    @Override
    public void apply(boolean values) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        MenuItem option = getSelectedOption();
        if (camera != null && option != null) {
            SettingsDefinitions.PhotoFileFormat newFormat = (SettingsDefinitions.PhotoFileFormat) option.getValue();
            // The lambda captures newFormat, so the reply handler stores exactly the format that
            // was sent.
            camera.setPhotoFileFormat(newFormat, (djiError) -> {
                onFormatApplied(newFormat, values, djiError);
            });
        }
    }

    /**
     * Runs when the camera replies: success stores the format, failure shows the error text, and
     * unless values is true the menu goes back in both cases.
     */
    private void onFormatApplied(SettingsDefinitions.PhotoFileFormat newFormat, boolean values, DJIError djiError) {
        if (djiError != null) {
            setStatusText(menu.errorText(djiError));
        } else {
            setValue(newFormat);
        }

        if (!values) {
            goBack();
        }
    }
}
