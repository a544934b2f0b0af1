// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.battery;

import dji.common.battery.BatteryState;
import dji.sdk.base.BaseComponent;

// A 3830 mAh pack that the flight controller draws on.
public abstract class Battery extends BaseComponent {
    private BatteryState.Callback callback;
    private double charge = 100;
    private int current = -1500;

    public void setStateCallback(BatteryState.Callback callback) {
        this.callback = callback;
        report();
    }

    // Stand-in: the aircraft draws currentMA (negative while discharging) for ms milliseconds.
    public void draw(int currentMA, long ms) {
        int percent = percent();
        charge = Math.max(0, charge + currentMA * ms / 3600000.0 / 38.3);
        if (currentMA != current || percent() != percent) {
            current = currentMA;
            report();
        }
    }

    private int percent() { return (int) Math.ceil(charge); }

    private void report() {
        BatteryState state = new BatteryState(10500 + 27 * percent(), current, percent());
        if (callback != null)
            callback.onUpdate(state);
    }
}
