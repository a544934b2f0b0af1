// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

public interface SignalQualityCallback {
    void onUpdate(int percent);
}
