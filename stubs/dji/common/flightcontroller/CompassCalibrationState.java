// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.flightcontroller;

public enum CompassCalibrationState {
    NOT_CALIBRATING, HORIZONTAL, VERTICAL, SUCCESSFUL, FAILED;

    public interface Callback {
        void onUpdate(CompassCalibrationState state);
    }
}
