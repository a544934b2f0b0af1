/*
 * Menu action that sets the camera's focus target to the middle of the frame and reports the
 * outcome through FocusTargetCallback. It clears the status on load and shows a focus-start
 * message when the request is sent.
 */
package com.galbetor.dronevr;

import android.graphics.PointF;

import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;

class FocusTargetAction extends MenuItem
{
    final DroneMenu menu;
    
    FocusTargetAction(final DroneMenu menu, final String key, final int titleRes) {
        super(key, titleRes);
        this.menu = menu;
    }
    
    @Override
    public void load() {
        // Clears the status so that an OK or error message from an earlier attempt is not shown
        // again.
        this.setStatusText("");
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
        // With no aircraft or no camera the action does nothing.
        if (camera == null) {
            return;
        }
        this.setStatusRes(R.string.menu_dji_camera_focus_start);
        // focus on the centre of the frame
        camera.setFocusTarget(new PointF(0.5f, 0.5f), new FocusTargetCallback(this));
    }
}
