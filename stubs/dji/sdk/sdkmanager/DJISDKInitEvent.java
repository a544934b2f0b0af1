// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.sdkmanager;

// The stand-in reports no init progress.
public class DJISDKInitEvent {
}
