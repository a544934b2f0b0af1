/*
 * Menu action that starts or stops photo capture and shows progress in its title and status.
 * isActive reads the drone's shared SystemState under the telemetry lock to tell whether a capture
 * is running, and apply then either stops it or starts one. Flat-mode cameras go stop-then-start
 * through StopShootPhotoCallback. Other cameras first switch to SHOOT_PHOTO and then go through
 * StartShootPhotoCallback. Those callbacks write status and flatMode back into this object, and
 * the next isActive call displays them.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SystemState;
import dji.common.error.DJIError;
import dji.sdk.camera.Camera;

class ShootPhotoAction extends MenuItem {

    final DroneMenu menu;

    /**
     * Refreshed by isActive, so apply decides between stopping and starting from the state seen at
     * the last isActive call.
     */
    Boolean shooting = false;
    /**
     * A value of PHOTO_PANORAMA makes the status show shot progress instead of the status text.
     */
    SettingsDefinitions.FlatCameraMode flatMode;
    /**
     * Expected shot count of the current panorama, used as the denominator of the progress status.
     */
    int panoramaCount;
    /**
     * Last start or stop result text; load clears it.
     */
    String status;

    ShootPhotoAction(DroneMenu menu, String key, int titleRes) {
        super(key, titleRes);
        this.menu = menu;
        this.status = "";
        this.panoramaCount = 0;
    }

    @Override
    public Boolean isActive() {
        // Reads systemState while holding the telemetry lock, so the read is serialized with other
        // code that synchronizes on that object.
        synchronized (menu.drone.telemetry) {
            SystemState systemState = menu.drone.systemState;
            if (systemState != null) {
                // Any kind of capture in progress, or a nonzero panorama shot count, counts as
                // shooting; the title then switches to the end label.
                shooting = systemState.isShootingBurstPhoto() ||
                        systemState.isShootingIntervalPhoto() ||
                        systemState.isShootingPanoramaPhoto() ||
                        systemState.getCurrentPanoramaPhotoCount() > 0 ||
                        systemState.isShootingRAWBurstPhoto() ||
                        systemState.isShootingShallowFocusPhoto() ||
                        systemState.isShootingSinglePhoto();
                setTitle(shooting ? R.string.menu_dji_photo_mode_end : R.string.menu_dji_photo_mode_begin);
                if (shooting) {
                    // A null flatMode is mapped to UNKNOWN, so the switch does not throw. For
                    // example, after a 3x3 panorama start with 4 shots taken, the status reads
                    // "4/9".
                    switch (flatMode != null ? flatMode : SettingsDefinitions.FlatCameraMode.UNKNOWN) {
                        case PHOTO_PANORAMA:
                            setStatusText(systemState.getCurrentPanoramaPhotoCount() + "/" + panoramaCount);
                            break;
                        default:
                            setStatusText(status);
                            break;
                    }
                } else {
                    setStatusText(status);
                }
            }
        }
        return true;
    }

    @Override
    public void load() {
        status = "";
    }

    @Override
    public void apply(boolean modal) {
        Camera camera = menu.drone.aircraft != null ? menu.drone.aircraft.getCamera() : null;
        if (camera == null) {
            return;
        }

        // While shooting, a press only stops the capture and records the result in status.
        if (shooting) {
            camera.stopShootPhoto(this::recordStopResult);
        } else if (camera.isFlatCameraModeSupported()) {
            flatMode = (SettingsDefinitions.FlatCameraMode) menu.flatPhotoMode.getValue();
            if (flatMode == SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA) {
                // panoramaHoldUntil is set 10 seconds ahead for panoramas and 5 seconds ahead for
                // HDR, EHDR and AEB; the start callbacks reset it to 0 if starting fails.
                menu.drone.panoramaHoldUntil = System.currentTimeMillis() + 10000;
                SettingsDefinitions.PhotoPanoramaMode panorama = (SettingsDefinitions.PhotoPanoramaMode) menu.panoramaMode.getValue();
                // number of shots the panorama type takes
                switch (panorama) {
                    // Panorama modes not listed here leave panoramaCount at its previous value,
                    // which starts at 0.
                    case PANORAMA_MODE_1X3:
                    case PANORAMA_MODE_3X1:
                        panoramaCount = 3;
                        break;
                    case PANORAMA_MODE_3X3:
                    case PANORAMA_MODE_SUPER_RESOLUTION:
                        panoramaCount = 9;
                        break;
                    case PANORAMA_MODE_SPHERE:
                        panoramaCount = 26;
                        break;
                    case PANORAMA_MODE_180:
                        panoramaCount = 21;
                        break;
                }
            } else if (flatMode == SettingsDefinitions.FlatCameraMode.PHOTO_HDR
                    || flatMode == SettingsDefinitions.FlatCameraMode.PHOTO_EHDR
                    || flatMode == SettingsDefinitions.FlatCameraMode.PHOTO_AEB) {
                menu.drone.panoramaHoldUntil = System.currentTimeMillis() + 5000;
            }
            // StopShootPhotoCallback starts the new capture once this stop answers.
            camera.stopShootPhoto(new StopShootPhotoCallback(this, camera));
        } else {
            // Non-flat cameras are switched to SHOOT_PHOTO first, and onModeChanged continues once
            // the camera answers.
            camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, (djiError) -> {
                onModeChanged(camera, djiError);
            });
        }
    }

    /**
     * Only status changes here; the title and the shooting flag follow the camera's reported state
     * at the next isActive call.
     */
    private void recordStopResult(DJIError djiError) {
        if (djiError != null) {
            status = menu.errorText(djiError);
        } else {
            status = App.getContext().getString(R.string.menu_dji_ok);
        }
    }

    private void onModeChanged(Camera camera, DJIError djiError) {
        if (djiError != null) {
            setStatusText(menu.errorText(djiError));
        } else {
            // photoMode is read when the camera answers, and that mode is what
            // StartShootPhotoCallback later uses to set flatMode.
            SettingsDefinitions.ShootPhotoMode mode = (SettingsDefinitions.ShootPhotoMode) menu.photoMode.getValue();
            if (mode == SettingsDefinitions.ShootPhotoMode.PANORAMA) {
                menu.drone.panoramaHoldUntil = System.currentTimeMillis() + 10000;
                SettingsDefinitions.PhotoPanoramaMode panorama = (SettingsDefinitions.PhotoPanoramaMode) menu.panoramaMode.getValue();
                switch (panorama) {
                    case PANORAMA_MODE_1X3:
                    case PANORAMA_MODE_3X1:
                        panoramaCount = 3;
                        break;
                    case PANORAMA_MODE_3X3:
                    case PANORAMA_MODE_SUPER_RESOLUTION:
                        panoramaCount = 9;
                        break;
                    case PANORAMA_MODE_SPHERE:
                        panoramaCount = 26;
                        break;
                    case PANORAMA_MODE_180:
                        panoramaCount = 21;
                        break;
                }
            } else if (mode == SettingsDefinitions.ShootPhotoMode.HDR
                    || mode == SettingsDefinitions.ShootPhotoMode.EHDR
                    || mode == SettingsDefinitions.ShootPhotoMode.AEB) {
                menu.drone.panoramaHoldUntil = System.currentTimeMillis() + 5000;
            }
            camera.stopShootPhoto(new StartShootPhotoCallback(this, camera, mode));
        }
    }
}
