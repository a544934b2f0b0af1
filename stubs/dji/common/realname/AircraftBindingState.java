// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.realname;

public enum AircraftBindingState {
    UNBOUND, UNBOUND_BUT_CANNOT_SYNC;

    public interface AircraftBindingStateListener {
        void onUpdate(AircraftBindingState state);
    }
}
