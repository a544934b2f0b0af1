/*
 * Describes one drone model to the rest of the app by supplying a fixed DroneInfo to DJIBaseDrone
 * and overriding the model-specific hooks. getVideoSettings builds a DroneMenu once, switching
 * dotted feature keys on or off and attaching a table of allowed resolution, frame rate and
 * standard combinations. The menu is then cached in the inherited settingsMenu field. getChannels
 * appends a Record binding to the base bindings; on release it reads the inherited systemState and
 * toggles recording only in video camera modes. readFrame returns the bytes of a bundled raw
 * resource, while getCapabilities and getBatteryLevel return constants.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SystemState;

import java.io.InputStream;
import java.util.ArrayList;

public class MavicMini2Drone extends DJIBaseDrone {

    public MavicMini2Drone() {
        // All identity data is fixed at construction, so every instance built here carries the
        // same DroneInfo values: a number, a name string resource, a drawable, an identifier
        // string and a model tag.
        super(new DroneInfo(18, R.string.drone_name_mavicmini2, R.drawable.dji_mavic_mini2, "com.galbetor.dronevr.mini2", "DJI_MINI_2"));
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built only on the first call and kept in settingsMenu, so later calls
        // return the same DroneMenu. Edits made to it by callers therefore persist, and changes
        // here apply only to menus not yet built.
        if (settingsMenu == null) {
            // The menu is tied to this drone instance. Every feature key below is written into it
            // before it is published through settingsMenu.
            DroneMenu videoSettings = new DroneMenu(this);

            // Camera menu
            videoSettings.setFeature("camera.focus", false);

            // The parent exposure-mode key and all four of its sub-modes are enabled together.
            videoSettings.setFeature("camera.exposuremode", true);
            videoSettings.setFeature("camera.exposuremode.auto", true);
            videoSettings.setFeature("camera.exposuremode.aperture", true);
            videoSettings.setFeature("camera.exposuremode.shutter", true);
            videoSettings.setFeature("camera.exposuremode.manual", true);

            // Auto ISO plus nine fixed steps, doubling from 100 to 25600, are offered, but the
            // fixed-ISO option is not.
            videoSettings.setFeature("camera.iso.auto", true);
            videoSettings.setFeature("camera.iso.100", true);
            videoSettings.setFeature("camera.iso.200", true);
            videoSettings.setFeature("camera.iso.400", true);
            videoSettings.setFeature("camera.iso.800", true);
            videoSettings.setFeature("camera.iso.1600", true);
            videoSettings.setFeature("camera.iso.3200", true);
            videoSettings.setFeature("camera.iso.6400", true);
            videoSettings.setFeature("camera.iso.12800", true);
            videoSettings.setFeature("camera.iso.25600", true);
            videoSettings.setFeature("camera.iso.fixed", false);

            // All nine shutter-speed keys are disabled, so this menu offers no explicit shutter
            // values.
            videoSettings.setFeature("camera.shutter.1_6000", false);
            videoSettings.setFeature("camera.shutter.1_3000", false);
            videoSettings.setFeature("camera.shutter.1_1500", false);
            videoSettings.setFeature("camera.shutter.1_725", false);
            videoSettings.setFeature("camera.shutter.1_350", false);
            videoSettings.setFeature("camera.shutter.1_250", false);
            videoSettings.setFeature("camera.shutter.1_180", false);
            videoSettings.setFeature("camera.shutter.1_125", false);
            videoSettings.setFeature("camera.shutter.1_90", false);

            // Six white-balance presets are enabled, and custom and neutral are not.
            videoSettings.setFeature("camera.whitebalance.auto", true);
            videoSettings.setFeature("camera.whitebalance.sunny", true);
            videoSettings.setFeature("camera.whitebalance.cloudy", true);
            videoSettings.setFeature("camera.whitebalance.water", true);
            videoSettings.setFeature("camera.whitebalance.indoor_inc", true);
            videoSettings.setFeature("camera.whitebalance.indoor_fluor", true);
            videoSettings.setFeature("camera.whitebalance.custom", false);
            videoSettings.setFeature("camera.whitebalance.neutral", false);

            // Of the eleven video.mode keys only normal is enabled. The Record binding in
            // getChannels does not consult these flags; it checks the mode the camera reports.
            videoSettings.setFeature("video.mode.normal", true);
            videoSettings.setFeature("video.mode.hdr", false);
            videoSettings.setFeature("video.mode.timelapse", false);
            videoSettings.setFeature("video.mode.slowmo", false);
            videoSettings.setFeature("video.mode.asteroid", false);
            videoSettings.setFeature("video.mode.rocket", false);
            videoSettings.setFeature("video.mode.dronie", false);
            videoSettings.setFeature("video.mode.circle", false);
            videoSettings.setFeature("video.mode.helix", false);
            videoSettings.setFeature("video.mode.boomerang", false);
            videoSettings.setFeature("video.mode.dolly", false);

            // The three enabled resolutions (3840x2160, 2720x1530, 1920x1080) are exactly the
            // three resolutions used in the mode table below, so the two lists need to change
            // together.
            videoSettings.setFeature("video.resolution.5472x3078", false);
            videoSettings.setFeature("video.resolution.4096x2160", false);
            videoSettings.setFeature("video.resolution.3840x2160", true);
            videoSettings.setFeature("video.resolution.2720x1530", true);
            videoSettings.setFeature("video.resolution.2704x1520", false);
            videoSettings.setFeature("video.resolution.2688x1512", false);
            videoSettings.setFeature("video.resolution.1920x1080", true);
            videoSettings.setFeature("video.resolution.1280x720", false);

            // Five rates are enabled: 23.976, 25, 29.97, 47.95 and 59.94.
            videoSettings.setFeature("video.framerate.23_976", true);
            videoSettings.setFeature("video.framerate.24", false);
            videoSettings.setFeature("video.framerate.25", true);
            videoSettings.setFeature("video.framerate.29_970", true);
            videoSettings.setFeature("video.framerate.30", false);
            videoSettings.setFeature("video.framerate.47_950", true);
            videoSettings.setFeature("video.framerate.48", false);
            videoSettings.setFeature("video.framerate.50", false);
            videoSettings.setFeature("video.framerate.59_940", true);
            videoSettings.setFeature("video.framerate.60", false);
            videoSettings.setFeature("video.framerate.90", false);
            videoSettings.setFeature("video.framerate.96", false);
            videoSettings.setFeature("video.framerate.100", false);
            videoSettings.setFeature("video.framerate.120", false);
            videoSettings.setFeature("video.framerate.240", false);

            // PAL is turned off, and every mode table entry below uses the NTSC standard.
            videoSettings.setFeature("video.standard.pal", false);

            // Supported resolution / frame rate combinations
            VideoModeTable videoModeTable = new VideoModeTable();

            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC );

            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC );

            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC );
            videoModeTable.addMode( SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC );

            // The table is attached directly to the menu's public videoModes field rather than
            // through setFeature.
            videoSettings.videoModes = videoModeTable;

            // Compression and format choices are hidden for video.
            videoSettings.setFeature("video.compression", false);
            videoSettings.setFeature("video.format", false);

            // Two separate key families are written: all fourteen photo.modef keys are enabled and
            // all eight photo.mode keys are disabled. The prefixes differ by one letter, so edits
            // must target the intended family.
            videoSettings.setFeature("photo.modef.single", true);
            videoSettings.setFeature("photo.modef.hdr", true);
            videoSettings.setFeature("photo.modef.ehdr", true);
            videoSettings.setFeature("photo.modef.highres", true);
            videoSettings.setFeature("photo.modef.panorama", true);
            videoSettings.setFeature("photo.modef.aeb", true);
            videoSettings.setFeature("photo.modef.burst", true);
            videoSettings.setFeature("photo.modef.interval", true);
            videoSettings.setFeature("photo.modef.countdown", true);
            videoSettings.setFeature("photo.modef.timelapse", true);
            videoSettings.setFeature("photo.modef.hyperlapse", true);
            videoSettings.setFeature("photo.modef.hyperlight", true);
            videoSettings.setFeature("photo.modef.superres", true);
            videoSettings.setFeature("photo.modef.smart", true);

            videoSettings.setFeature("photo.mode.single", false);
            videoSettings.setFeature("photo.mode.hdr", false);
            videoSettings.setFeature("photo.mode.ehdr", false);
            videoSettings.setFeature("photo.mode.panorama", false);
            videoSettings.setFeature("photo.mode.burst", false);
            videoSettings.setFeature("photo.mode.interval", false);
            videoSettings.setFeature("photo.mode.aeb", false);
            videoSettings.setFeature("photo.mode.timelapse", false);

            // Only the 4:3 and 16:9 aspect ratios are enabled.
            videoSettings.setFeature("photo.aspectratio.4_3", true);
            videoSettings.setFeature("photo.aspectratio.16_9", true);
            videoSettings.setFeature("photo.aspectratio.3_2", false);

            // The parent file-format key is on. JPEG and RAW+JPEG are allowed, while RAW alone and
            // both TIFF depths are not.
            videoSettings.setFeature("photo.fileformat", true);
            videoSettings.setFeature("photo.fileformat.jpeg", true);
            videoSettings.setFeature("photo.fileformat.raw", false);
            videoSettings.setFeature("photo.fileformat.raw+jpeg", true);
            videoSettings.setFeature("photo.fileformat.tiff8", false);
            videoSettings.setFeature("photo.fileformat.tiff14", false);

            // All six burst counts, from 2 to 14, are enabled.
            videoSettings.setFeature("photo.burstcount.2", true);
            videoSettings.setFeature("photo.burstcount.3", true);
            videoSettings.setFeature("photo.burstcount.5", true);
            videoSettings.setFeature("photo.burstcount.7", true);
            videoSettings.setFeature("photo.burstcount.10", true);
            videoSettings.setFeature("photo.burstcount.14", true);

            // Four panorama layouts are enabled; 1x3 and super-resolution panorama are not.
            videoSettings.setFeature("photo.panomode.3x3", true);
            videoSettings.setFeature("photo.panomode.3x1", true);
            videoSettings.setFeature("photo.panomode.1x3", false);
            videoSettings.setFeature("photo.panomode.sphere", true);
            videoSettings.setFeature("photo.panomode.180", true);
            videoSettings.setFeature("photo.panomode.superres", false);

            // Flight commands
            videoSettings.setFeature("flight.takeoff", true);
            // Plain takeoff is enabled but its precision variant is not. Landing and
            // return-to-home are both available.
            videoSettings.setFeature("flight.takeoff.beginprecision", false);
            videoSettings.setFeature("flight.land", true);
            videoSettings.setFeature("flight.rth", true);
            videoSettings.setFeature("flight.assist", false);
            videoSettings.setFeature("flight.missions", false);
            videoSettings.setFeature("flight.mode", false);

            // Maximum height and radius are editable limits, while the orientation setting is
            // hidden.
            videoSettings.setFeature("flight.maxheight", true);
            videoSettings.setFeature("flight.maxradius", true);
            videoSettings.setFeature("flight.orientation", false);

            videoSettings.setFeature("flight.calibratecompass", true);

            // The air-link section is enabled with the 10 and 20 bandwidth choices. The 40 choice
            // and the wifi data-rate setting stay off.
            videoSettings.setFeature("airlink", true);
            videoSettings.setFeature("airlink.ocusyncbandwidth.10", true);
            videoSettings.setFeature("airlink.ocusyncbandwidth.20", true);
            videoSettings.setFeature("airlink.ocusyncbandwidth.40", false);
            videoSettings.setFeature("airlink.wifi_datarate", false);


            // Gimbal mode and the roll and yaw tracking, follow and centering controls are all
            // enabled.
            videoSettings.setFeature("gimbal.mode", true);
            videoSettings.setFeature("gimbal.trackroll", true);
            videoSettings.setFeature("gimbal.trackyaw", true);
            videoSettings.setFeature("gimbal.followyaw", true);
            videoSettings.setFeature("gimbal.centeryaw", true);

            // Free gimbal mode is withheld even though the parent gimbal.mode key is on.
            videoSettings.setFeature("gimbal.mode.free", false);

            videoSettings.setFeature("misc.lights", true);
            videoSettings.setFeature("misc.multipleflightmodes", true);
            videoSettings.setFeature("misc.mobilechargemode", false);
            // The cache is assigned only after every setFeature call has run. If any step throws,
            // settingsMenu stays null and the next call rebuilds the menu from scratch.
            settingsMenu = videoSettings;
        }
        return settingsMenu;
    }

    @Override
    public ArrayList<KeyBinding> getChannels()
    {
        // Starting from the base class list keeps its bindings first, so Record is appended after
        // them.
        ArrayList<KeyBinding> keyChannels = super.getChannels();

        // The binding carries the id "Record", a localized label, the output handler, a false flag
        // and a default int pair, all passed through unchanged to KeyBinding.
        keyChannels.add(new KeyBinding("Record", App.getContext().getString(R.string.command_record_video), new ControllerInputMapper.ControlOutput() {
            // Nothing happens on press; the toggle fires once on release, so holding the control
            // cannot start and stop recording repeatedly.
            @Override
            public void onPress(float input) { }

            @Override
            public void onRelease(float input) {
                // The field is read once into a local, so the null check and getFlatMode use the
                // same object even if systemState is replaced in the meantime.
                final SystemState state = systemState;
                final SettingsDefinitions.FlatCameraMode cameraMode = state != null ? state.getFlatMode() : null;
                // With no camera state yet or no reported flat mode, the release is ignored.
                if (cameraMode == null) return;

                // Only the ten listed video modes toggle recording; any other mode, such as a
                // photo mode, matches no case and does nothing. For example, in VIDEO_NORMAL with
                // isRecording() false, one release calls startRecording and the next calls
                // stopRecording.
                switch (cameraMode) {
                    case VIDEO_NORMAL:
                    case SLOW_MOTION:
                    case VIDEO_HDR:
                    case VIDEO_ASTEROID:
                    case VIDEO_DRONIE:
                    case VIDEO_ROCKET:
                    case VIDEO_HELIX:
                    case VIDEO_DOLLY_ZOOM:
                    case VIDEO_CIRCLE:
                    case VIDEO_BOOMERANG:
                        // isRecording() picks the direction of the toggle, so this binding tracks
                        // no recording flag of its own.
                        if (isRecording()) {
                            stopRecording(error -> logStopVideoRecordingError(error));
                        } else {
                            startRecording(error -> logStartVideoRecordingError(error));
                        }
                        break;
                }
            }

            // The callback's error argument is null on success, so only failures reach the log, at
            // info level, tagged with the action name.
            private static void logStartVideoRecordingError(final Error error) {
                if (error != null) {
                    App.log.info("startVideoRecording: " + error.getLocalizedMessage());
                }
            }

            // Mirrors the start-side logger for stop failures, using a distinct prefix so the two
            // can be told apart in the log.
            private static void logStopVideoRecordingError(final Error error) {
                if (error != null) {
                    App.log.info("stopVideoRecording: " + error.getLocalizedMessage());
                }
            }

        }, false, new int[] { 2008, 0 }));

        return keyChannels;
    }

    @Override
    public byte[] readFrame()
    {
        byte[] buffer = null;
        // Opens the bundled raw resource through the app context, and try-with-resources closes
        // the stream on both success and failure.
        try (InputStream is = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {
            // The buffer size comes from available(), and a single read call fills it.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer, 0, buffer.length);
        } catch (Exception ex) {
            App.log.severe("Failed to load initframe: " + ex.toString());
        }
        return buffer;
    }


    @Override
    public int getCapabilities()
    {
        // A fixed value returned regardless of connection or camera state.
        return 7;
    }

    @Override
    public int getBatteryLevel()
    {
        // This override always reports 0 and queries no battery state.
        return 0;
    }



}
