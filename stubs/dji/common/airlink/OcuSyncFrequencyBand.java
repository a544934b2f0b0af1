// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

public enum OcuSyncFrequencyBand {
    FREQUENCY_BAND_DUAL, FREQUENCY_BAND_2_DOT_4_GHZ, FREQUENCY_BAND_5_DOT_8_GHZ, FREQUENCY_BAND_5_DOT_7_GHZ, FREQUENCY_BAND_840M_1_DOT_4_GHZ
}
