// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

public enum GimbalMode {
    FREE, FPV, YAW_FOLLOW
}
