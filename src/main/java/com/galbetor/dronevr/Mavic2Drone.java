/*
 * Adapts the shared drone base to one aircraft model: it supplies fixed capability and link
 * counts, builds a cached settings menu with a table of allowed video modes, adds four controller
 * bindings after the inherited ones, and loads a bundled raw frame. Video link bandwidth and
 * camera resolution are changed through chains of asynchronous SDK calls on the connected
 * aircraft. In each chain a step starts only inside the success callback of the step before it,
 * and any outcome is reported once to the caller's callback when one is given. configureCamera
 * runs the base configuration first and then reapplies the stored link resolution preference
 * through setVideoLinkResolution.
 */
package com.galbetor.dronevr;

import android.content.Context;
import android.content.SharedPreferences;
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
 * Relies on state inherited from DJIBaseDrone (aircraft, settingsMenu, eventListener,
 * attitudeLimits, defaultGimbalPositioning), which the methods below read or fill in.
 */
public class Mavic2Drone extends DJIBaseDrone {

    @Override
    public int getCapabilities() {
        // A fixed value that does not depend on the connection state or on the aircraft actually
        // attached.
        return 7;
    }

    @Override
    public int getVideoLinkCount() {
        // A fixed count that is not queried from the air link at run time.
        return 6;
    }

    public Mavic2Drone()
    {
        // The descriptor arguments go straight to the base constructor and are used as given.
        super(new DroneInfo(
                14,
                R.string.drone_name_mavic2,
                R.drawable.mavic2,
                "com.galbetor.dronevr.mavic2",
                "MAVIC_2"));

        // Assigned after super() returns, so this is the value the instance holds once
        // construction ends.
        attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120, 120);

        // Stored as a plain string.
        defaultGimbalPositioning = "SPEED";
    }

    /**
     * Callers get the same menu object on every call after the first, so any change they make to
     * it lasts for the life of this drone instance.
     */
    @Override
    public MenuItem getVideoSettings() {
        // A non-null settingsMenu skips the whole build, so the options and mode table below
        // are set only once per instance.
        if (settingsMenu == null) {
            DroneMenu droneMenu = new DroneMenu(this);

            // define option visibility
            droneMenu.setFeature("camera.iso.fixed", false);
            droneMenu.setFeature("camera.whitebalance.custom", false);
            droneMenu.setFeature("camera.whitebalance.neutral", false);
            // Of the resolutions that have keys here, 3840x2160, 2688x1512 and 1920x1080 are not
            // switched off, and those are exactly the three resolutions that appear in the mode
            // table below.
            droneMenu.setFeature("video.resolution.5472x3078", false);
            droneMenu.setFeature("video.resolution.4096x2160", false);
            droneMenu.setFeature("video.resolution.2720x1530", false);
            droneMenu.setFeature("video.resolution.1280x720", false);
            // The highest frame rate in the mode table below is 120 fps, so switching off 240
            // keeps the menu consistent with that table.
            droneMenu.setFeature("video.framerate.240", false);

            // define global camera settings
            VideoModeTable videoModeTable = new VideoModeTable();
            // Each standard gets three groups of modes: 3840x2160 with 3 rates, 2688x1512 with 6
            // rates and 1920x1080 with 7 rates. That makes 3 + 6 + 7 = 16 entries per standard and
            // 32 entries in all.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.PAL);

            // The NTSC block repeats the PAL block entry for entry, so the same 16 resolution and
            // rate pairs are offered under either standard.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // The mode table is attached before the photo and flight options below, while the menu
            // is still local and not yet published through settingsMenu.
            droneMenu.videoModes = videoModeTable;

            // disable some modes
            droneMenu.setFeature("photo.mode.hdr", false);
            droneMenu.setFeature("photo.mode.rawburst", false);
            droneMenu.setFeature("photo.mode.shallowfocus", false);
            droneMenu.setFeature("photo.fileformat.tiff8", false);
            droneMenu.setFeature("photo.fileformat.tiff14", false);
            droneMenu.setFeature("photo.panomode.1x3", false);
            droneMenu.setFeature("photo.panomode.superres", false);
            // The 4:3 ratio is switched off, while 16:9 and 3:2 are set to true explicitly rather
            // than left to whatever default the menu has.
            droneMenu.setFeature("photo.aspectratio.4_3", false);
            droneMenu.setFeature("photo.aspectratio.16_9", true);
            droneMenu.setFeature("photo.aspectratio.3_2", true);
            // The flight and misc keys are switched off in the same way as the photo keys, so the
            // matching options stay out of the menu.
            droneMenu.setFeature("flight.takeoff.beginprecision", false);
            droneMenu.setFeature("flight.assist.tripod", false);
            droneMenu.setFeature("flight.mode", false);
            droneMenu.setFeature("misc.mobilechargemode", false);

            // Storing the menu only after it is fully set up means the cache never holds a
            // half-built menu, and later calls skip the whole block above.
            settingsMenu = droneMenu;
        }

        return settingsMenu;
    }

    @Override
    public int getBatteryLevel() {
        // Returns 0 without asking the aircraft.
        return 0;
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        // The four bindings below are appended after whatever the base class returns, so they come
        // after the inherited channels in the list.
        ArrayList<KeyBinding> chans = super.getChannels();

        // Focus acts on release only: it asks for a focus target at 0.5, 0.5, and the listener
        // then gets the focusing status whether the callback's error is null or not.
        chans.add(new KeyBinding("Focus", App.getContext().getString(R.string.command_focus_camera), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onRelease(float value) {
                setFocusTarget(0.5f, 0.5f, new Drone.CompletionCallback() {
                    @Override
                    public void completed(Error error) {
                        // The listener is optional, so the status update is skipped when none is
                        // set.
                        if (eventListener != null)
                            eventListener.onStatusChanged(Mavic2Drone.this, App.getContext().getString(R.string.focusing));
                    }
                });
            }

            // The press is ignored, so holding the control down does nothing until it is released.
            @Override
            public void onPress(float value) {

            }
        }, false, new int[]{2002, 2002}));

        chans.add(new KeyBinding("Record", App.getContext().getString(R.string.command_record_video), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onRelease(float value) {
                // The toggle depends on isRecording() at the moment of release. When not
                // recording, a release starts recording; when recording, a release stops it. The
                // result of either call is not checked.
                if (isRecording()) {
                    stopRecording(new Drone.CompletionCallback() {
                        @Override
                        public void completed(Error error) {
                        }
                    });
                } else {
                    startRecording(new Drone.CompletionCallback() {
                        @Override
                        public void completed(Error error) {
                        }
                    });
                }
            }

            @Override
            public void onPress(float value) {

            }
        }, false, new int[]{2008, 0}));

        chans.add(new KeyBinding("Photo", App.getContext().getString(R.string.command_take_photo), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onRelease(float value) {
                // Takes one photo per release, and the completion error is ignored.
                takePhoto(new Drone.CompletionCallback() {
                    @Override
                    public void completed(Error error) {
                    }
                });
            }

            @Override
            public void onPress(float value) {

            }
        }, false, new int[]{2009, 0}));

        chans.add(new KeyBinding("Center", App.getContext().getString(R.string.command_center), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onPress(float value) {
                // The heading is reset on both press and release, so one click resets it twice.
                // The second reset sets the reference to wherever the headset points at release
                // time.
                OrientationSensor.getInstance().resetHeading();
            }

            @Override
            public void onRelease(float value) {
                OrientationSensor.getInstance().resetHeading();
            }
        }, false, new int[]{2001, 0}));

        return chans;
    }

    /**
     * Each call reopens the bundled resource and returns a new array. If opening the resource
     * fails, the array is never created and the result is null, so callers must handle null.
     */
    @Override
    public byte[] readFrame() {
        int buflen = 0;
        byte[] buffer = null;

        // Try-with-resources closes the stream both after a normal read and when an exception is
        // thrown.
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {

            buflen = stream.available();
            buffer = new byte[buflen];
            stream.read(buffer, 0, buflen);
        } catch (Exception e) {
            // The failure is only logged, and the method goes on to return whatever buffer holds
            // at that point.
            App.log.severe("Failed to load initframe: " + e.toString());
        }

        return buffer;
    }

    /**
     * Mode 0 is treated as "leave unchanged" and reports success at once without contacting the
     * aircraft. Any other mode sets the OcuSync link to manual channel selection first and then
     * sets the bandwidth. For example, mode 3 gives manual selection and then 20 MHz.
     */
    @Override
    public void setVideoLinkQuality(final int mode, final CompletionCallback callback)
    {
        if (mode == 0) {
            if (callback != null)
                callback.completed(null);
            return;
        }

        // The connection check comes before any link lookup, so a disconnected aircraft gets the
        // localized not-connected error and no SDK call is made.
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }

        AirLink airLink = aircraft.getAirLink();
        // Each layer of the link can be absent, and each gap gets its own error message before
        // returning.
        if (airLink == null) {
            if (callback != null)
                callback.completed(new Error("No AirLink found."));
            return ;
        }

        final OcuSyncLink ocuSyncLink = airLink.getOcuSyncLink();
        if (ocuSyncLink == null)
        {
            if (callback != null)
                callback.completed(new Error("No OcuSyncLink found."));
            return;
        }

        // The bandwidth is set only inside this success callback. If switching to manual selection
        // fails, the bandwidth is never touched and the callback gets that failure instead.
        ocuSyncLink.setChannelSelectionMode(ChannelSelectionMode.MANUAL, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError == null) {
                    OcuSyncBandwidth bandwidth;
                    // The mode maps to a bandwidth as follows: 1 and 2 give 10 MHz, 3 gives 20
                    // MHz, and any other nonzero value falls through to 10 MHz.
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
                        default:
                            bandwidth = OcuSyncBandwidth.Bandwidth10MHz;
                    }
                    ocuSyncLink.setChannelBandwidth(bandwidth,new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            Error error = null;

                            // A null djiError means success, so the callback then gets a null
                            // error.
                            if (djiError != null) {
                                error = new Error("setVideoLinkBandwidth failed: " + djiError.getDescription());
                            }

                            if (callback != null) {
                                callback.completed(error);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        // The same message prefix is used for a failure at either step, so the
                        // text alone does not show which step failed.
                        callback.completed(new Error("setVideoLinkBandwidth failed: " + djiError.getDescription()));
                    }
                }
            }
        });
    }

    /**
     * Resolution 0 reports success without any change. Resolution 4 selects 1920x1080 with HD live
     * view turned on, and every other nonzero value selects 3840x2160 with a wide field of view
     * and HD live view turned off. For example, res 4 on a PAL camera gives 1920x1080 at 25 fps,
     * and res 2 on an NTSC camera gives 3840x2160 at 29.97 fps.
     */
    @Override
    public void setVideoLinkResolution(final int res, final CompletionCallback callback)
    {
        if (res == 0) {
            if (callback != null)
                callback.completed(null);
            return;
        }

        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }

        // Only the value 4 counts as the 1080p request; the else branch below covers every other
        // nonzero value.
        boolean is1080p = (res == 4);
        final Camera camera = aircraft.getCamera();
        if (camera != null) {
            if (is1080p) {
                // The current video standard is read first, because the frame rate chosen for the
                // new resolution depends on it.
                camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {
                    @Override
                    public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {
                        applyStandard(videoStandard);
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        if (callback != null) {
                            callback.completed(new Error(djiError.getDescription()));
                        }
                    }

                    // A helper on the anonymous callback, called only from onSuccess with the
                    // standard the camera reported.
                    public void applyStandard(SettingsDefinitions.VideoStandard videoStandard) {
                        SettingsDefinitions.VideoFrameRate framerate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;

                        // Only PAL switches the rate to 25 fps. Every other standard keeps the
                        // 29.97 fps default.
                        if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {
                            framerate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                            App.log.info("Video Standard PAL: " + framerate.value());
                        } else {
                            App.log.info("Video Standard NTSC: " + framerate.value());
                        }

                        // The 1080p request is built without a field-of-view argument, unlike the
                        // 3840x2160 request in the other branch.
                        camera.setVideoResolutionAndFrameRate(
                                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, framerate),
                                new CommonCallbacks.CompletionCallback() {
                                    @Override
                                    public void onResult(DJIError error) {
                                        if (error != null) {
                                            if (callback != null) {
                                                callback.completed(new Error(error.getDescription()));
                                            }
                                        } else {
                                            // HD live view is switched on only after the
                                            // resolution change succeeds. A failed resolution
                                            // change ends the chain with that error, and live view
                                            // is left as it was.
                                            camera.setHDLiveViewEnabled(true, new CommonCallbacks.CompletionCallback() {
                                                @Override
                                                public void onResult(DJIError djiError) {
                                                    Error error = null;

                                                    if (djiError != null) {
                                                        error = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                                    } else {
                                                        App.log.info("setVideoLinkResolution success: " + res);
                                                    }

                                                    if (callback != null) {
                                                        callback.completed(error);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                });
            } else {
                // This branch repeats the standard lookup of the 1080p branch but leads to the
                // 3840x2160 setting.
                camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {
                    @Override
                    public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {
                        applyStandard(videoStandard);
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        if (callback != null) {
                            callback.completed(new Error(djiError.getDescription()));
                        }
                    }

                    public void applyStandard(SettingsDefinitions.VideoStandard videoStandard) {
                        SettingsDefinitions.VideoFrameRate framerate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;
                        // The same PAL to 25 fps rule applies here; unlike the 1080p branch, this
                        // branch logs nothing about the standard.
                        if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {
                            framerate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                        }

                        // Here the field of view is passed explicitly as WIDE together with the
                        // resolution and rate.
                        camera.setVideoResolutionAndFrameRate(
                                new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, framerate, SettingsDefinitions.VideoFov.WIDE),
                                new CommonCallbacks.CompletionCallback() {
                                    @Override
                                    public void onResult(DJIError error) {
                                        if (error != null) {
                                            if (callback != null) {
                                                callback.completed(new Error(error.getDescription()));
                                            }
                                        } else {
                                            // HD live view is switched off only after the
                                            // 3840x2160 setting succeeds, which undoes the state
                                            // set by the 1080p branch.
                                            camera.setHDLiveViewEnabled(false, new CommonCallbacks.CompletionCallback() {
                                                @Override
                                                public void onResult(DJIError djiError) {
                                                    Error error = null;

                                                    if (djiError != null) {
                                                        error = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                                    } else {
                                                        App.log.info("setVideoLinkResolution success: " + res);
                                                    }

                                                    if (callback != null) {
                                                        callback.completed(error);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                        );
                    }
                });
            }
        } else {
            // An aircraft that is connected but reports no camera ends here with an error, and no
            // setting is changed.
            if (callback != null) {
                callback.completed(new Error("No camera found"));
            }
        }
    }

    @Override
    protected boolean configureCamera(Camera camera)
    {
        // The base configuration runs first and its result is discarded; this override decides its
        // own return value.
        super.configureCamera(camera);

        Context context = App.getContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string with a default of "0". That parses to 0, which
        // setVideoLinkResolution treats as "leave unchanged", so nothing changes when the
        // preference was never set.
        final String resolution = sharedPrefs.getString("configVideoLinkResolution", "0");
        // The request is asynchronous, and its outcome is only logged. It never changes what
        // configureCamera returns.
        setVideoLinkResolution(Integer.parseInt(resolution), new Drone.CompletionCallback() {
            @Override
            public void completed(Error error) {
                if (error == null) {
                    App.log.info("Video link resolution set to: " + resolution);
                } else {
                    App.log.warning("Failed to set video link resolution: " + error.getLocalizedMessage());
                }
            }
        });

        // Returns true as soon as the request has been issued, before the camera has confirmed or
        // rejected the new resolution.
        return true;
    }
}
