// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import java.util.Arrays;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.OcuSyncBandwidth;
import dji.common.airlink.OcuSyncFrequencyBand;
import dji.common.airlink.OcuSyncWarningMessage;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import static dji.common.error.DJISDKError.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// Channel, bandwidth and band are set in manual channel selection only; channels 0 to 14; dual, 2.4 and 5.8 GHz bands.
// The video data rate follows the bandwidth: 10, 20 or 40 Mbps.
public class OcuSyncLink extends BaseComponent {
    private static final Integer[] CHANNELS = {0, 14};
    private static final OcuSyncFrequencyBand[] BANDS = {OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL, OcuSyncFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ,
            OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ};
    private VideoDataRateCallback dataRateCallback;

    OcuSyncLink() {
        values.put("selectionMode", ChannelSelectionMode.AUTO);
        values.put("channel", 7);
        values.put("bandwidth", OcuSyncBandwidth.Bandwidth20MHz);
        values.put("band", OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL);
    }

    public void setChannelSelectionMode(ChannelSelectionMode mode, CommonCallbacks.CompletionCallback callback) { set("selectionMode", mode, callback); }

    public void getChannelSelectionMode(CommonCallbacks.CompletionCallbackWith<ChannelSelectionMode> callback) { get("selectionMode", callback); }

    public void getChannelNumberValidRange(CommonCallbacks.CompletionCallbackWith<Integer[]> callback) { success(callback, CHANNELS.clone()); }

    public void setChannelNumber(int channel, CommonCallbacks.CompletionCallback callback) {
        set("channel", channel, manual() != null ? manual() : channel < CHANNELS[0] || channel > CHANNELS[1] ? INVALID_PARAMETERS : null, callback);
    }

    public void getChannelNumber(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get("channel", callback); }

    public void setChannelBandwidth(OcuSyncBandwidth bandwidth, CommonCallbacks.CompletionCallback callback) {
        set("bandwidth", bandwidth, manual(), callback);
        reportDataRate();
    }

    public void getChannelBandwidth(CommonCallbacks.CompletionCallbackWith<OcuSyncBandwidth> callback) { get("bandwidth", callback); }

    public void setFrequencyBand(OcuSyncFrequencyBand band, CommonCallbacks.CompletionCallback callback) {
        set("band", band, manual() != null ? manual() : Arrays.asList(BANDS).contains(band) ? null : INVALID_PARAMETERS, callback);
    }

    public void getFrequencyBand(CommonCallbacks.CompletionCallbackWith<OcuSyncFrequencyBand> callback) { get("band", callback); }

    public void getSupportedFrequencyBands(CommonCallbacks.CompletionCallbackWith<OcuSyncFrequencyBand[]> callback) { success(callback, BANDS.clone()); }

    public synchronized void setVideoDataRateCallback(VideoDataRateCallback callback) {
        dataRateCallback = callback;
        reportDataRate();
    }

    // A healthy simulated link raises no warnings.
    public synchronized void setWarningMessagesCallback(WarningMessagesCallback callback) { }

    private DJIError manual() { return values.get("selectionMode") == ChannelSelectionMode.MANUAL ? null : COMMAND_EXECUTION_FAILED; }

    private void reportDataRate() {
        Object bandwidth = values.get("bandwidth");
        // The rate is fixed by the bandwidth and reported only when the callback is set or a
        // bandwidth is requested, even a refused one, where the SDK's callback reports the rate
        // the link is actually running at.
        float rate = bandwidth == OcuSyncBandwidth.Bandwidth40MHZ ? 40 : bandwidth == OcuSyncBandwidth.Bandwidth20MHz ? 20 : 10;
        if (dataRateCallback != null)
            dataRateCallback.onUpdate(rate);
    }

    public interface VideoDataRateCallback {
        void onUpdate(float rate);
    }

    public interface WarningMessagesCallback {
        void onReceive(OcuSyncWarningMessage[] messages);
    }
}
