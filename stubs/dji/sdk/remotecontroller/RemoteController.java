// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.remotecontroller;

import dji.common.remotecontroller.BatteryState;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public abstract class RemoteController extends BaseComponent {
    private HardwareState hardwareState = new HardwareState();
    private HardwareState.HardwareStateCallback hardwareCallback;

    protected RemoteController() {
        values.put("chargeMobileMode", ChargeMobileMode.INTELLIGENT);
        values.put("joyStickMode", SoftSwitchJoyStickMode.POSITION);
        values.put("charge", 90);
    }

    public void setHardwareStateCallback(HardwareState.HardwareStateCallback callback) {
        hardwareCallback = callback;
        sendHardwareState(hardwareState);
    }

    // Stand-in only: the sticks and buttons now read as state (a test presses buttons this way).
    public void sendHardwareState(HardwareState state) {
        hardwareState = state;
        if (hardwareCallback != null)
            hardwareCallback.onUpdate(state);
    }

    public void setChargeRemainingCallback(BatteryState.Callback callback) {
        // Reports the fixed starting charge of 90 once, at registration, and never again; the DJI
        // SDK keeps calling this callback as the remote controller's battery charge changes.
        BatteryState state = new BatteryState((Integer) values.get("charge"));
        if (callback != null)
            callback.onUpdate(state);
    }

    public void setChargeMobileMode(ChargeMobileMode mode, CommonCallbacks.CompletionCallback callback) { set("chargeMobileMode", mode, callback); }

    public void getChargeMobileMode(CommonCallbacks.CompletionCallbackWith<ChargeMobileMode> callback) { get("chargeMobileMode", callback); }

    public void setSoftSwitchJoyStickMode(SoftSwitchJoyStickMode mode, CommonCallbacks.CompletionCallback callback) { set("joyStickMode", mode, callback); }

    public void getSoftSwitchJoyStickMode(CommonCallbacks.CompletionCallbackWith<SoftSwitchJoyStickMode> callback) { get("joyStickMode", callback); }
}
