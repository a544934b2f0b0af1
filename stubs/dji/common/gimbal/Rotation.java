// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

// An angle or speed of Float.MAX_VALUE leaves that axis alone.
public class Rotation {
    private final RotationMode mode;
    private final float pitch, roll, yaw;

    private Rotation(Builder builder) {
        mode = builder.mode;
        pitch = builder.pitch;
        roll = builder.roll;
        yaw = builder.yaw;
    }

    public RotationMode getMode() { return mode; }

    public float getPitch() { return pitch; }

    public float getRoll() { return roll; }

    public float getYaw() { return yaw; }

    // The time is how long an absolute move may take; the simulated gimbal moves at once, so it is not kept.
    public static final class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        private float pitch = Float.MAX_VALUE, roll = Float.MAX_VALUE, yaw = Float.MAX_VALUE;

        public Builder mode(RotationMode mode) { this.mode = mode; return this; }

        public Builder pitch(float pitch) { this.pitch = pitch; return this; }

        public Builder roll(float roll) { this.roll = roll; return this; }

        public Builder yaw(float yaw) { this.yaw = yaw; return this; }

        public Builder time(double time) { return this; }

        public Rotation build() { return new Rotation(this); }
    }
}
