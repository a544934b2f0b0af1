// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.LightbridgeDataRate;
import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import static dji.common.error.DJISDKError.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// Channel and band are set in manual channel selection only; channels 13 to 20.
public class LightbridgeLink extends BaseComponent {
    private static final Integer[] CHANNELS = {13, 20};

    LightbridgeLink() {
        values.put("dataRate", LightbridgeDataRate.BANDWIDTH_8_MBPS);
        values.put("selectionMode", ChannelSelectionMode.AUTO);
        values.put("channel", 13);
        values.put("band", LightbridgeFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ);
    }

    public void setDataRate(LightbridgeDataRate rate, CommonCallbacks.CompletionCallback callback) { set("dataRate", rate, callback); }

    public void getDataRate(CommonCallbacks.CompletionCallbackWith<LightbridgeDataRate> callback) { get("dataRate", callback); }

    public void setChannelSelectionMode(ChannelSelectionMode mode, CommonCallbacks.CompletionCallback callback) { set("selectionMode", mode, callback); }

    public void getChannelSelectionMode(CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode> callback) { get("selectionMode", callback); }

    public void getChannelRange(CommonCallbacks.CompletionCallbackWith<Integer[]> callback) { success(callback, CHANNELS.clone()); }

    public void setChannelNumber(int channel, CommonCallbacks.CompletionCallback callback) {
        set("channel", channel, manual() != null ? manual() : channel < CHANNELS[0] || channel > CHANNELS[1] ? INVALID_PARAMETERS : null, callback);
    }

    public void getChannelNumber(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get("channel", callback); }

    public void setFrequencyBand(LightbridgeFrequencyBand band, CommonCallbacks.CompletionCallback callback) { set("band", band, manual(), callback); }

    public void getFrequencyBand(CommonCallbacks.CompletionCallbackWith<LightbridgeFrequencyBand> callback) { get("band", callback); }

    private DJIError manual() { return values.get("selectionMode") == ChannelSelectionMode.MANUAL ? null : COMMAND_EXECUTION_FAILED; }
}
