// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.realname;

import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;

// Activation and binding states come from DJI's servers after registration, which the stand-in always refuses,
// so no state is ever reported to these listeners.
public class AppActivationManager {
    private static final AppActivationManager instance = new AppActivationManager();

    public static AppActivationManager getInstance() { return instance; }

    public void addAppActivationStateListener(AppActivationState.AppActivationStateListener listener) { }

    public void addAircraftBindingStateListener(AircraftBindingState.AircraftBindingStateListener listener) { }
}
