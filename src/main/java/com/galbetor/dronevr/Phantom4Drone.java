/*
 * Model definition handed to DJIBaseDrone. The constructor passes identity data and replaces
 * attitudeLimits, and getBatteryLevel returns a fixed value without querying the aircraft.
 * readFrame returns the bytes of the initframe_p4 raw resource, or null if opening it throws.
 */
package com.galbetor.dronevr;

import java.io.InputStream;

public class Phantom4Drone extends DJIBaseDrone {

    public Phantom4Drone() {
        super(new DroneInfo(6,
            R.string.drone_name_p4,
            R.drawable.phantom4,
                "com.galbetor.dronevr.phantom4",
            "PHANTOM_4"));
        attitudeLimits = new TelemetrySample(1,0,0,1.2,-120,120);
    }

    @Override
    public byte[] readFrame() {
        byte[] initFrame = null;
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_p4)) {
            int size = stream.available();
            initFrame = new byte[size];
            // One read fills a buffer sized by available(), and the stream is closed by
            // try-with-resources.
            stream.read(initFrame, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return initFrame;
    }

    @Override
    public int getBatteryLevel() {
        return 3;
    }
}
