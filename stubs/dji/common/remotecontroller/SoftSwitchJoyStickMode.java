// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.remotecontroller;

public enum SoftSwitchJoyStickMode {
    SPORT, POSITION, TRIPOD
}
