/*
 * Menu entry for the camera's HD live view switch, offered only for three drone model ids. load
 * reads the current setting through HdLiveViewGetCallback. apply writes the selected Boolean
 * through HdLiveViewSetCallback.
 */
package com.galbetor.dronevr;

import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

import java.util.Arrays;

class HdLiveViewItem extends MenuItem {
    final DroneMenu menu;

    HdLiveViewItem(DroneMenu menu, String title, int resId) {
        super(title, resId);
        this.menu = menu;
    }

    @Override
    public Boolean isActive() {
        // Only model ids 9, 14 and 8 make the entry active. This check does not look at the
        // camera, so load and apply still guard against a null camera.
        return Arrays.asList(new Integer[]{9, 14, 8}).contains(this.menu.drone.model.id);
    }

    @Override
    public void load() {
        Aircraft aircraft = this.menu.drone.aircraft;
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        if (camera == null) {
            setStatusText("?");
            return;
        }
        camera.getHDLiveViewEnabled(new HdLiveViewGetCallback(this));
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
        // The selected option's value is the Boolean to send, and it is also kept so the callback
        // can select it on success.
        Boolean enable = (Boolean) selectedCap.getValue();
        camera.setHDLiveViewEnabled(enable, new HdLiveViewSetCallback(this, enable));
    }
}
