// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission.hotpoint;

import dji.common.mission.MissionState;

// Not an enum in the real API: single instances, compared with equals or ==.
public class HotpointMissionState extends MissionState {
    public static final HotpointMissionState DISCONNECTED = new HotpointMissionState("DISCONNECTED"),
            RECOVERING = new HotpointMissionState("RECOVERING"),
            READY_TO_EXECUTE = new HotpointMissionState("READY_TO_EXECUTE"),
            INITIAL_PHASE = new HotpointMissionState("INITIAL_PHASE"),
            EXECUTING = new HotpointMissionState("EXECUTING"),
            EXECUTION_PAUSED = new HotpointMissionState("EXECUTION_PAUSED");

    private HotpointMissionState(String name) {
        super(name);
    }
}
