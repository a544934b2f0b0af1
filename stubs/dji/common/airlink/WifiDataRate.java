// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

public enum WifiDataRate {
    RATE_1_MBPS, RATE_2_MBPS, RATE_4_MBPS
}
