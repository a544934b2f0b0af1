/*
 * Adapts the shared DJI base drone to one aircraft model by fixing its descriptor, attitude limits
 * and gimbal default, and by overriding the menu, channel, frame and video-link hooks.
 * getVideoSettings builds a feature menu once, along with a table of allowed resolution,
 * frame-rate and video-standard triples, and caches it in settingsMenu. getChannels adds a
 * camera-focus binding to the inherited list. readFrame loads a bundled raw resource as bytes.
 * setVideoLinkQuality and setVideoLinkResolution drive the SDK's OcuSync link and camera through
 * nested asynchronous callbacks, and each failure branch or final step reports to the caller's
 * callback when one is given. configureCamera runs the base setup and then applies the saved
 * link-resolution preference through setVideoLinkResolution.
 */
package com.galbetor.dronevr;

import android.preference.PreferenceManager;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.OcuSyncBandwidth;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.camera.Camera;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Mavic Air 2 specific implementation
 */
public class MavicAir2Drone extends DJIBaseDrone {

    /**
     * Passes this model's fixed descriptor to the base class, then overwrites two inherited
     * fields, attitudeLimits and defaultGimbalPositioning, which the base class declares because
     * this class does not.
     */
    public MavicAir2Drone() {
        super(new DroneInfo(16, R.string.drone_name_mavicair2,R.drawable.mavicair2, "com.galbetor.dronevr.mavicair2", "MAVIC_AIR_2"));
        // The six TelemetrySample arguments are passed through unchanged; their meaning is defined
        // by TelemetrySample and its users, not here.
        attitudeLimits = new TelemetrySample(1.0, 0.0, 0.0, 1.2, -120.0, 120.0);
        defaultGimbalPositioning = "SPEED";
    }

    @Override
    public int getCapabilities() { return 7; }

    @Override
    public int getBatteryLevel() {
        return 0;
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built on the first call and cached in settingsMenu, and later calls return the
        // same object. Changing the option lists below has no effect on an instance that has
        // already been built.
        if (settingsMenu == null) {
            // The menu is given this drone as its owner. Each setFeature call below stores a
            // boolean for one dotted option key, and the pattern of true and false values is this
            // model's whole feature list.
            DroneMenu menu = new DroneMenu(this);

            menu.setFeature("camera.focus", false);

            // Exposure keys: auto, aperture and manual are on, and shutter priority is off.
            menu.setFeature("camera.exposuremode", true);
            menu.setFeature("camera.exposuremode.auto", true);
            menu.setFeature("camera.exposuremode.aperture", true);
            menu.setFeature("camera.exposuremode.shutter", false);
            menu.setFeature("camera.exposuremode.manual", true);

            menu.setFeature("camera.iso.12800", false);
            menu.setFeature("camera.iso.25600", false);
            menu.setFeature("camera.iso.fixed", false);

            menu.setFeature("camera.whitebalance.water", false);
            menu.setFeature("camera.whitebalance.custom", false);
            menu.setFeature("camera.whitebalance.neutral", false);


            // Of the video-mode keys, only normal, hdr and slowmo are set true.
            menu.setFeature("video.mode.normal", true);
            menu.setFeature("video.mode.hdr", true);
            menu.setFeature("video.mode.timelapse", false);
            menu.setFeature("video.mode.slowmo", true);
            menu.setFeature("video.mode.asteroid", false);
            menu.setFeature("video.mode.rocket", false);
            menu.setFeature("video.mode.dronie", false);
            menu.setFeature("video.mode.circle", false);
            menu.setFeature("video.mode.helix", false);
            menu.setFeature("video.mode.boomerang", false);
            menu.setFeature("video.mode.dolly", false);

            // Exactly three resolutions are enabled: 3840x2160, 2688x1512 and 1920x1080. These are
            // the same three used in the mode table below.
            menu.setFeature("video.resolution.5472x3078", false);
            menu.setFeature("video.resolution.4096x2160", false);
            menu.setFeature("video.resolution.3840x2160", true);
            menu.setFeature("video.resolution.2720x1530", false);
            menu.setFeature("video.resolution.2704x1520", false);
            menu.setFeature("video.resolution.2688x1512", true);
            menu.setFeature("video.resolution.1920x1080", true);
            menu.setFeature("video.resolution.1280x720", false);

            // Six rates are enabled: 25, 29.97, 47.95, 59.94, 120 and 240. Keys without a decimal
            // part, such as 24, 30 and 60, are set false.
            menu.setFeature("video.framerate.24", false);
            menu.setFeature("video.framerate.25", true);
            menu.setFeature("video.framerate.29_970", true);
            menu.setFeature("video.framerate.30", false);
            menu.setFeature("video.framerate.47_950", true);
            menu.setFeature("video.framerate.48", false);
            menu.setFeature("video.framerate.50", false);
            menu.setFeature("video.framerate.59_940", true);
            menu.setFeature("video.framerate.60", false);
            menu.setFeature("video.framerate.90", false);
            menu.setFeature("video.framerate.96", false);
            menu.setFeature("video.framerate.100", false);
            menu.setFeature("video.framerate.120", true);
            menu.setFeature("video.framerate.240", true);

            // Each addMode call registers one resolution, frame-rate and standard triple. For each
            // standard, 3840x2160 and 2688x1512 get five rates (23.976, 25, 29.97, 47.95 and
            // 59.94), and 1920x1080 gets those five plus 50, 120 and 240. That makes 5 + 5 + 8 =
            // 18 triples per standard.
            VideoModeTable videoModes = new VideoModeTable();
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS,SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS,SettingsDefinitions.VideoStandard.PAL);

            // The NTSC block repeats the PAL block's 18 resolution and rate pairs in the same
            // order, so the allowed pairs do not depend on the standard. The table holds 36
            // entries in total.
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS,SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS,SettingsDefinitions.VideoStandard.NTSC);

            // The mode table is handed to the menu through videoModes after all pairs are added.
            menu.videoModes = videoModes;


            // The photo.modef family holds the enabled photo modes: single, aeb, burst, interval,
            // panorama, highres and smart.
            menu.setFeature("photo.modef.single", true);
            menu.setFeature("photo.modef.hdr", false);
            menu.setFeature("photo.modef.ehdr", false);
            menu.setFeature("photo.modef.aeb", true);
            menu.setFeature("photo.modef.burst", true);
            menu.setFeature("photo.modef.interval", true);
            menu.setFeature("photo.modef.countdown", false);
            menu.setFeature("photo.modef.timelapse", false);
            menu.setFeature("photo.modef.hyperlapse", false);
            menu.setFeature("photo.modef.hyperlight", false);
            menu.setFeature("photo.modef.panorama", true);
            menu.setFeature("photo.modef.highres", true);
            menu.setFeature("photo.modef.superres", false);
            menu.setFeature("photo.modef.smart", true);


            // Every key in the photo.mode family is set false, so only the photo.modef keys above
            // mark photo modes as available.
            menu.setFeature("photo.mode.single", false);
            menu.setFeature("photo.mode.hdr", false);
            menu.setFeature("photo.mode.ehdr", false);
            menu.setFeature("photo.mode.panorama", false);
            menu.setFeature("photo.mode.burst", false);
            menu.setFeature("photo.mode.rawburst", false);
            menu.setFeature("photo.mode.interval", false);
            menu.setFeature("photo.mode.aeb", false);
            menu.setFeature("photo.mode.timelapse", false);
            menu.setFeature("photo.mode.hyperlight", false);
            menu.setFeature("photo.mode.shallowfocus", false);

            // Aspect ratios 4:3 and 16:9 are on. For file formats, JPEG and RAW+JPEG are on, while
            // RAW alone and both TIFF variants are off.
            menu.setFeature("photo.aspectratio.4_3", true);
            menu.setFeature("photo.aspectratio.16_9", true);
            menu.setFeature("photo.aspectratio.3_2", false);

            menu.setFeature("photo.fileformat.jpeg", true);
            menu.setFeature("photo.fileformat.raw", false);
            menu.setFeature("photo.fileformat.raw+jpeg", true);
            menu.setFeature("photo.fileformat.tiff8", false);
            menu.setFeature("photo.fileformat.tiff14", false);


            // Only burst counts 3, 5 and 7 are offered.
            menu.setFeature("photo.burstcount.2", false);
            menu.setFeature("photo.burstcount.3", true);
            menu.setFeature("photo.burstcount.5", true);
            menu.setFeature("photo.burstcount.7", true);
            menu.setFeature("photo.burstcount.10", false);
            menu.setFeature("photo.burstcount.14", false);

            // Panorama layouts 3x3, 3x1, sphere and 180 are on, and 1x3 and superres are off.
            menu.setFeature("photo.panomode.3x3", true);
            menu.setFeature("photo.panomode.3x1", true);
            menu.setFeature("photo.panomode.1x3", false);
            menu.setFeature("photo.panomode.sphere", true);
            menu.setFeature("photo.panomode.180", true);
            menu.setFeature("photo.panomode.superres", false);


            // Flight keys: takeoff, land, return-to-home and compass calibration are on. Precision
            // takeoff, assist, missions, flight mode, height and radius limits and orientation are
            // off.
            menu.setFeature("flight.takeoff", true);
            menu.setFeature("flight.takeoff.beginprecision", false);
            menu.setFeature("flight.land", true);
            menu.setFeature("flight.rth", true);
            menu.setFeature("flight.assist", false);
            menu.setFeature("flight.missions", false);
            menu.setFeature("flight.mode", false);
            menu.setFeature("flight.maxheight", false);
            menu.setFeature("flight.maxradius", false);
            menu.setFeature("flight.orientation", false);
            menu.setFeature("flight.calibratecompass", true);

            menu.setFeature("misc.mobilechargemode", false);

            // The built menu is stored before returning, so the null check above skips all of this
            // on later calls.
            settingsMenu = menu;

        }
        return settingsMenu;
    }

    /**
     * Starts from the base class's channel list and appends one Focus binding, so the result holds
     * every inherited channel plus this one at the end.
     */
    @Override
    public ArrayList<KeyBinding> getChannels() {
        ArrayList<KeyBinding> channels = super.getChannels();
        // The binding takes a display name, a localized label from the app context, a
        // ControlOutput, a false flag and a two-element int array. These values go to KeyBinding
        // as they stand.
        channels.add(new KeyBinding("Focus", App.getContext().getString(R.string.command_focus_camera), new ControllerInputMapper.ControlOutput() {

            // Pressing does nothing; the focus request happens only on release.
            @Override
            public void onPress(float progress) {

            }

            @Override
            public void onRelease(float progress) {

                // On release, setFocusTarget is called with 0.5 on both axes, and its completion
                // reports the focusing status.
                setFocusTarget(0.5f, 0.5f, (e)-> reportFocus(e));
            }

            // Reads eventListener into a local once, so the null check and the call use the same
            // reference even if the field is replaced between them. The localized focusing status
            // is posted whether or not err is null.
            private void reportFocus(Error err) {
                Drone.EventListener listener = eventListener;
                if (listener != null) {
                    listener.onStatusChanged(MavicAir2Drone.this, App.getContext().getString(R.string.focusing));
                }
            }
        },  false, new int[] { 2001,2001}));

        return channels;
    }


    /**
     * Reads the raw resource into a new array on every call; nothing is cached. try-with-resources
     * closes the stream on both the normal and the exception path.
     */
    @Override
    public byte[] readFrame() {

        byte[] initframe = null;
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {

            // The buffer is sized from available(), and a single read call fills it. The result of
            // read is not checked.
            int size = stream.available();
            initframe = new byte[size];
            stream.read(initframe, 0, initframe.length);

        } catch (Exception ex) {

            // After a failure, the method returns null if the stream never opened. If the failure
            // happens after the array was allocated, it returns that array as far as it was
            // filled.
            App.log.severe("Failed to load initframe: "+ex.toString());
        }

        return initframe;
    }

    /**
     * Mode 0 is a no-op that reports success at once. Any other mode walks from aircraft to
     * AirLink to OcuSyncLink, and each missing or disconnected step reports its own error. The SDK
     * calls are asynchronous, so the callback may fire after this method returns.
     */
    @Override
    public void setVideoLinkQuality(final int mode, final Drone.CompletionCallback callback) {

        if (mode == 0) {

            if (callback != null) {

                callback.completed(null);
            }

            return;
        }

        if (this.aircraft != null && this.aircraft.isConnected()) {

            AirLink link = this.aircraft.getAirLink();
            if (link != null) {

                final OcuSyncLink ocuLink = link.getOcuSyncLink();
                if (ocuLink != null) {

                    // Channel selection is switched to MANUAL first. The bandwidth is set only
                    // inside this callback, after that switch succeeds, so a failed switch never
                    // reaches setChannelBandwidth.
                    ocuLink.setChannelSelectionMode(ChannelSelectionMode.MANUAL, new CommonCallbacks.CompletionCallback() {

                        @Override
                        public void onResult(DJIError djiError) {

                            if (djiError == null) {

                                // The 10 MHz default covers every mode the switch does not list.
                                // Modes 1 and 2 both pick 10 MHz, mode 3 picks 20 MHz, and any
                                // other value such as 4 or 5 also ends up at 10 MHz.
                                OcuSyncBandwidth bandwidth = OcuSyncBandwidth.Bandwidth10MHz;

                                switch (mode) {

                                    case 1:

                                        bandwidth = OcuSyncBandwidth.Bandwidth10MHz;
                                        break;

                                    case 2:

                                        bandwidth = OcuSyncBandwidth.Bandwidth10MHz;
                                        break;

                                    case 3:

                                        bandwidth = OcuSyncBandwidth.Bandwidth20MHz;
                                        break;
                                }

                                // bandwidth is reassigned in the switch, so it cannot be captured
                                // by the anonymous callback; this final copy is the captured
                                // value.
                                final OcuSyncBandwidth chosenBandwidth = bandwidth;

                                ocuLink.setChannelBandwidth(chosenBandwidth, new CommonCallbacks.CompletionCallback() {

                                    @Override
                                    public void onResult(DJIError djiError) {

                                        // A null error tells the caller the bandwidth change
                                        // succeeded. A non-null SDK error is wrapped with the
                                        // method's prefix and its description.
                                        Error error = null;
                                        if (djiError != null) {

                                            error = new Error("setVideoLinkBandwidth failed: " + djiError.getDescription());
                                        }
                                        if (callback != null) {

                                            callback.completed(error);
                                        }
                                    }
                                });
                            }
                            else if (callback != null) {

                                // A failed switch to manual selection is reported with the same
                                // prefix as a bandwidth failure, so callers cannot tell the two
                                // steps apart by message.
                                callback.completed(new Error("setVideoLinkBandwidth failed: " + djiError.getDescription()));
                            }
                        }
                    });
                }

                else if (callback != null) {

                    callback.completed(new Error("No OcuSyncLink found."));
                }
            }

            else if (callback != null) {

                callback.completed(new Error("No AirLink found."));
            }
        }

        else if (callback != null) {

            callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
        }
    }

    /**
     * resolutionId 0 is a no-op that reports success at once; configureCamera relies on this
     * through its default preference value. For other values, the camera's current video standard
     * is read first, because the frame rate depends on it.
     */
    @Override
    public void setVideoLinkResolution(int resolutionId, final Drone.CompletionCallback callback) {

        if (resolutionId == 0) {

            if (callback != null) {

                callback.completed(null);
            }

            return;
        }

        if (this.aircraft != null && this.aircraft.isConnected()) {

            // 4 selects 1080p with HD live view, other values 4K without it
            boolean fullHd = (resolutionId == 4);

            // A connected aircraft with no camera reports its own error instead of the
            // not-connected message.
            final Camera camera = this.aircraft.getCamera();
            if (camera != null) {

                if (fullHd) {

                    camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {

                        @Override
                        public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {

                            // PAL gives 25 fps and every other standard gives 29.97 fps. For
                            // example, an NTSC camera with resolutionId 4 is asked for 1920x1080
                            // at 29.97, a pair the menu's mode table also lists.
                            SettingsDefinitions.VideoFrameRate frameRate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;
                            if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {

                                frameRate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                                App.log.info("Video Standard PAL: " + frameRate.value());
                            } else {

                                App.log.info("Video Standard NTSC: " + frameRate.value());
                            }

                            // HD live view is enabled only after the resolution and rate change
                            // succeeds. A failure here goes back to the caller with the bare SDK
                            // description, without the setVideoLinkResolution prefix.
                            camera.setVideoResolutionAndFrameRate(new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, frameRate), new CommonCallbacks.CompletionCallback() {

                                @Override
                                public void onResult(DJIError djiError) {

                                    if (djiError != null) {

                                        if (callback != null) {

                                            callback.completed(new Error(djiError.getDescription()));
                                        }

                                    } else {

                                        camera.setHDLiveViewEnabled(true, new CommonCallbacks.CompletionCallback() {

                                            @Override
                                            public void onResult(DJIError djiError) {

                                                // Only the live-view step's error gets the prefix.
                                                // On success, the requested id is logged and null is
                                                // passed on.
                                                Error error = null;
                                                if (djiError != null) {

                                                    error = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                                } else {

                                                    App.log.info("setVideoLinkResolution success: " + resolutionId);
                                                }
                                                if (callback != null) {

                                                    callback.completed(error);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // If the standard cannot be read, no camera setting is changed, and the
                        // SDK description is passed to the callback.
                        @Override
                        public void onFailure(DJIError djiError) {

                            if (callback != null) {

                                callback.completed(new Error(djiError.getDescription()));
                            }
                        }
                    });

                } else {

                    // The 4K branch uses the same PAL or other rule for the frame rate. For
                    // example, a PAL camera is asked for 3840x2160 at 25 fps with the WIDE field
                    // of view, and HD live view is then turned off.
                    camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {

                        @Override
                        public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {


                            SettingsDefinitions.VideoFrameRate frameRate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;
                            if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {

                                frameRate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                            }

                            // This ResolutionAndFrameRate constructor also takes VideoFov.WIDE,
                            // which the 1080p branch does not pass.
                            camera.setVideoResolutionAndFrameRate(new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, frameRate, SettingsDefinitions.VideoFov.WIDE), new CommonCallbacks.CompletionCallback() {

                                @Override
                                public void onResult(DJIError djiError) {

                                    if (djiError != null) {

                                        if (callback != null) {

                                            callback.completed(new Error(djiError.getDescription()));
                                        }

                                    } else {

                                        // HD live view is disabled only after the 4K setting is
                                        // accepted, so a rejected resolution leaves live view as
                                        // it was.
                                        camera.setHDLiveViewEnabled(false, new CommonCallbacks.CompletionCallback() {

                                            @Override
                                            public void onResult(DJIError djiError) {

                                                Error error = null;
                                                if (djiError != null) {

                                                    error = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                                } else {

                                                    App.log.info("setVideoLinkResolution success: " + resolutionId);
                                                }
                                                if (callback != null) {

                                                    callback.completed(error);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // The same no-change failure path as in the 1080p branch, reporting the
                        // SDK description without a prefix.
                        @Override
                        public void onFailure(DJIError djiError) {

                            if (callback != null) {

                                callback.completed(new Error(djiError.getDescription()));
                            }
                        }
                    });
                }
            }

            else if (callback != null) {

                callback.completed(new Error("No camera found"));
            }
        }

        else if (callback != null) {

            callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
        }
    }

    @Override
    public int getVideoLinkCount() {

        return 6;
    }

    /**
     * The base configuration runs first and its result is ignored. true is returned at once,
     * before the asynchronous resolution change finishes, so the return value does not reflect
     * whether that change worked.
     */
    @Override
    protected boolean configureCamera(final Camera camera) {

        super.configureCamera(camera);

        // The preference is stored as a string and defaults to "0". With the default,
        // setVideoLinkResolution reports success without touching the camera. A non-numeric value
        // makes Integer.parseInt throw NumberFormatException, which leaves this method without
        // applying any resolution.
        String resolution = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configVideoLinkResolution", "0");

        // The callback only logs the outcome; it captures the preference string, not the parsed
        // int, so the log shows the stored text.
        this.setVideoLinkResolution(Integer.parseInt(resolution), new Drone.CompletionCallback() {

            @Override
            public void completed(Error error) {

                if (error == null) {

                    App.log.info("Video link resolution set to: " + resolution);
                } else {

                    App.log.warning("Failed to set video link resolution: "+error.getLocalizedMessage());
                }
            }
        });

        return true;
    }
}
