// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission.hotpoint;

public enum HotpointHeading {
    ALONG_CIRCLE_LOOKING_FORWARDS, ALONG_CIRCLE_LOOKING_BACKWARDS, TOWARDS_HOT_POINT, AWAY_FROM_HOT_POINT, CONTROLLED_BY_REMOTE_CONTROLLER, USING_INITIAL_HEADING
}
