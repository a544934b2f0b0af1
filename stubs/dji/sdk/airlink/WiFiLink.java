// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import dji.common.airlink.WiFiSelectionMode;
import dji.common.airlink.WifiDataRate;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class WiFiLink extends BaseComponent {
    WiFiLink() {
        values.put("selectionMode", WiFiSelectionMode.AUTO);
        values.put("channel", 149);
        values.put("dataRate", WifiDataRate.RATE_4_MBPS);
    }

    public void setSelectionMode(WiFiSelectionMode mode, CommonCallbacks.CompletionCallback callback) { set("selectionMode", mode, callback); }

    public void getSelectionMode(CommonCallbacks.CompletionCallbackWith<WiFiSelectionMode> callback) { get("selectionMode", callback); }

    public void getChannelNumber(CommonCallbacks.CompletionCallbackWith<Integer> callback) { get("channel", callback); }

    public void getDataRate(CommonCallbacks.CompletionCallbackWith<WifiDataRate> callback) { get("dataRate", callback); }
}
