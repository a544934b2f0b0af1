// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission.hotpoint;

public class HotpointMissionEvent {
    private final HotpointMissionState currentState;

    // Stand-in: made by the simulated hotpoint mission operator.
    public HotpointMissionEvent(HotpointMissionState currentState) {
        this.currentState = currentState;
    }

    public HotpointMissionState getCurrentState() { return currentState; }
}
