// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.useraccount;

// Logging in always fails here (no network), so no state is ever reported.
public enum UserAccountState {
}
