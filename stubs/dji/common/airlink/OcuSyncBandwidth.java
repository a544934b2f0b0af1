// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

public enum OcuSyncBandwidth {
    Bandwidth20MHz, Bandwidth10MHz, Bandwidth40MHZ
}
