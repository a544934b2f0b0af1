/*
 * Menu action that resumes a paused hotpoint mission through the mission operator. apply shows an
 * in-progress status and sends the resume. HotpointResumeCallback then replaces that status with
 * OK or the error.
 */
package com.galbetor.dronevr;

import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;

class HotpointResumeMission extends MenuItem {

    final DroneMenu droneMenu;
    final HotpointMissionOperator operator;


    HotpointResumeMission(DroneMenu droneMenu, String name, int titleRes, HotpointMissionOperator operator) {
        super(name, titleRes);
        this.droneMenu = droneMenu;
        this.operator = operator;
    }

    @Override
    public Boolean isActive(){
        // Active only while the mission is paused.
        return operator.getCurrentState().equals(HotpointMissionState.EXECUTION_PAUSED);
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

        operator.resume(new HotpointResumeCallback(this));

    }

}
