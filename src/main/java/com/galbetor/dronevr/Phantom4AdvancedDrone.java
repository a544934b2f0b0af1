/*
 * Drone model built on DJIBaseDrone that supplies its own DroneInfo and attitudeLimits sample,
 * appends a focus control to the inherited channel list, loads a byte array from the raw resource
 * initframe_p4p, and returns a fixed battery value.
 */
package com.galbetor.dronevr;

import java.io.InputStream;
import java.util.ArrayList;

public class Phantom4AdvancedDrone extends DJIBaseDrone {

    public Phantom4AdvancedDrone() {
        super(new DroneInfo(11, R.string.drone_name_p4a, R.drawable.phantom4p, "com.galbetor.dronevr.phantom4a", "PHANTOM_4_ADVANCED"));

        // Assigned after the superclass constructor returns, so this sample is the one the object
        // holds once construction ends.
        attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120, 120);
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        ArrayList<KeyBinding> channels = super.getChannels();
        channels.add(new KeyBinding("Focus", App.getContext().getString(R.string.command_focus_camera), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onPress(final float value) {

            }

            @Override
            public void onRelease(final float value) {
                // Focus is requested only on release, always at the fixed point (0.5, 0.5); the
                // input value is not used.
                Phantom4AdvancedDrone.this.setFocusTarget(0.5f, 0.5f, new CompletionCallback() {
                    @Override
                    public void completed(Error error) {
                        // The status is reported whenever the callback fires, whatever error it
                        // carries; the local copy makes the null check and the call use the same
                        // reference.
                        EventListener l = Phantom4AdvancedDrone.this.eventListener;
                        if (l != null) {
                            l.onStatusChanged(Phantom4AdvancedDrone.this, App.getContext().getString(R.string.focusing));
                        }
                    }
                });
            }

        }, false, new int[]{2002, 2002}));
        return channels;
    }

    @Override
    public byte[] readFrame() {
        byte[] data = null;
        // The stream is closed by try-with-resources; any exception is logged and null is returned
        // if the buffer was not yet allocated.
        try (InputStream ins = App.getContext().getResources().openRawResource(R.raw.initframe_p4p)) {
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
        return 3;
    }
}
