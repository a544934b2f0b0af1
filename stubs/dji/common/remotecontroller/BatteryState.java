// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.remotecontroller;

public class BatteryState {
    private final int charge;

    // Stand-in: made by the simulated remote controller.
    public BatteryState(int remainingChargeInPercent) {
        charge = remainingChargeInPercent;
    }

    public int getRemainingChargeInPercent() { return charge; }

    public interface Callback {
        void onUpdate(BatteryState state);
    }
}
