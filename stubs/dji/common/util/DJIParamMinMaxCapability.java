// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.util;

public class DJIParamMinMaxCapability extends DJIParamCapability {
    private final Number min, max;

    public DJIParamMinMaxCapability(boolean isSupported, Number min, Number max) {
        super(isSupported);
        this.min = min;
        this.max = max;
    }

    public Number getMin() { return min; }

    public Number getMax() { return max; }
}
