// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.model;

public class LocationCoordinate2D implements java.io.Serializable {
    private final double latitude, longitude;

    public LocationCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
