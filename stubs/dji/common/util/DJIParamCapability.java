// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.util;

public class DJIParamCapability {
    protected boolean isSupported;

    public DJIParamCapability(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public boolean isSupported() { return isSupported; }
}
