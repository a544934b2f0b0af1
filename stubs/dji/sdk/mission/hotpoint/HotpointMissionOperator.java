// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.mission.hotpoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.common.error.DJIError;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.mission.hotpoint.HotpointMissionEvent;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

import static dji.common.error.DJISDKError.*;
import static dji.common.mission.hotpoint.HotpointMissionState.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// Ready to execute; a started mission (radius and altitude 5 to 500 m, aircraft flying) spends a second in its initial
// phase, then executes (the aircraft circles) until stopped, paused and resumed, or ended by landing or going home.
// Listeners hear of each state change, never when they are added.
public class HotpointMissionOperator {
    private final FlightController flightController;
    private final List<HotpointMissionOperatorListener> listeners = new CopyOnWriteArrayList<>();
    private HotpointMissionState state = READY_TO_EXECUTE;
    private HotpointMission mission;

    // Stand-in: the operator of the aircraft flown by flightController.
    public HotpointMissionOperator(FlightController flightController) {
        this.flightController = flightController;
    }

    public void addListener(HotpointMissionOperatorListener listener) { listeners.add(listener); }

    public HotpointMissionState getCurrentState() { return flightController.isConnected() ? state : DISCONNECTED; }

    public void startMission(HotpointMission mission, CommonCallbacks.CompletionCallback callback) {
        DJIError error = getCurrentState() != READY_TO_EXECUTE ? COMMAND_EXECUTION_FAILED
                : mission.getRadius() < 5 || mission.getRadius() > 500 || mission.getAltitude() < 5 || mission.getAltitude() > 500 ? INVALID_PARAMETERS
                : flightController.orbit(mission, this::ended) ? null : COMMAND_EXECUTION_FAILED;
        result(callback, error);
        if (error == null) {
            this.mission = mission;
            change(INITIAL_PHASE);
            for (HotpointMissionOperatorListener listener : listeners)
                listener.onExecutionStart();
            later(1000, flightController, () -> {
                if (state == INITIAL_PHASE)
                    change(EXECUTING);
            });
        }
    }

    public void pause(CommonCallbacks.CompletionCallback callback) {
        DJIError error = getCurrentState() == EXECUTING && flightController.orbit(null, null) ? null : COMMAND_EXECUTION_FAILED;
        result(callback, error);
        if (error == null)
            change(EXECUTION_PAUSED);
    }

    public void resume(CommonCallbacks.CompletionCallback callback) {
        DJIError error = getCurrentState() == EXECUTION_PAUSED && flightController.orbit(mission, this::ended) ? null : COMMAND_EXECUTION_FAILED;
        result(callback, error);
        if (error == null)
            change(EXECUTING);
    }

    public void stop(CommonCallbacks.CompletionCallback callback) {
        HotpointMissionState current = getCurrentState();
        DJIError error = current == INITIAL_PHASE || current == EXECUTING || current == EXECUTION_PAUSED ? null : COMMAND_EXECUTION_FAILED;
        result(callback, error);
        if (error == null) {
            flightController.orbit(null, null);
            finish(null);
        }
    }

    // Landing or going home took the aircraft away from the mission.
    private void ended() { finish(COMMAND_EXECUTION_FAILED); }

    private void finish(DJIError error) {
        change(READY_TO_EXECUTE);
        for (HotpointMissionOperatorListener listener : listeners)
            listener.onExecutionFinish(error);
    }

    private void change(HotpointMissionState next) {
        state = next;
        HotpointMissionEvent event = new HotpointMissionEvent(next);
        for (HotpointMissionOperatorListener listener : listeners)
            listener.onExecutionUpdate(event);
    }
}
