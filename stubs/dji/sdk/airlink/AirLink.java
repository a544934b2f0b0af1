// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.airlink;

import dji.common.airlink.SignalQualityCallback;
import dji.common.product.Model;
import dji.sdk.base.BaseComponent;

// The model decides the link: Lightbridge (Inspire 1, Phantom 3 Advanced/Professional, Phantom 4 family), OcuSync (Mavic Pro,
// Mavic 2, Mavic Air 2, Air 2S, Mini 2), else WiFi. Both directions report full signal quality.
public class AirLink extends BaseComponent {
    private static boolean autoUpdateCountryCode = true;
    private final LightbridgeLink lightbridgeLink;
    private final OcuSyncLink ocuSyncLink;
    private final WiFiLink wiFiLink;

    // Stand-in: the air link of a model.
    public AirLink(Model model) {
        String m = model.name();
        lightbridgeLink = m.matches("INSPIRE_1|PHANTOM_3_ADVANCED|PHANTOM_3_PROFESSIONAL|PHANTOM_4.*") ? new LightbridgeLink() : null;
        ocuSyncLink = m.matches("MAVIC_PRO|MAVIC_2.*|MAVIC_AIR_2|DJI_AIR_2S|DJI_MINI_2") ? new OcuSyncLink() : null;
        wiFiLink = lightbridgeLink == null && ocuSyncLink == null ? new WiFiLink() : null;
    }

    public static void setAutoUpdateCountryCodeEnabled(boolean enabled) { autoUpdateCountryCode = enabled; }

    public static boolean getAutoUpdateCountryCodeEnabled() { return autoUpdateCountryCode; }

    public LightbridgeLink getLightbridgeLink() { return lightbridgeLink; }

    public OcuSyncLink getOcuSyncLink() { return ocuSyncLink; }

    public WiFiLink getWiFiLink() { return wiFiLink; }

    /**
     * The quality is reported once, when the callback is set, unlike the SDK, which keeps
     * reporting while connected.
     */
    public void setUplinkSignalQualityCallback(SignalQualityCallback callback) { reportSignal(callback); }

    public void setDownlinkSignalQualityCallback(SignalQualityCallback callback) { reportSignal(callback); }

    private void reportSignal(SignalQualityCallback callback) {
        if (callback != null)
            callback.onUpdate(100);
    }
}
