// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission.hotpoint;

public enum HotpointStartPoint {
    NORTH, SOUTH, WEST, EAST, NEAREST
}
