/*
 * Model definition for DJIBaseDrone that adds two controller bindings to the inherited channel
 * list, and both act on button release. Record toggles video recording, and Photo takes a picture.
 * On a successful shot it sends a status message to the event listener and plays the shutter
 * sound. readFrame loads the initframe_p3s raw resource, and getBatteryLevel returns a constant.
 */
package com.galbetor.dronevr;

import java.io.InputStream;
import java.util.ArrayList;

public class Phantom3StandardDrone extends DJIBaseDrone {

    public Phantom3StandardDrone() {
        super(new DroneInfo(5,
                R.string.drone_name_p3s,
                R.drawable.phantom3s,
                "com.galbetor.dronevr.phantom3s",
                "PHANTOM_3_STANDARD"));
        attitudeLimits = new TelemetrySample(1,0,0,1.2,-120,120);
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        // Bindings are appended after the inherited ones, so Record and Photo come last, in that
        // order.
        final ArrayList<KeyBinding> list = super.getChannels();
        list.add(new KeyBinding("Record", App.getContext().getString(R.string.command_record_video),  new ControllerInputMapper.ControlOutput(){
            @Override
            public void onPress(float value) {
            }

            @Override
            public void onRelease(float value) {
                // Acts on release as a toggle: stopRecording() stops the recording while isRecording()
                // is true, otherwise startRecording() starts one.
                // No callback is given, so results are not reported.
                if (isRecording()) {
                    stopRecording(null);
                }else{
                    startRecording(null);
                }
            }
        }, false, new int[] { 100, 99 }));

        list.add(new KeyBinding("Photo", App.getContext().getString(R.string.command_take_photo), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onPress(float value) {
            }

            @Override
            public void onRelease(float value) {
                // takePhoto completes asynchronously, and this callback runs when the SDK reports
                // a result.
                takePhoto(new CompletionCallback() {
                    @Override
                    public void completed(Error e) {
                        // An error is ignored silently: no status message is sent and no sound is
                        // played.
                        if (e == null) {
                            String msg = String.format(App.getContext().getString(R.string.recoding_saved), "Photo");
                            // eventListener is read once into a local so the null check and the
                            // call use the same reference.
                            EventListener listener = eventListener;
                            if (listener != null) {
                                listener.onStatusChanged(Phantom3StandardDrone.this, msg);
                            }

                            // Plays even when no listener is registered, because it sits outside
                            // the listener check.
                            playShutterSound();
                        }
                    }
                });
            }
        }, false, new int[] { 98, 97 }));

        return list;
    }

    @Override
    public byte[] readFrame() {
        byte[] initFrame = null;
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_p3s)) {
            int size = stream.available();
            initFrame = new byte[size];
            stream.read(initFrame, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return initFrame;
    }

    @Override
    public int getBatteryLevel() {
        return 8;
    }

}
