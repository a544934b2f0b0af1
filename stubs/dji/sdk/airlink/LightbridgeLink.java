// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import dji.common.airlink.LightbridgeDataRate;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class LightbridgeLink extends BaseComponent {
    LightbridgeLink() {
        values.put("dataRate", LightbridgeDataRate.BANDWIDTH_8_MBPS);
    }

    public void setDataRate(LightbridgeDataRate rate, CommonCallbacks.CompletionCallback callback) { set("dataRate", rate, callback); }

    public void getDataRate(CommonCallbacks.CompletionCallbackWith<LightbridgeDataRate> callback) { get("dataRate", callback); }
}
