/*
 * Describes one DJI drone model to the rest of the app. The constructor passes identity data to
 * DJIBaseDrone and sets attitude limits, and the overrides add a Focus key binding, a cached
 * settings menu listing the model's video modes, and an init frame loaded from a raw resource. Two
 * asynchronous setters reach the aircraft through the DJI SDK. setVideoLinkQuality switches the
 * OcuSync link to manual channel selection and then sets its bandwidth. setVideoLinkResolution
 * reads the camera's video standard, sets resolution and frame rate, then toggles HD live view.
 * configureCamera replays the stored resolution preference through setVideoLinkResolution, and
 * both setters report through the caller's CompletionCallback, with null meaning success.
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

public class MavicProDrone extends DJIBaseDrone {
    public MavicProDrone() {
        super(new DroneInfo(9,
                R.string.drone_name_mavicpro,
                R.drawable.mavicpro,
                "com.galbetor.dronevr.mavicpro",
                "MAVIC_PRO"));
        // Assigned after super(...) returns, so it replaces whatever the base constructor left in
        // the inherited attitudeLimits field; the Phantom 3 and Phantom 4 classes pass the same
        // six arguments.
        attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120, 120);
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        // Starts from the base class's list and appends to it, so inherited bindings keep their
        // positions and the Focus binding comes last.
        final ArrayList<KeyBinding> list = super.getChannels();
        // onPress is empty, so the binding acts once per press-and-release cycle, on release.
        list.add(new KeyBinding("Focus", App.getContext().getString(R.string.command_focus_camera), new ControllerInputMapper.ControlOutput() {
            @Override
            public void onPress(float value) {
            }

            @Override
            public void onRelease(float value) {
                // setFocusTarget is asynchronous, and the status message is sent from its
                // completion callback.
                setFocusTarget(0.5f, 0.5f, new CompletionCallback() {
                    @Override
                    public void completed(Error e) {
                        // The status message goes out whether or not e is null, because e is never
                        // inspected. eventListener is read once into a local so that the null
                        // check and the call use the same reference even if the field is cleared
                        // in between.
                        EventListener listener = eventListener;
                        if (listener != null) {
                            listener.onStatusChanged(MavicProDrone.this, App.getContext().getString(R.string.focusing));
                        }
                    }
                });
            }
        }, false, new int[] { 2002, 2002 }));

        return list;
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built on the first call and cached in settingsMenu. Later calls return
        // the same object, so edits below only reach newly created instances.
        if (settingsMenu == null) {
            // Features are switched off by string key, and keys not named here keep DroneMenu's
            // own setting.
            DroneMenu menu  = new DroneMenu(this);
            menu.setFeature("camera.whitebalance.custom", false);
            menu.setFeature("camera.whitebalance.neutral", false);
            menu.setFeature("video.resolution.5472x3078", false);
            menu.setFeature("video.resolution.2688x1512", false);
            menu.setFeature("video.framerate.240", false);
            // Lists each allowed resolution and frame-rate pair per video standard, with sixteen
            // PAL rows followed by sixteen NTSC rows. PAL rows use 25 and 50 FPS, and NTSC rows
            // use 29.97 and 59.94 FPS. Both standards also offer 23.976, 47.95, 96 and 120 FPS,
            // and 24 FPS at 1280x720.
            VideoModeTable modes = new VideoModeTable();
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_96_FPS, SettingsDefinitions.VideoStandard.PAL);

            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.PAL);

            // The NTSC block mirrors the PAL block row for row, with 25 FPS replaced by 29.97 and
            // 50 by 59.94.
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_96_FPS, SettingsDefinitions.VideoStandard.NTSC);

            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            modes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.NTSC);

            menu.videoModes = modes;
            menu.setFeature("video.compression", false);
            menu.setFeature("photo.mode.ehdr", false);
            menu.setFeature("photo.mode.panorama", false);
            menu.setFeature("photo.mode.hyperlight", false);
            menu.setFeature("photo.mode.shallowfocus", false);
            menu.setFeature("photo.aspectratio.3_2", false);
            menu.setFeature("photo.fileformat.tiff8", false);
            menu.setFeature("photo.fileformat.tiff14", false);
            menu.setFeature("flight.mode", false);
            menu.setFeature("airlink.ocusyncband", false);
            menu.setFeature("gimbal.trackroll", false);
            menu.setFeature("gimbal.trackyaw", false);
            menu.setFeature("gimbal.followyaw", false);
            menu.setFeature("gimbal.centeryaw", false);
            menu.setFeature("misc.mobilechargemode", false);
            // Assigned last, after the mode table and every feature flag are in place, so the
            // cached menu is complete whenever a later call returns it.
            settingsMenu = menu;
        }

        return settingsMenu;
    }

    @Override
    public byte[] readFrame() {
        byte[] initFrame = null;
        // try-with-resources closes the raw-resource stream on both the normal path and the
        // exception path.
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {
            // The buffer length is taken from available(), and one read call fills the buffer.
            int size = stream.available();
            initFrame = new byte[size];
            stream.read(initFrame, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return initFrame;
    }

    @Override
    public void setVideoLinkQuality(int mode, final CompletionCallback callback) {
        // Mode 0 reports success at once without touching the aircraft, so it succeeds even when
        // no aircraft is connected.
        if (mode == 0)
        {
            if (callback != null) {
                callback.completed(null);
            }
            return;
        }

        // When the callback is non-null, every path from here calls it exactly once: with null on
        // success, or with an Error from the first step that failed.
        if (aircraft == null || !aircraft.isConnected())
        {
            if (callback != null) {
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            }
            return;
        }

        // The OcuSync link is reached through the aircraft's AirLink. A missing AirLink or
        // OcuSyncLink ends in an error and makes no SDK call.
        final AirLink airLink = aircraft.getAirLink();
        if (airLink != null)
        {
            final OcuSyncLink ocuSyncLink = airLink.getOcuSyncLink();
            if (ocuSyncLink != null) {

                // Channel selection is switched to MANUAL first, and the bandwidth is set only
                // from that call's success branch, so the two SDK calls never overlap.
                ocuSyncLink.setChannelSelectionMode(ChannelSelectionMode.MANUAL, new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError == null) {
                            // Modes 1 and 2 both map to 10 MHz and mode 3 maps to 20 MHz. Any
                            // other nonzero mode keeps this 10 MHz default, so mode 3 sets 20 MHz
                            // and mode 7 sets 10 MHz.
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
                            // The result of this call decides what the caller receives: null on
                            // success, or otherwise an Error carrying the SDK description.
                            ocuSyncLink.setChannelBandwidth(bandwidth, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    Error err = null;
                                    if (djiError != null) {
                                        err = new Error("setVideoLinkBandwidth failed: " + djiError.getDescription());
                                    }

                                    if (callback != null) {
                                        callback.completed(err);
                                    }
                                }
                            });
                        } else {
                            // Manual channel selection failed, so the bandwidth is not touched and
                            // the SDK description is passed on.
                            if (callback != null) {
                                callback.completed(new Error("setVideoLinkBandwidth failed: " + djiError.getDescription()));
                            }
                        }
                    }
                });
            } else{
                if (callback != null) {
                    callback.completed(new Error("No OcuSyncLink found."));
                }
            }
        } else {
            if (callback != null) {
                callback.completed(new Error("No AirLink found."));
            }
        }
    }

    @Override
    public void setVideoLinkResolution(int resolution, final CompletionCallback callback) {
        // Resolution 0 means "no stored choice": succeed immediately, as with mode 0 above.
        if (resolution == 0)
        {
            if (callback != null) {
                callback.completed(null);
            }
            return;
        }

        // Checked after the zero case, so resolution 0 succeeds even while disconnected.
        if (aircraft == null || !aircraft.isConnected())
        {
            if (callback != null) {
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            }
            return;
        }

        // Only resolution 4 selects 1920x1080 with HD live view on. Every other nonzero value
        // selects 3840x2160 with HD live view off.
        boolean live = (resolution == 4);
        // A null camera ends with the "No camera found" error. Otherwise one of two nearly
        // identical chains runs, and each reads the video standard, sets resolution and frame
        // rate, then sets HD live view.
        final Camera camera = aircraft.getCamera();

        if (camera != null) {

            if(live) {
                // The current standard is read first so the frame rate can match it, since
                // getVideoSettings pairs 25 FPS only with PAL and 29.97 FPS only with NTSC.
                camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {
                    public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {
                        applyStandard(videoStandard);
                    }

                    public void applyStandard(SettingsDefinitions.VideoStandard videoStandard) {
                        // PAL gets 25 FPS, and any other standard gets 29.97 FPS, so resolution 4
                        // on a PAL camera becomes 1920x1080 at 25 FPS. The chosen rate is logged
                        // in both cases.
                        SettingsDefinitions.VideoFrameRate rate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;
                        if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {
                            rate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                            App.log.info("Video Standard PAL: " + rate.value());
                        }else{
                            App.log.info("Video Standard NTSC: " + rate.value());
                        }

                        camera.setVideoResolutionAndFrameRate(new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, rate), new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError != null) {
                                    if (callback != null) {
                                        callback.completed(new Error(djiError.getDescription()));
                                    }
                                } else {
                                    // HD live view is switched on only after the resolution change
                                    // succeeds. A failure at either step reaches the caller once,
                                    // and only this step's error carries the
                                    // "setVideoLinkResolution failed" prefix.
                                    camera.setHDLiveViewEnabled(true, new CommonCallbacks.CompletionCallback() {
                                        @Override
                                        public void onResult(DJIError djiError) {
                                            Error err = null;
                                            if (djiError != null) {
                                                err = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                            } else {
                                                App.log.info("setVideoLinkResolution success: " + resolution);
                                            }

                                            if (callback != null) {
                                                callback.completed(err);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // A failure to read the standard stops the chain before any camera setting is
                    // changed.
                    public void onFailure(DJIError djiError) {
                        if (callback != null) {
                            callback.completed(new Error(djiError.getDescription()));
                        }
                    }
                });
            }
            else {
                camera.getVideoStandard(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoStandard>() {

                    public void onSuccess(SettingsDefinitions.VideoStandard videoStandard) {
                        applyStandard(videoStandard);
                    }

                    public void applyStandard(SettingsDefinitions.VideoStandard videoStandard) {
                        // Uses the same rate choice as the live branch (25 FPS for PAL, otherwise
                        // 29.97) but applies it to 3840x2160, and the standard is not logged.
                        SettingsDefinitions.VideoFrameRate rate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS;
                        if (videoStandard.equals(SettingsDefinitions.VideoStandard.PAL)) {
                            rate = SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS;
                        }

                        camera.setVideoResolutionAndFrameRate(new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, rate), new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError != null) {
                                    if (callback != null) {
                                        callback.completed(new Error(djiError.getDescription()));
                                    }
                                } else {
                                    // HD live view is turned off once the 3840x2160 setting
                                    // succeeds, and the flow and error reporting otherwise match
                                    // the live branch.
                                    camera.setHDLiveViewEnabled(false, new CommonCallbacks.CompletionCallback() {
                                        @Override
                                        public void onResult(DJIError djiError) {
                                            Error err = null;
                                            if (djiError != null) {
                                                err = new Error("setVideoLinkResolution failed: " + djiError.getDescription());
                                            } else {
                                                App.log.info("setVideoLinkResolution success: " + resolution);
                                            }

                                            if (callback != null) {
                                                callback.completed(err);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                    public void onFailure(DJIError djiError) {
                        if (callback != null) {
                            callback.completed(new Error(djiError.getDescription()));
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.completed(new Error("No camera found"));
            }
        }
    }

    @Override
    protected boolean configureCamera(Camera camera) {
        super.configureCamera(camera);
        // Reads the stored choice under configVideoLinkResolution, defaulting to "0" when nothing
        // is stored, which takes the immediate-success path of setVideoLinkResolution.
        final String lastConfig = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configVideoLinkResolution", "0");
        // The stored value must be a decimal integer string, because Integer.parseInt throws on
        // anything else. The outcome arrives asynchronously and is only logged.
        setVideoLinkResolution(Integer.parseInt(lastConfig), new CompletionCallback(){

            @Override
            public void completed(Error e) {
                if (e == null) {
                    App.log.info("Video link resolution set to: " + lastConfig);
                } else {
                    App.log.warning("Failed to set video link resolution: " + e.getLocalizedMessage());
                }
            }
        });

        // Returns true without waiting for the resolution change to finish.
        return true;
    }

    @Override
    public int getCapabilities() {
        // Returns a constant, as getBatteryLevel and getVideoLinkCount below also do, and none of
        // the three queries the aircraft.
        return 1;
    }

    @Override
    public int getBatteryLevel() {
        return 0;
    }

    @Override
    public int getVideoLinkCount() {
        return 6;
    }
}
