/*
 * The flight screen. It shows the drone's video in a stereo view and turns head orientation and
 * controller input into drone commands. onCreate takes App.drone, sends its video bytes to a
 * decoder and its status text to the renderer, and starts a thread that creates that decoder once
 * the renderer's surface is ready; video that arrives before then is dropped. It also loads the
 * drone's channels into the shared ControllerInputMapper. onResume and onPause start and stop the
 * orientation sensor along with the view, and onDestroy undoes the mapper, listener and viewer
 * server set up in onCreate.
 */
package com.galbetor.dronevr;

import android.app.Activity;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.galbetor.foundation.graphics.StereoView;

/**
 * The flight screen: the drone's video and the HUD side by side for both eyes. Head movements
 * go to the drone, and gamepad and RC buttons to its bindings.
 */
public class FlyDroneActivity extends Activity implements OrientationSensor.OrientationListener {
    private StereoView stereoView;
    private FlyDroneRenderer renderer;
    private Drone drone;
    /**
     * Null until the starter thread has built the decoder. It is volatile because that thread
     * writes it while the video callback reads it.
     */
    private volatile VideoDecoder decoder;
    /**
     * Kept so onDestroy can interrupt it if it is still waiting for the surface.
     */
    private Thread decoderStarter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        drone = App.drone;
        renderer = new FlyDroneRenderer();
        stereoView = new StereoView(this);
        stereoView.setRenderer(renderer);
        setContentView(stereoView);

        drone.setEventListener(new Drone.EventListener() {
            @Override
            public void onVideoData(byte[] data, int length) {
                // Read once into a local, so the null check and the call see the same decoder.
                VideoDecoder videoDecoder = decoder;
                if (videoDecoder != null)
                    videoDecoder.feedData(data, 0, length);
            }

            @Override
            public void onStatusChanged(Drone drone, String status) {
                // The status text is shown as a HUD message with a duration of 3000.
                renderer.showMessage(status, 3000);
            }
        });

        // The decoder draws into the renderer's video texture, which exists once the surface is ready.
        decoderStarter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until the renderer has created its video surface; if onDestroy
                    // interrupts the wait, no decoder is created.
                    renderer.surfaceReadyLatch.await();
                } catch (InterruptedException e) {
                    return;
                }
                VideoDecoder videoDecoder = new VideoDecoder();
                videoDecoder.start(new Surface(renderer.videoSurface));
                // The frame read from the drone goes in before the decoder is published, so it
                // reaches the decoder ahead of any live data from onVideoData.
                byte[] frame = drone.readFrame();
                if (frame != null)
                    videoDecoder.feedData(frame, 0, frame.length);
                // Published only now, so onVideoData starts feeding a decoder that is already
                // started and primed.
                decoder = videoDecoder;
            }
        });
        decoderStarter.start();

        ControllerInputMapper mapper = ControllerInputMapper.getInstance();
        // The bindings are replaced while their lock is held, so other code that locks the same
        // list never sees it half filled.
        synchronized (mapper.bindings) {
            mapper.bindings.clear();
            mapper.bindings.addAll(drone.getChannels());
        }
        mapper.setEnabled(true);

        // Other phones can watch this drone through the viewer.
        if (!(drone instanceof ViewerDrone))
            drone.startViewerServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, because the system can bring its bars back while the activity
        // is paused.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        stereoView.onResume();
        // The sensor is started before this activity is added as a listener; onPause does the
        // reverse.
        OrientationSensor.getInstance().start();
        OrientationSensor.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationSensor.getInstance().removeListener(this);
        OrientationSensor.getInstance().stop();
        stereoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ControllerInputMapper.getInstance().setEnabled(false);
        // If the starter thread is still waiting on the latch, this ends it without creating a
        // decoder.
        decoderStarter.interrupt();
        // Cleared, so the drone no longer calls into this finished activity with video or status.
        drone.setEventListener(null);
        if (!(drone instanceof ViewerDrone))
            drone.stopViewerServer();
    }

    @Override
    public void onOrientationChanged(float pitch, float roll, float yaw) {
        // Every head movement is sent on as a goTo with no completion callback.
        drone.goTo(pitch, roll, yaw, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The mapper sees the key first; only keys it does not handle get the default handling.
        return ControllerInputMapper.getInstance().onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only motion events from a joystick source are offered to the mapper; all others, and any
        // the mapper does not handle, go to the default handling.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                && ControllerInputMapper.getInstance().onMotionEvent(event))
            return true;
        return super.dispatchGenericMotionEvent(event);
    }
}
