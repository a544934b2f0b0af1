// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

public enum CapabilityKey {
    ADJUST_PITCH, ADJUST_YAW, ADJUST_ROLL
}
