// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.camera;

public class ResolutionAndFrameRate {
    private final SettingsDefinitions.VideoResolution resolution;
    private final SettingsDefinitions.VideoFrameRate frameRate;

    public ResolutionAndFrameRate(SettingsDefinitions.VideoResolution resolution, SettingsDefinitions.VideoFrameRate frameRate) {
        this.resolution = resolution;
        this.frameRate = frameRate;
    }

    /**
     * This stub drops the fov argument; the DJI SDK class keeps it.
     */
    public ResolutionAndFrameRate(SettingsDefinitions.VideoResolution resolution, SettingsDefinitions.VideoFrameRate frameRate, SettingsDefinitions.VideoFov fov) {
        this(resolution, frameRate);
    }

    public SettingsDefinitions.VideoResolution getResolution() { return resolution; }

    public SettingsDefinitions.VideoFrameRate getFrameRate() { return frameRate; }
}
