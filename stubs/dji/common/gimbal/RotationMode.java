// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

public enum RotationMode {
    ABSOLUTE_ANGLE, SPEED
}
