// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

public class GimbalState {
    private final Attitude attitude;
    private final GimbalMode mode;
    private final int calibrationProgress;

    // Stand-in: made by the simulated gimbal; a calibration progress below 0 means not calibrating.
    public GimbalState(Attitude attitude, GimbalMode mode, int calibrationProgress) {
        this.attitude = attitude;
        this.mode = mode;
        this.calibrationProgress = calibrationProgress;
    }

    public Attitude getAttitudeInDegrees() { return attitude; }

    public GimbalMode getMode() { return mode; }

    public boolean isCalibrating() { return calibrationProgress >= 0; }

    public int getCalibrationProgress() { return Math.max(calibrationProgress, 0); }

    public interface Callback {
        void onUpdate(GimbalState state);
    }
}
