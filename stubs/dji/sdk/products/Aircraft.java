// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.products;

import dji.common.product.Model;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.remotecontroller.RemoteController;

// A simulated aircraft: new Aircraft(Model.MAVIC_PRO) reports that model, and the model decides its camera and air link.
// Hand it to DJISDKManager.getInstance().setConnectedProduct(...) to connect it.
public class Aircraft extends BaseProduct {
    private final FlightController flightController;
    private final RemoteController remoteController;

    public Aircraft(Model model) {
        super(model);
        camera = add(new Camera(model) { });
        gimbal = add(new Gimbal() { });
        battery = add(new Battery() { });
        airLink = add(new AirLink(model));
        flightController = add(new FlightController(battery) { });
        remoteController = add(new RemoteController() { });
    }

    public FlightController getFlightController() { return flightController; }

    public RemoteController getRemoteController() { return remoteController; }
}
