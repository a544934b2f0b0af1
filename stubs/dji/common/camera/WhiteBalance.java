// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.camera;

public class WhiteBalance {
    private final SettingsDefinitions.WhiteBalancePreset preset;

    public WhiteBalance(SettingsDefinitions.WhiteBalancePreset preset) {
        this.preset = preset;
    }

    public SettingsDefinitions.WhiteBalancePreset getWhiteBalancePreset() { return preset; }
}
