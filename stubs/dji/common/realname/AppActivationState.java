// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.realname;

public enum AppActivationState {
    LOGIN_REQUIRED;

    public interface AppActivationStateListener {
        void onUpdate(AppActivationState state);
    }
}
