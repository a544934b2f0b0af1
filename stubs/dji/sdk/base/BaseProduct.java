// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.base;

import java.util.ArrayList;
import java.util.List;

import dji.common.product.Model;
import dji.sdk.airlink.AirLink;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;

public abstract class BaseProduct {
    private final Model model;
    private final List<BaseComponent> components = new ArrayList<>();
    private boolean connected = true;
    protected Camera camera;
    protected Gimbal gimbal;
    protected Battery battery;
    protected AirLink airLink;

    // Stand-in: a connected product reporting model.
    protected BaseProduct(Model model) {
        this.model = model;
    }

    protected <C extends BaseComponent> C add(C component) {
        components.add(component);
        return component;
    }

    public Model getModel() { return model; }

    public boolean isConnected() { return connected; }

    public Camera getCamera() { return camera; }

    public Gimbal getGimbal() { return gimbal; }

    public Battery getBattery() { return battery; }

    public AirLink getAirLink() { return airLink; }

    // Disconnects the product and its components (stopping the video feed and the simulation).
    public void destroy() {
        connected = false;
        for (BaseComponent c : components)
            c.destroy();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + " " + model; }

    // The stand-in reports no component changes (the components are there from the start).
    public enum ComponentKey {
    }
}
