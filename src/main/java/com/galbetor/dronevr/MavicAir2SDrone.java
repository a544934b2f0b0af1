/*
 * Describes one DJI aircraft model to the rest of the app by extending DJIBaseDrone: the
 * constructor fills in its identity record and some inherited defaults, and the overrides give
 * model-specific answers. getVideoSettings builds a DroneMenu on its first call only. The menu
 * holds feature flags keyed by string literals, which switch individual camera, video, photo,
 * flight, gimbal and misc options on or off, plus a VideoModeTable of exact resolution, frame-rate
 * and video-standard combinations. readFrame loads a bundled raw resource as bytes on every call
 * and returns null if that fails. getChannels defers to the base class, and getCapabilities and
 * getBatteryLevel return constants.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Declares no fields of its own; settingsMenu, attitudeLimits and defaultGimbalPositioning are
 * inherited fields that this class writes.
 */
public class MavicAir2SDrone extends DJIBaseDrone {
    public MavicAir2SDrone() {
        // Java requires super(...) to run first, so the base class receives this identity record
        // before any of the assignments below take place.
        super(new DroneInfo(17,
                R.string.drone_name_mavicair2s,
                R.drawable.dji_mavic_air2s,
                "com.galbetor.dronevr.mavicair2s",
                "DJI_AIR_2S"));
        // These assignments run after the base constructor returns, so they replace whatever that
        // constructor may have stored in these inherited fields; the six limit values are passed
        // as given.
        this.attitudeLimits = new TelemetrySample(1.0, 0.0, 0.0, 1.2, -120.0, 120.0);
        defaultGimbalPositioning = "SPEED";
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built once and cached in settingsMenu; later calls return the same
        // object, so changes made to it by callers persist, and edits to this list only take
        // effect when a fresh instance builds it.
        if (this.settingsMenu == null) {
            // The menu receives this drone instance and is filled entirely within this block
            // before being cached.
            DroneMenu menu = new DroneMenu(this);
            // Every key is a string literal, so a misspelled key still compiles and is only
            // noticed at runtime; keys are grouped by prefix, and each option gets one explicit
            // true or false.
            menu.setFeature("camera.focus", true);
            menu.setFeature("camera.exposuremode", true);
            menu.setFeature("camera.exposuremode.auto", true);
            menu.setFeature("camera.exposuremode.aperture", false);
            menu.setFeature("camera.exposuremode.shutter", false);
            menu.setFeature("camera.exposuremode.manual", true);
            menu.setFeature("camera.iso.auto", true);
            menu.setFeature("camera.iso.100", true);
            menu.setFeature("camera.iso.200", true);
            menu.setFeature("camera.iso.400", true);
            menu.setFeature("camera.iso.800", true);
            menu.setFeature("camera.iso.1600", true);
            menu.setFeature("camera.iso.3200", true);
            menu.setFeature("camera.iso.6400", true);
            menu.setFeature("camera.iso.12800", true);
            menu.setFeature("camera.iso.25600", false);
            menu.setFeature("camera.iso.fixed", false);
            menu.setFeature("camera.whitebalance.auto", true);
            menu.setFeature("camera.whitebalance.sunny", true);
            menu.setFeature("camera.whitebalance.cloudy", true);
            menu.setFeature("camera.whitebalance.water", false);
            menu.setFeature("camera.whitebalance.indoor_inc", true);
            menu.setFeature("camera.whitebalance.indoor_fluor", true);
            menu.setFeature("camera.whitebalance.custom", false);
            menu.setFeature("camera.whitebalance.neutral", false);
            // Only normal and slowmo are enabled among the video mode flags; the other modes are
            // listed explicitly as false.
            menu.setFeature("video.mode.normal", true);
            menu.setFeature("video.mode.hdr", false);
            menu.setFeature("video.mode.timelapse", false);
            menu.setFeature("video.mode.slowmo", true);
            menu.setFeature("video.mode.asteroid", false);
            menu.setFeature("video.mode.rocket", false);
            menu.setFeature("video.mode.dronie", false);
            menu.setFeature("video.mode.circle", false);
            menu.setFeature("video.mode.helix", false);
            menu.setFeature("video.mode.boomerang", false);
            menu.setFeature("video.mode.dolly", false);
            // The resolution and frame-rate flags are set separately from the combination table
            // built below, so editing one list does not update the other.
            menu.setFeature("video.resolution.5472x3078", true);
            menu.setFeature("video.resolution.4096x2160", false);
            menu.setFeature("video.resolution.3840x2160", true);
            menu.setFeature("video.resolution.2720x1530", false);
            menu.setFeature("video.resolution.2704x1520", false);
            menu.setFeature("video.resolution.2688x1512", true);
            menu.setFeature("video.resolution.1920x1080", true);
            menu.setFeature("video.resolution.1280x720", false);
            menu.setFeature("video.framerate.23_976", true);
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
            menu.setFeature("video.framerate.240", false);

            // Each addMode call records one allowed triple of resolution, frame rate and standard;
            // the table is built fresh whenever a new menu is built.
            VideoModeTable videoModes = new VideoModeTable();

            // The PAL block gives 3840x2160 and 2688x1512 five rates each (23.976, 25, 29.97,
            // 47.95 and 59.94) and gives 1920x1080 those five plus 50, 120 and 240, which makes 5
            // + 5 + 8 = 18 entries.
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS, SettingsDefinitions.VideoStandard.PAL);

            // The NTSC block repeats the same 18 resolution and rate pairs. A combination added to
            // only one block appears under only that standard, so to offer it under both standards
            // it has to be added here as well.
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModes.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS, SettingsDefinitions.VideoStandard.NTSC);


            // resolution looked up by raw SDK value; may be absent
            SettingsDefinitions.VideoResolution anamorphicRes = SettingsDefinitions.VideoResolution.find(24);
            // When the lookup finds a value, six more entries are added: three rates under each
            // standard. The table then holds 42 entries instead of 36.
            if (anamorphicRes != null) {
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.PAL);
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
                videoModes.addMode(anamorphicRes, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            }

            // Assigned only after every addMode call, including the optional ones, so the menu
            // never sees a partly filled table.
            menu.videoModes = videoModes;

            // The photo.modef keys carry the enabled photo choices: single, panorama, aeb, burst,
            // interval, hyperlapse and smart.
            menu.setFeature("photo.modef.single", true);
            menu.setFeature("photo.modef.hdr", false);
            menu.setFeature("photo.modef.ehdr", false);
            menu.setFeature("photo.modef.highres", false);
            menu.setFeature("photo.modef.panorama", true);
            menu.setFeature("photo.modef.aeb", true);
            menu.setFeature("photo.modef.burst", true);
            menu.setFeature("photo.modef.interval", true);
            menu.setFeature("photo.modef.countdown", false);
            menu.setFeature("photo.modef.timelapse", false);
            menu.setFeature("photo.modef.hyperlapse", true);
            menu.setFeature("photo.modef.hyperlight", false);
            menu.setFeature("photo.modef.superres", false);
            menu.setFeature("photo.modef.smart", true);

            // Every key in the photo.mode family is set false here, so none of the options under
            // that prefix are offered for this model.
            menu.setFeature("photo.mode.single", false);
            menu.setFeature("photo.mode.hdr", false);
            menu.setFeature("photo.mode.ehdr", false);
            menu.setFeature("photo.mode.panorama", false);
            menu.setFeature("photo.mode.burst", false);
            menu.setFeature("photo.mode.interval", false);
            menu.setFeature("photo.mode.aeb", false);
            menu.setFeature("photo.mode.timelapse", false);

            // Aspect ratio and file format flags are independent of each other; of the formats,
            // only jpeg and raw+jpeg are enabled.
            menu.setFeature("photo.aspectratio.4_3", false);
            menu.setFeature("photo.aspectratio.16_9", true);
            menu.setFeature("photo.aspectratio.3_2", true);
            menu.setFeature("photo.fileformat.jpeg", true);
            menu.setFeature("photo.fileformat.raw", false);
            menu.setFeature("photo.fileformat.raw+jpeg", true);
            menu.setFeature("photo.fileformat.tiff8", false);
            menu.setFeature("photo.fileformat.tiff14", false);
            // Of the six burst counts listed, only 3, 5 and 7 are enabled.
            menu.setFeature("photo.burstcount.2", false);
            menu.setFeature("photo.burstcount.3", true);
            menu.setFeature("photo.burstcount.5", true);
            menu.setFeature("photo.burstcount.7", true);
            menu.setFeature("photo.burstcount.10", false);
            menu.setFeature("photo.burstcount.14", false);

            // The panorama flags enable 3x3, 3x1, sphere and 180, and leave 1x3 and superres off.
            menu.setFeature("photo.panomode.3x3", true);
            menu.setFeature("photo.panomode.3x1", true);
            menu.setFeature("photo.panomode.1x3", false);
            menu.setFeature("photo.panomode.sphere", true);
            menu.setFeature("photo.panomode.180", true);
            menu.setFeature("photo.panomode.superres", false);

            // Takeoff, land, return-to-home, the height and radius limits and compass calibration
            // are enabled; assist, missions, flight mode and orientation are off.
            menu.setFeature("flight.takeoff", true);
            menu.setFeature("flight.takeoff.beginprecision", false);
            menu.setFeature("flight.land", true);
            menu.setFeature("flight.rth", true);
            menu.setFeature("flight.assist", false);
            menu.setFeature("flight.missions", false);
            menu.setFeature("flight.mode", false);
            menu.setFeature("flight.maxheight", true);
            menu.setFeature("flight.maxradius", true);
            menu.setFeature("flight.orientation", false);
            menu.setFeature("flight.calibratecompass", true);

            menu.setFeature("gimbal.mode", false);

            menu.setFeature("misc.lights", true);
            menu.setFeature("misc.multipleflightmodes", true);
            menu.setFeature("misc.mobilechargemode", false);
            // The menu is stored only after all flags and the table are set, so the early return
            // on later calls hands back a fully populated object.
            this.settingsMenu = menu;
        }
        return this.settingsMenu;
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        // Overrides without changing anything; the result is exactly what the base class returns.
        return super.getChannels();
    }

    @Override
    public byte[] readFrame() {
        // The raw resource is read fully into a buffer that is returned; null only if opening or
        // reading throws.
        try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {
            // available() is used as the total length, and a single read() call is not guaranteed
            // to fill the buffer.
            int size = stream.available();
            // The buffer is sized from available() at open time, so an empty resource produces a
            // zero-length array rather than null.
            byte[] buffer = new byte[size];
            stream.read(buffer, 0, buffer.length);
            return buffer;

        } catch (Exception ex){
            // Any exception from opening or reading is logged with its toString text, and callers
            // receive null, so they must check for it.
            App.log.severe("Failed to load initframe: " + ex.toString());
            return null;
        }
    }

    @Override
    public int getCapabilities() {
        // Returns a fixed value on every call; nothing here queries the connected aircraft.
        return 7;
    }

    @Override
    public int getBatteryLevel() {
        // Reports 0 on every call, whatever the connection or telemetry state.
        return 0;
    }
}
