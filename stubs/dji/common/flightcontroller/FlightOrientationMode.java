// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.flightcontroller;

public enum FlightOrientationMode {
    COURSE_LOCK, HOME_LOCK, AIRCRAFT_HEADING
}
