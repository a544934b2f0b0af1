/*
 * Drone profile for one aircraft model. The constructor fixes its DroneInfo and telemetry limits.
 * The overrides add a centring key binding to the base channels, return fixed numbers for
 * capabilities, battery level and update interval, and load an initial frame from a raw resource.
 */
package com.galbetor.dronevr;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

public class Inspire1Drone extends DJIBaseDrone {

    public Inspire1Drone() {
        super(new DroneInfo(4, R.string.drone_name_inspire1, R.drawable.inspire1, "com.galbetor.dronevr.inspire1", "INSPIRE_1"));

        // Attitude and speed limits are built from identical arguments.
        attitudeLimits = new TelemetrySample(
                1.0, 0.0, 0.0,
                1.2,
                -120.0, 120.0);

        speedLimits = new TelemetrySample(
                1.0, 0.0, 0.0,
                1.2,
                -120.0, 120.0);
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        ArrayList<KeyBinding> channels = super.getChannels();
        Context context = App.getContext();
        // Appended after the base class channels. Both press and release reset the orientation
        // sensor's heading, so one key stroke resets it twice.
        channels.add(new KeyBinding(
                "Center",
                context.getString(R.string.command_center),
                new ControllerInputMapper.ControlOutput() {
                    @Override
                    public void onPress(float state) {
                        OrientationSensor.getInstance().resetHeading();
                    }

                    @Override
                    public void onRelease(float state) { OrientationSensor.getInstance().resetHeading(); }
                },
                false,
                new int[] {2001, 0 }
        ));
        return channels;
    }

    @Override
    public int getCapabilities() {
        // Each call also sets the orientation sensor's smoothing factor, so asking for
        // capabilities changes sensor state.
        OrientationSensor.getInstance().setSmoothingFactor(0.06f);
        return 7;
    }

    @Override
    public int getBatteryLevel() {
        return 8;
    }

    @Override
    public int getUpdateInterval() {
        return 9;
    }

    @Override
    public  byte[] readFrame() {
        byte[] buf = null;
        try (InputStream is = App.getContext().getResources().openRawResource(R.raw.initframe_p3p)) {
            int size = is.available();
            buf = new byte[size];
            is.read(buf, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.getLocalizedMessage());
        }
        return buf;
    }
}
