// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.mission;

import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

// DJISDKManager makes one for each connected aircraft.
public class MissionControl {
    private final HotpointMissionOperator hotpointMissionOperator;

    // Stand-in: mission control of the aircraft flown by flightController.
    public MissionControl(FlightController flightController) {
        hotpointMissionOperator = new HotpointMissionOperator(flightController);
    }

    public HotpointMissionOperator getHotpointMissionOperator() { return hotpointMissionOperator; }
}
