/*
 * Menu action that builds and starts a hotpoint mission circling the aircraft's current position.
 * It reads the start point, heading, direction, radius, altitude and speed from six other menu
 * entries. It abandons the request if any of those values, the aircraft or the operator is
 * missing. Otherwise it converts the circle speed into the angular velocity the mission takes and
 * sends the start request with HotpointStartCallback, which replaces the in-progress status with
 * the result.
 */
package com.galbetor.dronevr;

import dji.common.mission.hotpoint.HotpointHeading;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.mission.hotpoint.HotpointStartPoint;
import dji.common.model.LocationCoordinate2D;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

class HotpointStartMission extends MenuItem {

    final DroneMenu droneMenu;
    /**
     * Each of the six entries must hold a value of the type apply casts to: HotpointStartPoint,
     * HotpointHeading, Boolean, Double, Double and Float, in field order.
     */
    final MenuItem startPointSetting;
    final MenuItem headingSetting;
    final MenuItem clockwiseSetting;
    final MenuItem radiusSetting;
    final MenuItem altitudeSetting;
    final MenuItem speedSetting;
    final HotpointMissionOperator operator;


    HotpointStartMission(DroneMenu droneMenu, String name, int titleRes, MenuItem startPointSetting, MenuItem headingSetting, MenuItem clockwiseSetting, MenuItem radiusSetting, MenuItem altitudeSetting, MenuItem speedSetting, HotpointMissionOperator operator) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.startPointSetting = startPointSetting;
        this.headingSetting = headingSetting;
        this.clockwiseSetting = clockwiseSetting;
        this.radiusSetting = radiusSetting;
        this.altitudeSetting = altitudeSetting;
        this.speedSetting = speedSetting;
        this.operator = operator;
    }

    @Override
    public void apply(boolean silent) {

        // All six values are read and cast before any check, so the casts run even when the
        // aircraft or operator is missing.
        HotpointStartPoint startPoint = (HotpointStartPoint)startPointSetting.getValue();
        HotpointHeading heading = (HotpointHeading)headingSetting.getValue();
        Boolean clockwise = (Boolean)clockwiseSetting.getValue();
        Double radius = (Double)radiusSetting.getValue();
        Double altitude = (Double)altitudeSetting.getValue();
        Float speed = (Float)speedSetting.getValue();

        // Each check below ends the request quietly and leaves the status as it was.
        if (droneMenu.drone.aircraft == null) {
            return;
        }

        if (operator == null) {
            return;
        }

        if (startPoint == null) {
            return;
        }

        if (heading == null) {
            return;
        }

        if (clockwise == null) {
            return;
        }

        if (radius == null) {
            return;
        }

        if (altitude == null) {
            return;
        }

        if (speed == null) {
            return;
        }

        HotpointMission hotpointMission = new HotpointMission();
        // The centre is the aircraft's location at the moment of apply, taken from the cached
        // flight-controller state rather than from any menu entry.
        hotpointMission.setHotpoint(new LocationCoordinate2D(droneMenu.drone.flightControllerState.getAircraftLocation().getLatitude(), droneMenu.drone.flightControllerState.getAircraftLocation().getLongitude()));
        hotpointMission.setStartPoint(startPoint);
        hotpointMission.setHeading(heading);
        hotpointMission.setAltitude(altitude);

        // convert the speed along the circle into an angular velocity in degrees per second

        double perimeter = 2.0 * Math.PI * radius;
        // A full 360 degrees divided by the time per lap, where speed and radius share a length
        // unit. For example, speed 5 and radius 10 give a perimeter of about 62.83, so 360 * 5 /
        // 62.83 ≈ 28.65 degrees per second.
        float angularVelocity = (float) (360F * speed.floatValue() / perimeter);
        hotpointMission.setAngularVelocity(angularVelocity);

        hotpointMission.setRadius(radius);
        hotpointMission.setClockwise(clockwise);

        // The status is set before the request so that the callback's result replaces it.
        setStatusRes(R.string.menu_dji_in_progress);

        operator.startMission(hotpointMission, new HotpointStartCallback(this));
    }

}
