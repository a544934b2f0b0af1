/*
 * Draws a stereo drone view: decoded video lands in an external OES texture that each eye shows as
 * a large quad, with a green HUD of flight readouts on top. onSurfaceCreated builds the texture,
 * its SurfaceTexture, a looper thread for frame callbacks and all HUD widgets. onSurfaceChanged
 * sizes the per-eye buffer and releases surfaceReadyLatch. onPrepareFrame copies telemetry, sensor
 * values and preferences into fields, and onDrawEye reads only those fields with each eye's
 * matrices. frameReady is the one value shared between the callback looper and onUpdateTexture,
 * guarded by frameLock.
 */
package com.galbetor.dronevr;

import static android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
import static android.opengl.GLES20.*;
import static android.opengl.GLES31.GL_TEXTURE_HEIGHT;
import static android.opengl.GLES31.GL_TEXTURE_WIDTH;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.galbetor.foundation.graphics.FontLoader;
import com.galbetor.foundation.graphics.PolygonRenderer;
import com.galbetor.foundation.graphics.RectRenderer;
import com.galbetor.foundation.graphics.StereoView;
import com.galbetor.foundation.graphics.TextRenderer;
import com.galbetor.foundation.util.GeoMath;
import com.galbetor.foundation.util.HSPurchaseManager;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * This class implements our custom renderer: the video background and the HUD overlay drawn for each eye.
 */
public class FlyDroneRenderer implements StereoView.Renderer {
    /**
     * Default per-eye size, overwritten by onSurfaceChanged with half the surface width and the
     * full height.
     */
    public int viewWidth = 960;
    public int viewHeight = 1080;
    /**
     * Set once in onSurfaceCreated and used only to derive the background quad's height from its
     * fixed half-width of 250, giving a half-height of about 167.09.
     */
    private float aspectRatio;

    /** Handle to the texture for video. */
    private int videoTextureId;

    /** The surface for video texture. */
    public SurfaceTexture videoSurface;

    /** Background thread for video decoder. */
    private HandlerThread decoderThread;

    /**
     * Set when a new video frame is ready. Synchronize on frameLock when accessing it.
     */
    private boolean frameReady = false;
    /**
     * Every read and write of frameReady holds this lock, both in the frame callback and in
     * onUpdateTexture.
     */
    private final Object frameLock = new Object();

    /** Display texture dimensions. */
    private int textureWidth, textureHeight;

    /**
     * Starts as telemetry value 49; when positive it becomes whole seconds elapsed since then,
     * e.g. a value 125,400 ms in the past gives 125.
     */
    private long recordingStartTime;
    /**
     * Copied from telemetry value 51; onDrawEye shows the no-card text when it is negative and
     * nothing is recording.
     */
    private float sdCardState;
    /**
     * Sensor yaw when headtracking is enabled and the drone reports capability bit 4, otherwise 0;
     * it only rotates the crosshair.
     */
    private float headtrackYaw;
    private float yaw;
    private boolean yawValid;
    private float pitch;
    private boolean pitchValid;
    private float roll;
    private boolean rollValid;
    private float altitude;
    private float speed;
    private double droneLatitude;
    private double droneLongitude;
    private double homeLatitude;
    private double homeLongitude;
    /**
     * Slant distance from home, or just the absolute altitude when any of the four coordinates is
     * NaN.
     */
    private double distance;
    private float batteryLevel;
    /**
     * Set to 1000 when telemetry value 2 is invalid; radioLevel below falls back the same way for
     * value 3.
     */
    private float downLevel;
    private float radioLevel;

    private TextRenderer textRenderer;

    private boolean connected;

    private PitchLadder pitchLadder;
    private ArrowShape crosshair;
    private HeadingDial compassReadout;
    private AltitudeTape altitudeReadout;
    private ScaleTape speedReadout;
    private StatusHud statusPanel;
    private RectRenderer satelliteIcon;
    private RectRenderer recordingIcon;
    private RectRenderer signalIcon;
    private String satelliteCountText;
    private String downlinkText;
    private String uplinkText;
    private String radioRateText;
    private String alertText;
    private String statusText;
    private String unitLabel;
    public TreeRenderer settingsMenu;
    /**
     * Menu root position snapshot taken in onPrepareFrame and written back before each eye draws
     * the menu.
     */
    private float savedX, savedY, savedZ;

    private PolygonRenderer horizonLine;

    private RectRenderer backgroundQuad;
    /**
     * Count of one: the first onSurfaceChanged releases any waiting threads and later countDown
     * calls change nothing.
     */
    public final CountDownLatch surfaceReadyLatch = new CountDownLatch(1);
    private FontLoader font;

    /**
     * A message paired with an absolute expiry time in milliseconds of System.currentTimeMillis.
     */
    private class StatusMessage {
        String text;
        long expiresAt;

        public StatusMessage(String text, long expiresAt) {
            this.text = text;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * Only one message at a time; onDrawEye clears it once its expiry has passed.
     */
    private StatusMessage statusMessage;

    /**
     * The duration is in milliseconds and replaces any pending message, e.g. 3000 keeps the text
     * on screen for about three seconds of eye draws.
     */
    public void showMessage(String text, long duration) {
        statusMessage = new StatusMessage(text, System.currentTimeMillis() + duration);
    }

    /**
     * Any Error thrown during setup is logged and then rethrown, so a GL failure still reaches the
     * caller.
     */
    @Override
    public void onSurfaceCreated(EGLConfig config) {

        try {
            int[] textures = new int[1];
            glGenTextures(1, textures, 0);
            videoTextureId = textures[0];
            glBindTexture(GL_TEXTURE_EXTERNAL_OES, videoTextureId);
            // Minification uses nearest sampling and magnification linear filtering for the video
            // texture.
            glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            // External OES textures accept only clamp-to-edge wrapping, so both axes are set to
            // it.
            glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

            // Frame-available callbacks run on this looper rather than on the GL thread. The
            // callback only raises frameReady; the texture itself is updated later in
            // onUpdateTexture on the GL thread. A surface created anew ends the old thread and
            // surface first.
            if (decoderThread != null)
                decoderThread.quitSafely();
            if (videoSurface != null)
                videoSurface.release();
            // The callback looper runs at display priority so frame notifications are not delayed
            // behind other background work.
            decoderThread = new HandlerThread("HSVideoDecoder", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            decoderThread.start();

            // The SurfaceTexture is bound to the texture generated above; updateTexImage in
            // onUpdateTexture writes each frame into it.
            videoSurface = new SurfaceTexture(videoTextureId);
            videoSurface.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized(frameLock) {
                        frameReady = true;
                    }
                }
            }, new Handler(decoderThread.getLooper()));

            font = new FontLoader();
            // One font at size 50 is shared by every HUD widget, the text renderer and the menu.
            font.load("Roboto-Regular.ttf", 50, 0, 0);

            pitchLadder = new PitchLadder(font);
            crosshair = new ArrowShape();
            compassReadout = new HeadingDial(font);
            altitudeReadout = new AltitudeTape(font);
            speedReadout = new ScaleTape(font);
            statusPanel = new StatusHud(font);

            textRenderer = new TextRenderer(font);
            textRenderer.setColor(Color.GREEN);

            satelliteIcon = new RectRenderer();
            signalIcon = new RectRenderer();
            recordingIcon = new RectRenderer();
            // Icons share the depth of -25 used for HUD text; recordingIcon's edges and centre
            // also anchor the recording time, the no-card text and the alert text, so moving it
            // moves those too.
            satelliteIcon.setRect(-8, 7, -25, 2, 2);
            satelliteIcon.setTexture(RectRenderer.loadTexture(R.drawable.satellite));
            signalIcon.setRect(4, 7, -25, 2, 2);
            signalIcon.setTexture(RectRenderer.loadTexture(R.drawable.signal));
            recordingIcon.setRect(-8, -8, -25, 1.4f, 1.4f);
            recordingIcon.setTexture(RectRenderer.loadTexture(R.drawable.recording));

            settingsMenu = new TreeRenderer(font);

            // Passed as the depth argument of settingsMenu.draw in onDrawEye.
            settingsMenu.scrollOffset = -20;
            Drone drone = App.drone;
            // The menu root is only set when a drone already exists at surface creation; otherwise
            // root stays as it was and no menu is drawn.
            if (drone != null)
                settingsMenu.setRoot(drone.getVideoSettings());

            horizonLine = new PolygonRenderer(5);
            float m[] = new float[16];
            Matrix.setIdentityM(m, 0);
            horizonLine.setModelMatrix(m);
            horizonLine.setColor(Color.GREEN);

            backgroundQuad = new RectRenderer();

            // Fixed value rather than one derived from the view size.
            aspectRatio = 1.4961865f;

        } catch(Error e) {
            App.log.severe("FlyDroneRenderer: OpenGL initialization failed: " + e.getLocalizedMessage());
            throw e;
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Each eye gets half the width, e.g. a 1920 by 1080 surface gives a 960 by 1080 video
        // buffer and view.
        videoSurface.setDefaultBufferSize(width / 2, height);
        viewWidth = width / 2;
        viewHeight = height;
        surfaceReadyLatch.countDown();
    }

    @Override
    public boolean onPrepareFrame(final StereoView headset) {
        // Read on every frame, so headset size and eye distance changes apply without recreating
        // the surface.
        if (headset != null) {
            headset.imageSize = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat("configHeadsetImageSize", 1.0f);
            headset.eyeDistance = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getFloat("configHeadsetEyeDistance", 0.0f);
        }

        Drone drone = App.drone;
        // Without a drone the fields keep their previous values.
        if (drone == null)
            return true;

        DroneState modelData = drone.getTelemetry();

        connected = drone.getState() == Drone.State.CONNECTED;
        // Telemetry stores the recording start in milliseconds; zero or less means not recording
        // and skips the conversion.
        recordingStartTime = (long) modelData.getValue(49);
        if (recordingStartTime > 0) {
            recordingStartTime = (System.currentTimeMillis() - recordingStartTime) / 1000;
        }
        sdCardState = (float) modelData.getValue(51); // < 0 means no SD card

        // Orientation comes from the headset sensor unless connected with the gimbal display turned off
        boolean useGimbal = !connected || PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHudShowsGimbal", false);
        // Requires both the preference (default on) and bit value 4 in the drone's capability
        // mask.
        boolean useHT = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingYaw", true) && (drone.getCapabilities() & 4) > 0;

        // When disconnected the sensor yaw is used and always treated as valid.
        yaw             = connected ? (float) modelData.getValue(32) : OrientationSensor.getInstance().getYaw();
        yawValid        = connected ? modelData.isValid(32) : true;
        // Wraps into range, e.g. -30 becomes 330 and 370 becomes 10; exactly 360 is left as is.
        while (yaw < 0)
            yaw += 360.0f;
        while (yaw > 360.0f)
            yaw -= 360.0f;

        headtrackYaw    = useHT     ? OrientationSensor.getInstance().getYaw() : 0.0f;
        roll            = useGimbal ? OrientationSensor.getInstance().getRoll() : (float) modelData.getValue(31);
        // Validity always comes from telemetry, even when the value itself comes from the sensor.
        rollValid       = modelData.isValid(31);
        pitch           = useGimbal ? OrientationSensor.getInstance().getPitch() : (float) modelData.getValue(30);
        pitchValid      = modelData.isValid(30);
        altitude        = (float) modelData.getValue(28);
        speed           = (float) modelData.getValue(29);
        droneLatitude   = modelData.getValue(34);
        droneLongitude  = modelData.getValue(33);
        homeLatitude    = modelData.getValue(36);
        homeLongitude   = modelData.getValue(35);
        distance        = Math.abs(altitude);

        // A single NaN among the four coordinates makes the sum NaN, so this one test covers all
        // of them.
        if (!Double.isNaN(droneLatitude + droneLongitude + homeLatitude + homeLongitude)) {
            double homeDistance = GeoMath.distanceMeters(droneLatitude, droneLongitude, homeLatitude, homeLongitude);
            // Combines ground distance and height, e.g. 300 m from home at 400 m altitude gives
            // 500 m.
            distance = Math.sqrt(homeDistance * homeDistance + altitude * altitude);
        }

        // Conversion runs after distance is computed in metres, so all three readouts switch
        // together, e.g. 100 m becomes 328.08 ft.
        if (!PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHUDMetric", true)) {
            // Switch to imperial
            altitude *= 3.2808f;
            speed *= 0.62137f;
            distance *= 3.2808001041412354;
            unitLabel = "ft";
        } else {
            unitLabel = "m";
        }

        // Link and radio levels use 1000 when telemetry marks them invalid, keeping the last good
        // value out of the status panel.
        downLevel       = modelData.isValid(2) ? (float) modelData.getValue(2) : 1000.0f;
        batteryLevel    = App.batteryLevel;
        radioLevel      = modelData.isValid(3) ? (float) modelData.getValue(3) : 1000.0f;
        // Invalid values show "--" placeholders, e.g. a downlink of 87.4 prints "D 87%" and a rate
        // of 5.25 prints "R 5.3Mbs".
        satelliteCountText = modelData.isValid(24) ? String.format("%.0f", modelData.getValue(24)) : "--";
        downlinkText    = modelData.isValid(38) ? String.format("D %.0f%%", modelData.getValue(38)) : "D --";
        uplinkText      = modelData.isValid(37) ? String.format("U %.0f%%", modelData.getValue(37)) : "U --";
        radioRateText   = modelData.isValid(39) ? String.format("R %.1fMbs", modelData.getValue(39)) : "R --";
        statusText = modelData.getFlightModeText();
        alertText = modelData.getCameraModeText();

        // Snapshot the menu position once per frame so both eyes can restart from the same values.
        MenuItem root = this.settingsMenu.root;
        if (root != null) {
            savedX = root.positionX;
            savedY = root.positionY;
            savedZ = root.positionZ;
        }

        // A connected drone whose product entitlement has expired is disconnected; no matching
        // product entry leaves the connection alone.
        if (drone.getState() == Drone.State.CONNECTED) {
            HSPurchaseManager.ProductInfo info = App.purchaseManager.getProducts().get(drone.getModel().productId);
            if (null != info && info.entitlementExpiry < System.currentTimeMillis()) {
                drone.disconnect();
            }
        }

        return true;
    }

    @Override
    public void onDrawEye(int eye, int height, float[] pMatrix, float[] vMatrix) {
        // Black clear colour fills any area the video quad does not cover.
        glClearColor(0, 0, 0, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // Quad at depth -300 spanning x from -250 to 250 and y from about -167.09 to 167.09.
        float[] vertices = new float[] {-250, -250 / aspectRatio, -300, 250, -250 / aspectRatio,
                -300, 250, 250 / aspectRatio, -300, -250, 250 / aspectRatio, -300};
        backgroundQuad.setVertices(vertices, 0, vertices.length);
        backgroundQuad.setExternalTexture(videoTextureId);
        backgroundQuad.setProjectionMatrix(pMatrix);
        backgroundQuad.setViewMatrix(vMatrix);
        backgroundQuad.prepare();
        backgroundQuad.draw();

        // Without a drone only the video background is drawn.
        Drone drone = App.drone;
        if (drone == null)
            return;

        // HUD mode "1" leaves only the video; the default "2" draws the HUD.
        if (PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configHUDMode", "2").equals("1")) {
            // HUD off
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            return;
        }

        // Alpha blending lets text, icons and widget edges show the video behind them.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // Compass and pitch ladder are also hidden when their telemetry is invalid, whatever the
        // preference.
        boolean showCompass = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDCompass", true) && yawValid;
        boolean showSpeed = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDSpeed", true);
        boolean showAltitude = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDAltitude", true);
        boolean showCrosshair = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDCrosshair", true);
        boolean showPitchLadder = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDPitch", true) && pitchValid;
        boolean showDrone = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDConnection", true);
        boolean showBattery = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDBattery", true);
        boolean showRecording = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDRecording", true);
        boolean showGPS = PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("configHUDSatellites", true);

        textRenderer.setProjectionMatrix(pMatrix);
        textRenderer.setViewMatrix(vMatrix);

        // Width 4 for the black pass; the green pass at width 2 then leaves a black border around
        // every line.
        glLineWidth(4f);

        String infoMessage = null;
        float offset = 0;

        // Wide black outlines first, then the green lines on top
        if (showPitchLadder) {
            pitchLadder.setProjectionMatrix(pMatrix);
            pitchLadder.setViewMatrix(vMatrix);
            pitchLadder.setColor(Color.BLACK);
            pitchLadder.draw(0, 0, -30, 8, 20, pitch, roll, false);
        }

        if (showCrosshair) {
            crosshair.setProjectionMatrix(pMatrix);
            crosshair.setViewMatrix(vMatrix);
            crosshair.setColor(Color.BLACK);
            crosshair.draw(0, 0, -100, 4, 2, headtrackYaw);
        }

        if (showCompass) {
            compassReadout.setProjectionMatrix(pMatrix);
            compassReadout.setViewMatrix(vMatrix);
            compassReadout.setColor(Color.BLACK);
            // The compass marker points from the drone toward home and its label is the distance
            // in the current unit, e.g. 500 m reads "500m".
            compassReadout.heading = (float) GeoMath.bearingDegrees(droneLatitude, droneLongitude, homeLatitude, homeLongitude);
            compassReadout.label = String.format("%1.0f%s", distance, unitLabel);
            // The same widgets are drawn again in the green pass with the last argument set to
            // true instead of false.
            compassReadout.draw(0, -8, -20, 14, 1, yaw, false);
        }

        if (showAltitude) {
            altitudeReadout.setProjectionMatrix(pMatrix);
            altitudeReadout.setViewMatrix(vMatrix);
            altitudeReadout.setColor(Color.BLACK);
            altitudeReadout.draw(8, 0, -20, 0.59999996f, 10, altitude, false);
        }

        if (showSpeed) {
            speedReadout.setProjectionMatrix(pMatrix);
            speedReadout.setViewMatrix(vMatrix);
            speedReadout.setColor(Color.BLACK);
            speedReadout.draw(-8, 0, -20, 0.59999996f, 10, speed, false);
        }

        // Thinner lines for the green pass so the black outlines stay visible.
        glLineWidth(2f);

        if (showPitchLadder) {
            pitchLadder.setColor(Color.GREEN);
            pitchLadder.draw(0, 0, -30, 8, 20, pitch, roll, true);
        }

        if (showCrosshair) {
            crosshair.setColor(Color.GREEN);
            crosshair.draw(0, 0, -100, 4, 2, headtrackYaw);
        }

        if (showCompass) {
            compassReadout.setColor(Color.GREEN);
            compassReadout.draw(0, -8, -20, 14, 1, yaw, true);
        }

        if (showAltitude) {
            altitudeReadout.setColor(Color.GREEN);
            altitudeReadout.draw(8, 0, -20, 0.59999996f, 10, altitude, true);
        }

        if (showSpeed) {
            speedReadout.setColor(Color.GREEN);
            speedReadout.draw(-8, 0, -20, 0.59999996f, 10, speed, true);
        }

        // The status panel gets the copied link, battery and radio levels and draws its text
        // through the shared textRenderer.
        if (showBattery) {
            statusPanel.downLevel = downLevel;
            statusPanel.powerLevel = batteryLevel;
            statusPanel.radioLevel = radioLevel;
            statusPanel.setProjectionMatrix(pMatrix);
            statusPanel.setViewMatrix(vMatrix);
            statusPanel.draw(-2, 8, -25, 1, 2, textRenderer);
        }

        // Odd elapsed seconds draw the icon and even ones skip it, e.g. 125 shows it and 126 hides
        // it.
        if (showRecording && recordingStartTime > 0) {
            // Blink the recording icon every other second
            if ((recordingStartTime % 2) == 1) {
                recordingIcon.setProjectionMatrix(pMatrix);
                recordingIcon.setViewMatrix(vMatrix);
                recordingIcon.prepare();
                recordingIcon.draw();
            }
            textRenderer.scale = 0.015f;
            // Elapsed seconds format as minutes and seconds, e.g. 125 gives "02:05".
            String recordingTime = DateUtils.formatElapsedTime(recordingStartTime);
            // Subtracting half the text height centres the time vertically on the icon.
            textRenderer.drawText(recordingTime, recordingIcon.getRight(), recordingIcon.getCenterY() - textRenderer.measureHeight(recordingTime) / 2, -25, null);
        } else if (showRecording) {
            // With no active recording the no-card warning takes precedence over the camera mode
            // text.
            if (sdCardState < 0) {
                // SDCard not working?
                textRenderer.scale = 0.015f;
                String noCardErr = App.getContext().getString(R.string.no_sdcard);

                textRenderer.drawText(noCardErr, recordingIcon.getLeft(), -8, -25, null);
            } else if (alertText != null) {
                textRenderer.scale = 0.015f;
                textRenderer.drawText(alertText, recordingIcon.getLeft(), -8, -25, null);
            }
        }

        if (statusText != null) {
            textRenderer.scale = 0.015f;
            // Subtracting the measured width right-aligns the flight mode text at x = 8.
            float statusOffset = textRenderer.measureWidth(statusText);
            textRenderer.drawText(statusText, 8 - statusOffset, -8, -25, null);
        }

        if (showGPS) {
            satelliteIcon.setProjectionMatrix(pMatrix);
            satelliteIcon.setViewMatrix(vMatrix);
            satelliteIcon.prepare();
            satelliteIcon.draw();
            textRenderer.scale = 0.012f;
            textRenderer.drawText(satelliteCountText, satelliteIcon.getRight(), satelliteIcon.getTop(), -25, null);
        }

        if (showDrone) {
            signalIcon.setProjectionMatrix(pMatrix);
            signalIcon.setViewMatrix(vMatrix);
            signalIcon.prepare();
            signalIcon.draw();
            textRenderer.scale = 0.012f;

            // Half a text height; the three lines sit at top minus it, top plus it and top plus
            // three times it, one text height apart.
            offset = textRenderer.measureHeight(downlinkText) / 2;
            textRenderer.drawText(downlinkText, signalIcon.getRight(), signalIcon.getTop() - offset, -25, null);
            textRenderer.drawText(uplinkText, signalIcon.getRight(), signalIcon.getTop() + offset, -25, null);
            textRenderer.drawText(radioRateText, signalIcon.getRight(), signalIcon.getTop() + offset * 3, -25, null);
        }

        // Priority is the timed message, then the not-connected text, then the trial countdown; an
        // expired message still shows in this draw and is cleared for the next.
        if (statusMessage != null) {
            infoMessage = statusMessage.text;
            if (System.currentTimeMillis() > statusMessage.expiresAt)
                statusMessage = null;
        } else if (!connected) {
            infoMessage = App.getContext().getString(R.string.not_connected);
        } else {
            HSPurchaseManager.ProductInfo info = App.purchaseManager.getProducts().get(drone.getModel().productId);
            if (null != info) {
                // Seconds left on the entitlement, clamped at zero; under ten minutes the trial
                // text shows it, e.g. 90 seconds left prints 90.
                long timeDiff = (info.entitlementExpiry - System.currentTimeMillis()) / 1000;
                if (timeDiff < 0) timeDiff = 0;
                if (timeDiff < 10 * 60) {
                    infoMessage = String.format(App.getContext().getString(R.string.trial_mode), timeDiff);
                }
            }
        }

        if (infoMessage != null) {
            textRenderer.scale = 0.02f;
            // Larger scale and centred horizontally on the measured width.
            textRenderer.drawText(infoMessage, -(textRenderer.measureWidth(infoMessage)) / 2, 0, -25, null);
        }

        // Restoring the snapshot before drawing gives both eyes the same starting position for the
        // menu root.
        MenuItem root = this.settingsMenu.root;
        if (root != null) {
            if (root.isActive()) {
                root.positionX = savedX;
                root.positionY = savedY;
                root.positionZ = savedZ;

                settingsMenu.setProjectionMatrix(pMatrix);
                settingsMenu.setViewMatrix(vMatrix);
                settingsMenu.draw(-5, -2.5f, settingsMenu.scrollOffset, 10, 10);
            }
        }
    }

    @Override
    public void onUpdateTexture(final StereoView headset) {
        // Runs under the same lock as the frame callback so a flag raised during the update is not
        // lost.
        synchronized (frameLock) {
            if (frameReady) {
                try {
                    // updateTexImage must run on the thread that owns the GL context, which is why
                    // the callback only raises a flag.
                    videoSurface.updateTexImage();

                    int[] size = new int[2];
                    GLES31.glGetTexLevelParameteriv(GL_TEXTURE_2D, 0, GL_TEXTURE_WIDTH, size, 0);
                    GLES31.glGetTexLevelParameteriv(GL_TEXTURE_2D, 0, GL_TEXTURE_HEIGHT, size, 1);
                    textureWidth = size[0];
                    textureHeight = size[1];

                }
                catch(Exception e) {
                    // Failures are logged and not rethrown, so rendering continues with the
                    // previous frame.
                    App.log.severe("updateTexImage failed: " + e.toString());
                }

                // Cleared even after a failure, so the next attempt waits for a new frame
                // callback.
                frameReady = false;
            }
        }
    }
}
