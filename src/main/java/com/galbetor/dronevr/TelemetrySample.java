/*
 * Holds one telemetry reading (position, altitude, heading, speed and vertical speed); the
 * constructor sets the previous position and the timestamp to zero.
 */
package com.galbetor.dronevr;

public class TelemetrySample {
    private double latitude;
    private double longitude;
    private double altitude;
    private double lastLatitude;
    private double lastLongitude;
    private long timestamp;
    private double heading;
    private double verticalSpeed;
    private double speed;


    public TelemetrySample(double lat, double lng, double alt, double hdg, double spd, double vspd)
    {
        latitude = lat;
        longitude  = lng;
        altitude = alt;
        heading = hdg;

        lastLatitude = 0.0;
        lastLongitude = 0.0;
        timestamp = 0;

        verticalSpeed = vspd;
        speed = spd;
    }
}
