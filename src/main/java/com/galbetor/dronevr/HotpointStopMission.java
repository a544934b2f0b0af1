/*
 * Menu action that stops a hotpoint mission through the mission operator. apply shows an
 * in-progress status and sends the stop. HotpointStopCallback then replaces that status with OK or
 * the error.
 */
package com.galbetor.dronevr;

import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

class HotpointStopMission extends MenuItem {

    final DroneMenu droneMenu;
    final HotpointMissionOperator operator;


    HotpointStopMission(DroneMenu droneMenu, String name, int titleRes, HotpointMissionOperator operator) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.operator = operator;
    }

    @Override
    public Boolean isActive(){
        // Active in every state except ready-to-execute, so stop is offered while executing, while
        // paused and in any other state.
        return !operator.getCurrentState().equals(HotpointMissionState.READY_TO_EXECUTE);
    }

    @Override
    public void load() {
        // There is nothing to read back, so loading just clears any previous status.
        setStatusText("");
    }

    @Override
    public void apply(boolean silent) {

        // Without an aircraft or an operator, apply returns and leaves the status unchanged.
        if (droneMenu.drone.aircraft == null) {
            return;
        }

        if (operator == null) {
            return;
        }

        setStatusRes(R.string.menu_dji_in_progress);

        operator.stop(new HotpointStopCallback(this));

    }

}
