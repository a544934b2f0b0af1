// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.flightcontroller;

public class Attitude {
    public final double pitch, roll, yaw;

    public Attitude(double pitch, double roll, double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }
}
