// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.flightcontroller;

public class LEDsSettings {
    private final boolean front, rear;

    private LEDsSettings(Builder builder) {
        front = builder.front;
        rear = builder.rear;
    }

    public boolean areFrontLEDsOn() { return front; }

    public boolean areRearLEDsOn() { return rear; }

    // The beacons and status indicator have no getter the app reads, so they are not kept.
    public static final class Builder {
        private boolean front, rear;

        public Builder frontLEDsOn(boolean on) { front = on; return this; }

        public Builder rearLEDsOn(boolean on) { rear = on; return this; }

        public Builder beaconsOn(boolean on) { return this; }

        public Builder statusIndicatorOn(boolean on) { return this; }

        public LEDsSettings build() { return new LEDsSettings(this); }
    }
}
