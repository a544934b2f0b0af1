// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.flightcontroller;

import dji.common.model.LocationCoordinate2D;

public class FlightControllerState {
    private final Attitude attitude;
    private final LocationCoordinate3D location;
    private final LocationCoordinate2D home;
    private final float vx, vy, vz;
    private final FlightMode mode;
    private final FlightOrientationMode orientation;
    private final int satellites;
    private final boolean flying;
    private boolean landingConfirmation;

    // Stand-in: a snapshot made by the simulated flight controller (velocities north, east, down in m/s).
    public FlightControllerState(Attitude attitude, LocationCoordinate3D location, LocationCoordinate2D home, float vx, float vy, float vz,
                                 FlightMode mode, FlightOrientationMode orientation, int satellites, boolean flying, boolean landingConfirmation) {
        this.attitude = attitude;
        this.location = location;
        this.home = home;
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
        this.mode = mode;
        this.orientation = orientation;
        this.satellites = satellites;
        this.flying = flying;
        this.landingConfirmation = landingConfirmation;
    }

    public Attitude getAttitude() { return attitude; }

    public LocationCoordinate3D getAircraftLocation() { return location; }

    public LocationCoordinate2D getHomeLocation() { return home; }

    public float getVelocityX() { return vx; }

    public float getVelocityY() { return vy; }

    public float getVelocityZ() { return vz; }

    public FlightMode getFlightMode() { return mode; }

    public FlightOrientationMode getOrientationMode() { return orientation; }

    public int getSatelliteCount() { return satellites; }

    public boolean isFlying() { return flying; }

    public boolean isLandingConfirmationNeeded() { return landingConfirmation; }

    public void setIslandingConfirmationNeeded(boolean needed) { landingConfirmation = needed; }

    public interface Callback {
        void onUpdate(FlightControllerState state);
    }
}
