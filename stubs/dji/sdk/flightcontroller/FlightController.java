// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.LEDsSettings;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.sdk.base.BaseComponent;
import dji.sdk.battery.Battery;

import static dji.common.error.DJISDKError.*;
import static dji.common.flightcontroller.FlightMode.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// The flight of the simulated aircraft, worked out ten times a second while it flies: take-off climbs to 1.2 m (precision
// take-off to 6 m), landing descends to 0.5 m and waits for confirmation, going home climbs to the go-home height, flies
// home at 10 m/s and lands. It climbs and descends at 3 m/s, and draws 10 A from the battery while flying.
public abstract class FlightController extends BaseComponent {
    private static final double METRES_PER_DEGREE = 111320;
    private final Battery battery;
    private final Compass compass = new Compass(this);
    private FlightControllerState.Callback callback;
    /**
     * The aircraft starts at a fixed position in this stub, unlike the real flight controller,
     * which reports the position from the aircraft's GPS.
     */
    private double latitude = 47.3977, longitude = 8.5456, homeLatitude = latitude, homeLongitude = longitude, angle;
    private float altitude, target, vx, vy, vz, yaw;
    private FlightMode mode = GPS_ATTI;
    private boolean confirmLanding;
    private HotpointMission orbit;
    private Runnable orbitEnded;
    private int flight;
    boolean flying;

    protected FlightController(Battery battery) {
        this.battery = battery;
        // Settings start from these fixed values and are kept only in this object, while the real
        // getters read them from the aircraft.
        values.put("maxHeight", 120);
        values.put("goHomeHeight", 30);
        values.put("orientation", FlightOrientationMode.AIRCRAFT_HEADING);
        values.put("leds", new LEDsSettings.Builder().frontLEDsOn(true).rearLEDsOn(true).build());
        values.put("multipleFlightModes", false);
        values.put("tripod", false);
        values.put("terrainFollow", false);
        values.put("cinematic", false);
        values.put("brakeSensitivity", 50);
        values.put("yawSpeed", 50f);
    }

    public Compass getCompass() { return compass; }

    public void setStateCallback(FlightControllerState.Callback callback) {
        this.callback = callback;
        report();
    }

    public void startTakeoff(CompletionCallback callback) { takeOff(AUTO_TAKEOFF, 1.2f, callback); }

    public void startPrecisionTakeoff(CompletionCallback callback) { takeOff(ASSISTED_TAKEOFF, 6, callback); }

    // Taking off records the home point.
    private void takeOff(FlightMode mode, float height, CompletionCallback callback) {
        result(callback, when(!flying && !compass.isCalibrating(), () -> {
            flying = true;
            homeLatitude = latitude;
            homeLongitude = longitude;
            int id = ++flight;
            later(100, this, () -> tick(id));
            fly(mode, height);
        }));
    }

    public void cancelTakeoff(CompletionCallback callback) { result(callback, when(mode == AUTO_TAKEOFF || mode == ASSISTED_TAKEOFF, this::hover)); }

    public void startLanding(CompletionCallback callback) {
        result(callback, when(flying, () -> {
            endOrbit();
            fly(AUTO_LANDING, 0.5f);
        }));
    }

    public void cancelLanding(CompletionCallback callback) { result(callback, when(mode == AUTO_LANDING || mode == CONFIRM_LANDING, this::hover)); }

    public void confirmLanding(CompletionCallback callback) {
        result(callback, when(confirmLanding, () -> {
            altitude = vx = vy = vz = 0;
            flying = false;
            battery.draw(-1500, 0);
            fly(GPS_ATTI, 0);
        }));
    }

    public void startGoHome(CompletionCallback callback) {
        result(callback, when(flying, () -> {
            endOrbit();
            fly(GO_HOME, Math.max(altitude, (Integer) values.get("goHomeHeight")));
        }));
    }

    public void cancelGoHome(CompletionCallback callback) { result(callback, when(mode == GO_HOME, this::hover)); }

    public void setHomeLocationUsingAircraftCurrentLocation(CompletionCallback callback) {
        homeLatitude = latitude;
        homeLongitude = longitude;
        result(callback, null);
        report();
    }

    // Stand-in: the hotpoint mission operator has it circle mission (null: hover); ended runs when landing or going home
    // takes over. Refused (false) unless it flies and is not landing.
    public boolean orbit(HotpointMission mission, Runnable ended) {
        if (!flying || mode == AUTO_LANDING || mode == CONFIRM_LANDING)
            return false;
        orbit = mission;
        orbitEnded = ended;
        if (mission == null) {
            hover();
            return true;
        }
        LocationCoordinate2D centre = mission.getHotpoint();
        double north = (latitude - centre.getLatitude()) * METRES_PER_DEGREE, east = (longitude - centre.getLongitude()) * metresPerDegreeEast();
        switch (mission.getStartPoint()) {
            case NORTH: angle = 0; break;
            case EAST: angle = 90; break;
            case SOUTH: angle = 180; break;
            case WEST: angle = 270; break;
            default: angle = Math.toDegrees(Math.atan2(east, north));
        }
        fly(GPS_HOT_POINT, (float) mission.getAltitude());
        return true;
    }

    private void endOrbit() {
        Runnable ended = orbitEnded;
        orbit = null;
        orbitEnded = null;
        if (ended != null)
            ended.run();
    }

    private DJIError when(boolean possible, Runnable command) {
        if (!possible)
            return COMMAND_EXECUTION_FAILED;
        command.run();
        return null;
    }

    private void hover() { fly(hoverMode(), altitude); }

    private FlightMode hoverMode() {
        return Boolean.TRUE.equals(values.get("tripod")) ? TRIPOD : Boolean.TRUE.equals(values.get("terrainFollow")) ? TERRAIN_FOLLOW : GPS_ATTI;
    }

    private void fly(FlightMode mode, float height) {
        this.mode = mode;
        target = Math.min(height, (Integer) values.get("maxHeight"));
        confirmLanding = false;
        report();
    }

    private double metresPerDegreeEast() { return METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude)); }

    private void tick(int id) {
        if (id != flight || !flying)
            return;
        double lastLatitude = latitude, lastLongitude = longitude;
        float lastAltitude = altitude;
        if (orbit != null) {
            angle += orbit.getAngularVelocity() / 10 * (orbit.isClockwise() ? 1 : -1);
            double radius = orbit.getRadius(), bearing = Math.toRadians(angle);
            latitude = orbit.getHotpoint().getLatitude() + radius * Math.cos(bearing) / METRES_PER_DEGREE;
            longitude = orbit.getHotpoint().getLongitude() + radius * Math.sin(bearing) / metresPerDegreeEast();
        } else if (mode == GO_HOME && altitude >= target) {
            double north = (homeLatitude - latitude) * METRES_PER_DEGREE, east = (homeLongitude - longitude) * metresPerDegreeEast();
            double step = Math.min(1, 1 / Math.hypot(north, east));
            latitude += north * step / METRES_PER_DEGREE;
            longitude += east * step / metresPerDegreeEast();
            if (step == 1)
                fly(AUTO_LANDING, 0.5f);
        }
        altitude += Math.max(-0.3f, Math.min(0.3f, target - altitude));
        if ((mode == AUTO_TAKEOFF || mode == ASSISTED_TAKEOFF) && altitude >= target)
            mode = hoverMode();
        if (mode == AUTO_LANDING && altitude <= target) {
            mode = CONFIRM_LANDING;
            confirmLanding = true;
        }
        vx = (float) ((latitude - lastLatitude) * METRES_PER_DEGREE * 10);
        vy = (float) ((longitude - lastLongitude) * metresPerDegreeEast() * 10);
        vz = (lastAltitude - altitude) * 10;
        if (Math.hypot(vx, vy) > 0.5)
            yaw = (float) Math.toDegrees(Math.atan2(vy, vx));
        battery.draw(-10000, 100);
        report();
        later(100, this, () -> tick(id));
    }

    private void report() {
        // Pitch and roll are always reported as 0 in this stub, unlike a real aircraft, whose
        // attitude follows its actual tilt.
        FlightControllerState state = new FlightControllerState(new Attitude(0, 0, yaw), new LocationCoordinate3D(latitude, longitude, altitude),
                new LocationCoordinate2D(homeLatitude, homeLongitude), vx, vy, vz, mode, (FlightOrientationMode) values.get("orientation"), 14, flying, confirmLanding);
        if (callback != null)
            callback.onUpdate(state);
    }

    // 20 to 500 m.
    public void setMaxFlightHeight(int height, CompletionCallback callback) { set("maxHeight", height, height < 20 || height > 500 ? INVALID_PARAMETERS : null, callback); }

    public void getMaxFlightHeight(CompletionCallbackWith<Integer> callback) { get("maxHeight", callback); }

    // 20 m up to the max flight height.
    public void setGoHomeHeightInMeters(int height, CompletionCallback callback) {
        set("goHomeHeight", height, height < 20 || height > (Integer) values.get("maxHeight") ? INVALID_PARAMETERS : null, callback);
    }

    public void getGoHomeHeightInMeters(CompletionCallbackWith<Integer> callback) { get("goHomeHeight", callback); }

    public void setFlightOrientationMode(FlightOrientationMode orientation, CompletionCallback callback) {
        set("orientation", orientation, callback);
        report();
    }

    public void setLEDsEnabledSettings(LEDsSettings settings, CompletionCallback callback) { set("leds", settings, callback); }

    public void getLEDsEnabledSettings(CompletionCallbackWith<LEDsSettings> callback) { get("leds", callback); }

    public void setMultipleFlightModeEnabled(boolean enabled, CompletionCallback callback) { set("multipleFlightModes", enabled, callback); }

    public void getMultipleFlightModeEnabled(CompletionCallbackWith<Boolean> callback) { get("multipleFlightModes", callback); }

    // Tripod and terrain follow modes show in the flight mode while hovering.
    public void setTripodModeEnabled(boolean enabled, CompletionCallback callback) {
        set("tripod", enabled, callback);
        hoverModeChanged();
    }

    public void getTripodModeEnabled(CompletionCallbackWith<Boolean> callback) { get("tripod", callback); }

    public void setTerrainFollowModeEnabled(Boolean enabled, CompletionCallback callback) {
        set("terrainFollow", enabled, callback);
        hoverModeChanged();
    }

    public void getTerrainFollowModeEnabled(CompletionCallbackWith<Boolean> callback) { get("terrainFollow", callback); }

    private void hoverModeChanged() {
        if (flying && (mode == GPS_ATTI || mode == TRIPOD || mode == TERRAIN_FOLLOW))
            mode = hoverMode();
        report();
    }

    public void setCinematicModeEnabled(boolean enabled, CompletionCallback callback) { set("cinematic", enabled, callback); }

    public void getCinematicModeEnabled(CompletionCallbackWith<Boolean> callback) { get("cinematic", callback); }

    // 10 to 100.
    public void setCinematicBrakeSensitivity(int sensitivity, CompletionCallback callback) {
        set("brakeSensitivity", sensitivity, sensitivity < 10 || sensitivity > 100 ? INVALID_PARAMETERS : null, callback);
    }

    public void getCinematicBrakeSensitivity(CompletionCallbackWith<Integer> callback) { get("brakeSensitivity", callback); }

    public void setCinematicYawSpeed(float speed, CompletionCallback callback) { set("yawSpeed", speed, callback); }

    public void getCinematicYawSpeed(CompletionCallbackWith<Float> callback) { get("yawSpeed", callback); }
}
