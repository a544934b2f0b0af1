// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.airlink;

// A healthy simulated link raises no warnings, so none are listed.
public enum OcuSyncWarningMessage {
}
