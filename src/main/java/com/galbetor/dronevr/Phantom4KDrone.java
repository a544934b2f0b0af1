/*
 * Declares a drone model on DJIBaseDrone with its own DroneInfo, attitudeLimits sample, a byte
 * array read from the raw resource initframe_p4k, and a fixed battery value; unlike the Pro and
 * Advanced models it adds no focus control.
 */
package com.galbetor.dronevr;

import java.io.InputStream;

public class Phantom4KDrone extends DJIBaseDrone {

    public Phantom4KDrone() {
        super(new DroneInfo(7, R.string.drone_name_p4k, R.drawable.phantom4k, "com.galbetor.dronevr.phantom4k", "Phantom_3_4K"));

        attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120, 120);
    }

    @Override
    public byte[] readFrame() {
        byte[] data = null;
        // Any exception is logged, and whatever data holds at that point is returned: null if
        // nothing was allocated yet.
        try (InputStream ins = App.getContext().getResources().openRawResource(R.raw.initframe_p4k)) {
            int size = ins.available();

            // Read the entire resource into a local byte buffer.
            data = new byte[size];
            ins.read(data, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return data;
    }

    @Override
    public int getBatteryLevel() {
        return 4;
    }
}
