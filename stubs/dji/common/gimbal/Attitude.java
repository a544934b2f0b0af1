// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.gimbal;

public class Attitude {
    private final float pitch, roll, yaw;

    public Attitude(float pitch, float roll, float yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public float getPitch() { return pitch; }

    public float getRoll() { return roll; }

    public float getYaw() { return yaw; }
}
