/*
 * Menu action that pauses a running hotpoint mission through the mission operator. apply shows an
 * in-progress status and sends the pause. HotpointPauseCallback then replaces that status with OK
 * or the error.
 */
package com.galbetor.dronevr;

import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

class HotpointPauseMission extends MenuItem {

    final DroneMenu droneMenu;
    final HotpointMissionOperator operator;

    HotpointPauseMission(DroneMenu droneMenu, String name, int titleRes, HotpointMissionOperator operator) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.operator = operator;
    }

    @Override
    public Boolean isActive(){
        // Active only while the operator reports the mission as executing.
        return operator.getCurrentState().equals(HotpointMissionState.EXECUTING);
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

        operator.pause(new HotpointPauseCallback(this));

    }

}
