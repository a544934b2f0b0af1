// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

public enum LightbridgeDataRate {
    BANDWIDTH_4_MBPS, BANDWIDTH_6_MBPS, BANDWIDTH_8_MBPS, BANDWIDTH_10_MBPS
}
