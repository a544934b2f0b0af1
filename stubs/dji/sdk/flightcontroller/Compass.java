// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.flightcontroller;

import dji.common.error.DJISDKError;
import dji.common.flightcontroller.CompassCalibrationState;
import dji.common.util.CommonCallbacks;

import static dji.common.flightcontroller.CompassCalibrationState.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// Calibration, on the ground only: horizontal turn for 3 s, vertical turn for 3 s, successful, then not calibrating 2 s later.
public class Compass {
    private final FlightController flightController;
    private CompassCalibrationState state = NOT_CALIBRATING;
    private CompassCalibrationState.Callback callback;
    private int run;

    Compass(FlightController flightController) {
        this.flightController = flightController;
    }

    public boolean isCalibrating() { return state == HORIZONTAL || state == VERTICAL; }

    public void setCalibrationStateCallback(CompassCalibrationState.Callback callback) {
        this.callback = callback;
        report();
    }

    public void startCalibration(CommonCallbacks.CompletionCallback callback) {
        if (flightController.flying || isCalibrating()) {
            result(callback, DJISDKError.COMMAND_EXECUTION_FAILED);
            return;
        }
        result(callback, null);
        int id = ++run;
        step(id, HORIZONTAL);
        // These states advance on timers alone, unlike on the aircraft, where each phase needs it
        // turned by hand.
        later(3000, flightController, () -> step(id, VERTICAL));
        later(6000, flightController, () -> step(id, SUCCESSFUL));
        later(8000, flightController, () -> step(id, NOT_CALIBRATING));
    }

    private void step(int id, CompassCalibrationState next) {
        if (id == run) {
            state = next;
            report();
        }
    }

    private void report() {
        if (callback != null)
            callback.onUpdate(state);
    }
}
