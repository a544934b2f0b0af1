// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.mission.hotpoint;

import dji.common.model.LocationCoordinate2D;

public class HotpointMission {
    private LocationCoordinate2D hotpoint;
    private double altitude, radius;
    private float angularVelocity;
    private boolean clockwise;
    private HotpointStartPoint startPoint = HotpointStartPoint.NEAREST;

    public HotpointMission() {
    }

    public LocationCoordinate2D getHotpoint() { return hotpoint; }

    public void setHotpoint(LocationCoordinate2D hotpoint) { this.hotpoint = hotpoint; }

    public double getAltitude() { return altitude; }

    public void setAltitude(double altitude) { this.altitude = altitude; }

    public double getRadius() { return radius; }

    public void setRadius(double radius) { this.radius = radius; }

    public float getAngularVelocity() { return angularVelocity; }

    public void setAngularVelocity(float angularVelocity) { this.angularVelocity = angularVelocity; }

    public boolean isClockwise() { return clockwise; }

    public void setClockwise(boolean clockwise) { this.clockwise = clockwise; }

    public HotpointStartPoint getStartPoint() { return startPoint; }

    public void setStartPoint(HotpointStartPoint startPoint) { this.startPoint = startPoint; }

    // The simulated aircraft keeps its heading while circling, so the heading is not kept.
    public void setHeading(HotpointHeading heading) { }
}
