// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import java.util.ArrayList;
import java.util.List;

import dji.common.airlink.WiFiFrequencyBand;
import dji.common.airlink.WiFiSelectionMode;
import dji.common.airlink.WifiDataRate;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import static dji.common.error.DJISDKError.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// Channel and band are set in custom selection only; the band offers channels 1 to 13 (2.4 GHz), 149 to 165 (5 GHz)
// or both (dual). A band without the current channel moves it to the band's first.
public class WiFiLink extends BaseComponent {
    private static final List<Integer> CHANNELS_2_4 = List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13), CHANNELS_5 = List.of(149, 153, 157, 161, 165);

    WiFiLink() {
        values.put("selectionMode", WiFiSelectionMode.AUTO);
        values.put("channel", 149);
        values.put("band", WiFiFrequencyBand.FREQUENCY_BAND_5_GHZ);
        values.put("dataRate", WifiDataRate.RATE_4_MBPS);
    }

    public void setSelectionMode(WiFiSelectionMode mode, CommonCallbacks.CompletionCallback callback) { set("selectionMode", mode, callback); }

    public void getSelectionMode(CommonCallbacks.CompletionCallbackWith<WiFiSelectionMode> callback) { get("selectionMode", callback); }

    public void getAvailableChannelNumbers(CommonCallbacks.CompletionCallbackWith<Integer[]> callback) { success(callback, channels().toArray(new Integer[0])); }

    public void setChannelNumber(int channel, CommonCallbacks.CompletionCallback callback) {
        set("channel", channel, custom() != null ? custom() : channels().contains(channel) ? null : INVALID_PARAMETERS, callback);
    }

    public void getChannelNumber(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get("channel", callback); }

    public void setFrequencyBand(WiFiFrequencyBand band, CommonCallbacks.CompletionCallback callback) {
        DJIError error = custom();
        if (error == null) {
            values.put("band", band);
            if (!channels().contains(values.get("channel")))
                values.put("channel", channels().get(0));
        }
        set("band", band, error, callback);
    }

    public void getFrequencyBand(CommonCallbacks.CompletionCallbackWith<WiFiFrequencyBand> callback) { get("band", callback); }

    public void setDataRate(WifiDataRate rate, CommonCallbacks.CompletionCallback callback) { set("dataRate", rate, callback); }

    public void getDataRate(CommonCallbacks.CompletionCallbackWith<WifiDataRate> callback) { get("dataRate", callback); }

    private DJIError custom() { return values.get("selectionMode") == WiFiSelectionMode.CUSTOM ? null : COMMAND_EXECUTION_FAILED; }

    private List<Integer> channels() {
        Object band = values.get("band");
        List<Integer> channels = new ArrayList<>(band == WiFiFrequencyBand.FREQUENCY_BAND_5_GHZ ? List.of() : CHANNELS_2_4);
        if (band != WiFiFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ)
            channels.addAll(CHANNELS_5);
        return channels;
    }
}
