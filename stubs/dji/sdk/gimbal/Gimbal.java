// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.gimbal;

import java.util.EnumMap;
import java.util.Map;

import dji.common.error.DJISDKError;
import dji.common.gimbal.Attitude;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamCapability;
import dji.common.util.DJIParamMinMaxCapability;
import dji.sdk.base.BaseComponent;

import static dji.sdk.sdkmanager.DJISDKManager.*;

// Turns within its capability limits: at once to an absolute angle, or for a tenth of a second at a speed (degrees per second).
// A rotation with an angle that is not a number is refused and leaves the attitude as it is.
public abstract class Gimbal extends BaseComponent {
    private final Map<CapabilityKey, DJIParamCapability> capabilities = new EnumMap<>(CapabilityKey.class);
    private final float[] angles = new float[3];
    private GimbalMode mode = GimbalMode.YAW_FOLLOW;
    private int calibration = -1;
    private GimbalState.Callback callback;

    protected Gimbal() {
        // These limits are fixed in this stub, while the real SDK reports the capabilities of the
        // connected gimbal model.
        capabilities.put(CapabilityKey.ADJUST_PITCH, new DJIParamMinMaxCapability(true, -90, 30));
        capabilities.put(CapabilityKey.ADJUST_YAW, new DJIParamMinMaxCapability(true, -100, 100));
        capabilities.put(CapabilityKey.ADJUST_ROLL, new DJIParamMinMaxCapability(true, -15, 15));
    }

    public Map<CapabilityKey, DJIParamCapability> getCapabilities() { return capabilities; }

    public void setStateCallback(GimbalState.Callback callback) {
        this.callback = callback;
        report();
    }

    public void setMode(GimbalMode mode, CommonCallbacks.CompletionCallback callback) {
        this.mode = mode;
        result(callback, null);
        report();
    }

    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        if (calibration >= 0) {
            result(callback, DJISDKError.SYSTEM_BUSY);
            return;
        }
        float[] wanted = {rotation.getPitch(), rotation.getYaw(), rotation.getRoll()};
        for (float value : wanted) {
            if (Float.isNaN(value)) {
                result(callback, DJISDKError.INVALID_PARAMETERS);
                return;
            }
        }
        for (CapabilityKey axis : CapabilityKey.values()) {
            int i = axis.ordinal();
            DJIParamMinMaxCapability limits = (DJIParamMinMaxCapability) capabilities.get(axis);
            float angle = rotation.getMode() == RotationMode.SPEED ? angles[i] + wanted[i] / 10 : wanted[i];
            if (wanted[i] != Float.MAX_VALUE)
                angles[i] = Math.max(limits.getMin().floatValue(), Math.min(limits.getMax().floatValue(), angle));
        }
        result(callback, null);
        report();
    }

    // Runs from 0 to 100 percent in two seconds and ends level.
    public void startCalibration(CommonCallbacks.CompletionCallback callback) {
        if (calibration >= 0) {
            result(callback, DJISDKError.SYSTEM_BUSY);
            return;
        }
        calibration = 0;
        result(callback, null);
        calibrate();
    }

    private void calibrate() {
        if (calibration == 100) {
            calibration = -1;
            angles[0] = angles[1] = angles[2] = 0;
        } else
            later(200, this, () -> {
                calibration += 10;
                calibrate();
            });
        report();
    }

    private void report() {
        GimbalState state = new GimbalState(new Attitude(angles[0], angles[2], angles[1]), mode, calibration);
        if (callback != null)
            callback.onUpdate(state);
    }
}
