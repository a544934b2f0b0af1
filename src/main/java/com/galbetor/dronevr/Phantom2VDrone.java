/*
 * Model definition handed to DJIBaseDrone. It sets no attitude limits and adds no key bindings, so
 * those come from the base class. readFrame returns the bytes of the initframe_p2v raw resource,
 * or null if the resource cannot be opened.
 */
package com.galbetor.dronevr;

import java.io.InputStream;

/**
 * Drone definition for this model. Only the init frame and a no-op video link quality are overridden.
 */
public class Phantom2VDrone extends DJIBaseDrone {

    public Phantom2VDrone() {
        super(new DroneInfo(1,
                R.string.drone_name_p2v,
                R.drawable.phantom2,
                "com.galbetor.dronevr.phantom2v",
                "Phantom_2"));
    }

    @Override
    public byte[] readFrame() {
        byte[] initFrame = null;
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_p2v)) {
            int size = stream.available();
            initFrame = new byte[size];
            stream.read(initFrame, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.getLocalizedMessage());
        }
        return initFrame;
    }

    @Override
    public void setVideoLinkQuality(int mode, CompletionCallback callback) {
        // Reports success synchronously for every mode value without contacting the aircraft.
        if (callback != null) callback.completed(null);
    }

}
