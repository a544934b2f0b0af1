// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.mission.hotpoint;

import dji.common.error.DJIError;
import dji.common.mission.hotpoint.HotpointMissionEvent;

public interface HotpointMissionOperatorListener {
    void onExecutionUpdate(HotpointMissionEvent event);

    void onExecutionStart();

    void onExecutionFinish(DJIError error);
}
