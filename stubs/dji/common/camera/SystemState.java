// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.camera;

import static dji.common.camera.SettingsDefinitions.ShootPhotoMode.*;

public class SystemState {
    private final SettingsDefinitions.CameraMode mode;
    private final SettingsDefinitions.FlatCameraMode flatMode;
    private final SettingsDefinitions.ShootPhotoMode shooting;
    private final boolean recording;
    private final int recordingSeconds, panoramaCount;

    // Stand-in: made by the simulated camera; shooting is the kind of capture running, or null.
    public SystemState(SettingsDefinitions.CameraMode mode, SettingsDefinitions.FlatCameraMode flatMode, boolean recording, int recordingSeconds, SettingsDefinitions.ShootPhotoMode shooting, int panoramaCount) {
        this.mode = mode;
        this.flatMode = flatMode;
        this.recording = recording;
        this.recordingSeconds = recordingSeconds;
        this.shooting = shooting;
        this.panoramaCount = panoramaCount;
    }

    public SettingsDefinitions.CameraMode getMode() { return mode; }

    public SettingsDefinitions.FlatCameraMode getFlatMode() { return flatMode; }

    public boolean isRecording() { return recording; }

    public int getCurrentVideoRecordingTimeInSeconds() { return recordingSeconds; }

    public boolean isShootingSinglePhoto() { return shooting == SINGLE || shooting == HDR || shooting == EHDR || shooting == AEB || shooting == HYPER_LIGHT; }

    public boolean isShootingBurstPhoto() { return shooting == BURST; }

    public boolean isShootingRAWBurstPhoto() { return shooting == RAW_BURST; }

    public boolean isShootingIntervalPhoto() { return shooting == INTERVAL || shooting == TIME_LAPSE; }

    public boolean isShootingPanoramaPhoto() { return shooting == PANORAMA; }

    public boolean isShootingShallowFocusPhoto() { return shooting == SHALLOW_FOCUS; }

    public int getCurrentPanoramaPhotoCount() { return panoramaCount; }

    public interface Callback {
        void onUpdate(SystemState state);
    }
}
