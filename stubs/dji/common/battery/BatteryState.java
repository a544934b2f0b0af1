// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.battery;

public class BatteryState {
    private final int voltage, current, charge;

    // Stand-in: made by the simulated battery (millivolts, milliamps, percent).
    public BatteryState(int voltage, int current, int chargeRemainingInPercent) {
        this.voltage = voltage;
        this.current = current;
        charge = chargeRemainingInPercent;
    }

    public int getVoltage() { return voltage; }

    public int getCurrent() { return current; }

    public int getChargeRemainingInPercent() { return charge; }

    public interface Callback {
        void onUpdate(BatteryState state);
    }
}
