package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;

import java.io.InputStream;

public class MavicMiniDrone extends DJIBaseDrone {
    public MavicMiniDrone() {
        // The identity passed to the base class is fixed at construction. It holds the id 15, the
        // name and image resources, a package-style identifier and the model key "MAVIC_MINI".
        super(new DroneInfo(
                15,
                R.string.drone_name_mavicmini,
                R.drawable.dji_mavic_mini,
                "com.galbetor.dronevr.mavicmini",
                "MAVIC_MINI"));

        // These limits are set once per instance, after the base constructor has run. The values
        // are passed through unchanged.
        attitudeLimits = new TelemetrySample(0.8, 0.0, 0.0, 1.0, -120.0, 120.0);
    }

    @Override
    public DroneCapabilities getVideoSettings() {
        // The capability menu is built only on the first call and cached in droneStateListener, so
        // later calls return the same object. Changing a flag here has no effect on an instance
        // whose menu has already been built.
        if (droneStateListener == null) {
            DroneMenu droneMenuItemsMavicProListener = new DroneMenu(this);
            droneMenuItemsMavicProListener.setSupported("camera.focus", false);

            droneMenuItemsMavicProListener.setSupported("camera.exposuremode.shutter", false);

            // ISO is offered as auto or as fixed steps from 100 to 25600, each step doubling the
            // one before. camera.iso.fixed itself is turned off.
            droneMenuItemsMavicProListener.setSupported("camera.iso.auto", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.100", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.200", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.400", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.800", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.1600", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.3200", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.6400", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.12800", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.25600", true);

            droneMenuItemsMavicProListener.setSupported("camera.iso.fixed", false);
            droneMenuItemsMavicProListener.setSupported("camera.whitebalance.custom", false);
            droneMenuItemsMavicProListener.setSupported("camera.whitebalance.neutral", false);

            // Every listed shutter entry is off, together with camera.exposuremode.shutter above.
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_6000", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_5000", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_1500", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_725", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_350", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_250", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_180", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_125", false);
            droneMenuItemsMavicProListener.setSupported("camera.shutter.1_90", false);

            // Only 2720x1530, 1920x1080 and 1280x720 are enabled. These must stay in line with the
            // resolutions added to the mode table, or the menu will offer sizes that have no frame
            // rate.
            droneMenuItemsMavicProListener.setSupported("video.resolution.5472x3078", false);
            droneMenuItemsMavicProListener.setSupported("video.resolution.4096x2160", false);
            droneMenuItemsMavicProListener.setSupported("video.resolution.3840x2160", false);
            droneMenuItemsMavicProListener.setSupported("video.resolution.2720x1530", true);
            droneMenuItemsMavicProListener.setSupported("video.resolution.2704x1520", false);
            droneMenuItemsMavicProListener.setSupported("video.resolution.2688x1512", false);
            droneMenuItemsMavicProListener.setSupported("video.resolution.1920x1080", true);
            droneMenuItemsMavicProListener.setSupported("video.resolution.1280x720", true);

            // Every listed rate from 90 to 240 fps is turned off. The highest rate in the mode
            // table below is 60 fps.
            droneMenuItemsMavicProListener.setSupported("video.framerate.90", false);
            droneMenuItemsMavicProListener.setSupported("video.framerate.96", false);
            droneMenuItemsMavicProListener.setSupported("video.framerate.100", false);
            droneMenuItemsMavicProListener.setSupported("video.framerate.120", false);
            droneMenuItemsMavicProListener.setSupported("video.framerate.240", false);

            droneMenuItemsMavicProListener.setSupported("video.standard.pal", false);

            // Supported resolution / frame rate combinations, NTSC only
            VideoModeTable videoMode = new VideoModeTable();

            // Each row allows one resolution, frame rate and video standard together. Only the
            // three resolutions flagged as supported appear here, and every row uses NTSC, which
            // matches video.standard.pal being turned off.
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // 1920x1080 and 1280x720 list the same ten rates, from 23.976 up to 60 fps. 2720x1530
            // stops at 30 fps, so a rate above 30 paired with it finds no row.
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);

            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // The mode table is attached to the menu, so the valid resolution and frame-rate pairs
            // come from this table, not only from the separate resolution and frame-rate flags
            // above.
            droneMenuItemsMavicProListener.droneState = videoMode;

            droneMenuItemsMavicProListener.setSupported("video.compression", false);
            droneMenuItemsMavicProListener.setSupported("video.format", false);

            // Only single shots and interval shots are enabled among the photo modes.
            droneMenuItemsMavicProListener.setSupported("photo.mode.single", true);
            droneMenuItemsMavicProListener.setSupported("photo.mode.hdr", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.ehdr", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.panorama", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.burst", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.interval", true);
            droneMenuItemsMavicProListener.setSupported("photo.mode.aeb", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.timelapse", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.hyperlight", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.rawburst", false);
            droneMenuItemsMavicProListener.setSupported("photo.mode.shallowfocus", false);
            // 4:3 and 16:9 are the only aspect ratios enabled.
            droneMenuItemsMavicProListener.setSupported("photo.aspectratio.4_3", true);
            droneMenuItemsMavicProListener.setSupported("photo.aspectratio.16_9", true);
            droneMenuItemsMavicProListener.setSupported("photo.aspectratio.3_2", false);
            droneMenuItemsMavicProListener.setSupported("photo.fileformat", false);

            droneMenuItemsMavicProListener.setSupported("flight.takeoff.beginprecision", false);

            droneMenuItemsMavicProListener.setSupported("flight.mode", true);
            droneMenuItemsMavicProListener.setSupported("flight.assist", false);

            droneMenuItemsMavicProListener.setSupported("flight.missions", false);

            // The airlink section is shown, but its wifi_datarate item is hidden.
            droneMenuItemsMavicProListener.setSupported("airlink", true);
            droneMenuItemsMavicProListener.setSupported("airlink.wifi_datarate", false);

            // All listed gimbal tracking and mode options are turned off.
            droneMenuItemsMavicProListener.setSupported("gimbal.trackroll", false);
            droneMenuItemsMavicProListener.setSupported("gimbal.trackyaw", false);
            droneMenuItemsMavicProListener.setSupported("gimbal.followyaw", false);
            droneMenuItemsMavicProListener.setSupported("gimbal.centeryaw", false);
            droneMenuItemsMavicProListener.setSupported("gimbal.mode.free", false);
            droneMenuItemsMavicProListener.setSupported("misc.mobilechargemode", false);
            droneMenuItemsMavicProListener.setSupported("misc.lights", false);

            // Caching happens only after every flag and the mode table are set, so a caller never
            // receives a half-filled menu from this method.
            droneStateListener = droneMenuItemsMavicProListener;
        }
        return droneStateListener;
    }

    // Loads the initial video frame from the raw resources; null if it cannot be read
    @Override
    public byte[] readFrame() {
        byte buffer[] = null;
        try {
            // The frame comes from the 1280x720 raw resource, one of the resolutions enabled
            // above.
            InputStream iframe = App.getContext().getResources().openRawResource(R.raw.iframe_1280x720_wm160);
            // The buffer is sized from available() on the raw resource stream. A single read then
            // fills it from offset 0.
            int size = iframe.available();
            buffer = new byte[size];
            iframe.read(buffer, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return buffer;
    }

    /**
     * This always returns 1, no matter what state the aircraft is in.
     */
    @Override
    public int getBatteryLevel() {
        return 1;
    }
}
