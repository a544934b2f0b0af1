/*
 * Describes one drone model to the app. The constructor hands fixed identity data to DJIBaseDrone
 * and sets attitude limits. getVideoSettings builds a DroneMenu once and caches it: the menu
 * switches camera, video, photo, flight, link, gimbal and misc features on or off and carries a
 * table of allowed resolution and frame rate pairs. readFrame supplies a bundled initial video
 * frame from raw resources, and getBatteryLevel returns a fixed value. The menu is kept in the
 * inherited settingsMenu field, so the first call of getVideoSettings decides what every later
 * caller sees.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;

import java.io.InputStream;

public class MavicMiniDrone extends DJIBaseDrone {
    public MavicMiniDrone() {
        // All five DroneInfo arguments are constants, so every instance of this class carries
        // identical identity data: a number, a string resource, a drawable resource, a dotted
        // identifier and a model key.
        super(new DroneInfo(
                15,
                R.string.drone_name_mavicmini,
                R.drawable.dji_mavic_mini,
                "com.galbetor.dronevr.mavicmini",
                "MAVIC_MINI"));

        // This runs after super() returns, so these six values replace whatever the superclass
        // constructor may have left in attitudeLimits; the last two form a symmetric -120 to 120
        // pair.
        attitudeLimits = new TelemetrySample(0.8, 0.0, 0.0, 1.0, -120.0, 120.0);
    }

    @Override
    public MenuItem getVideoSettings() {
        // The capability menu is built only on the first call and cached in settingsMenu, so
        // later calls return the same object. Changing a flag here has no effect on an instance
        // whose menu has already been built.
        if (settingsMenu == null) {
            DroneMenu droneMenu = new DroneMenu(this);
            // Each setFeature call records one boolean against a dotted key, grouped by prefix
            // into camera, video, photo, flight, airlink, gimbal and misc sections.
            droneMenu.setFeature("camera.focus", false);

            // Shutter-priority exposure is off, and so is each of the nine individual shutter
            // speed keys further down.
            droneMenu.setFeature("camera.exposuremode.shutter", false);

            // Auto ISO and all nine fixed steps are on; each step doubles the last, from 100
            // through 25600. The separate camera.iso.fixed key below is off.
            droneMenu.setFeature("camera.iso.auto", true);

            droneMenu.setFeature("camera.iso.100", true);

            droneMenu.setFeature("camera.iso.200", true);

            droneMenu.setFeature("camera.iso.400", true);

            droneMenu.setFeature("camera.iso.800", true);

            droneMenu.setFeature("camera.iso.1600", true);

            droneMenu.setFeature("camera.iso.3200", true);

            droneMenu.setFeature("camera.iso.6400", true);

            droneMenu.setFeature("camera.iso.12800", true);

            droneMenu.setFeature("camera.iso.25600", true);

            droneMenu.setFeature("camera.iso.fixed", false);
            droneMenu.setFeature("camera.whitebalance.custom", false);
            droneMenu.setFeature("camera.whitebalance.neutral", false);

            droneMenu.setFeature("camera.shutter.1_6000", false);
            droneMenu.setFeature("camera.shutter.1_5000", false);
            droneMenu.setFeature("camera.shutter.1_1500", false);
            droneMenu.setFeature("camera.shutter.1_725", false);
            droneMenu.setFeature("camera.shutter.1_350", false);
            droneMenu.setFeature("camera.shutter.1_250", false);
            droneMenu.setFeature("camera.shutter.1_180", false);
            droneMenu.setFeature("camera.shutter.1_125", false);
            droneMenu.setFeature("camera.shutter.1_90", false);

            // Exactly three resolutions are on: 2720x1530, 1920x1080 and 1280x720. The mode table
            // below uses the same three, so adding a resolution here without table entries, or the
            // reverse, leaves the two out of step.
            droneMenu.setFeature("video.resolution.5472x3078", false);
            droneMenu.setFeature("video.resolution.4096x2160", false);
            droneMenu.setFeature("video.resolution.3840x2160", false);
            droneMenu.setFeature("video.resolution.2720x1530", true);
            droneMenu.setFeature("video.resolution.2704x1520", false);
            droneMenu.setFeature("video.resolution.2688x1512", false);
            droneMenu.setFeature("video.resolution.1920x1080", true);
            droneMenu.setFeature("video.resolution.1280x720", true);

            // Every frame rate key from 90 upward is off, and the highest rate in the mode table
            // is 60 fps.
            droneMenu.setFeature("video.framerate.90", false);
            droneMenu.setFeature("video.framerate.96", false);
            droneMenu.setFeature("video.framerate.100", false);
            droneMenu.setFeature("video.framerate.120", false);
            droneMenu.setFeature("video.framerate.240", false);

            // PAL is off, which agrees with the table below, where every addMode call passes
            // VideoStandard.NTSC.
            droneMenu.setFeature("video.standard.pal", false);

            // Supported resolution / frame rate combinations, NTSC only
            VideoModeTable videoMode = new VideoModeTable();

            // 2720x1530 gets five rates, 23.976 through 30 fps. The two lower resolutions also get
            // 47.95, 48, 50, 59.94 and 60 fps, giving 5 + 10 + 10 = 25 entries in all.
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoMode.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);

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

            // The table is assigned to a field of the menu rather than through setFeature, so it
            // is held apart from the boolean flags.
            droneMenu.videoModes = videoMode;

            droneMenu.setFeature("video.compression", false);
            droneMenu.setFeature("video.format", false);

            // Of the eleven photo modes listed, only single and interval are on; of the three
            // aspect ratios, only 4:3 and 16:9.
            droneMenu.setFeature("photo.mode.single", true);
            droneMenu.setFeature("photo.mode.hdr", false);
            droneMenu.setFeature("photo.mode.ehdr", false);
            droneMenu.setFeature("photo.mode.panorama", false);
            droneMenu.setFeature("photo.mode.burst", false);
            droneMenu.setFeature("photo.mode.interval", true);
            droneMenu.setFeature("photo.mode.aeb", false);
            droneMenu.setFeature("photo.mode.timelapse", false);
            droneMenu.setFeature("photo.mode.hyperlight", false);
            droneMenu.setFeature("photo.mode.rawburst", false);
            droneMenu.setFeature("photo.mode.shallowfocus", false);
            droneMenu.setFeature("photo.aspectratio.4_3", true);
            droneMenu.setFeature("photo.aspectratio.16_9", true);
            droneMenu.setFeature("photo.aspectratio.3_2", false);
            droneMenu.setFeature("photo.fileformat", false);

            droneMenu.setFeature("flight.takeoff.beginprecision", false);

            // Flight mode selection is on, while flight assist, missions and precision takeoff are
            // off.
            droneMenu.setFeature("flight.mode", true);
            droneMenu.setFeature("flight.assist", false);

            droneMenu.setFeature("flight.missions", false);

            // The airlink key is on while its wifi_datarate sub-key is off, so parent and child
            // keys are set independently of each other.
            droneMenu.setFeature("airlink", true);
            droneMenu.setFeature("airlink.wifi_datarate", false);

            // Every gimbal tracking, centering and free-mode key is off, and so are both misc
            // keys.
            droneMenu.setFeature("gimbal.trackroll", false);
            droneMenu.setFeature("gimbal.trackyaw", false);
            droneMenu.setFeature("gimbal.followyaw", false);
            droneMenu.setFeature("gimbal.centeryaw", false);
            droneMenu.setFeature("gimbal.mode.free", false);
            droneMenu.setFeature("misc.mobilechargemode", false);
            droneMenu.setFeature("misc.lights", false);

            // This is assigned only after all flags and the mode table have been set on droneMenu.
            settingsMenu = droneMenu;
        }
        return settingsMenu;
    }

    // Loads the initial video frame from the raw resources; null if it cannot be read
    @Override
    public byte[] readFrame() {
        byte buffer[] = null;
        // Try-with-resources closes the raw resource stream on both the success path and the
        // exception path. Any exception is caught, logged at severe level and not rethrown.
        try (InputStream iframe = App.getContext().getResources().openRawResource(R.raw.iframe_1280x720_wm160)) {
            // The array is sized from available() and filled by one read call of that length. The
            // buffer stays null only if opening the resource or calling available() throws; once
            // allocated, the array is returned even if read throws.
            int size = iframe.available();
            buffer = new byte[size];
            iframe.read(buffer, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return buffer;
    }

    @Override
    public int getBatteryLevel() {
        // The same constant 1 is returned on every call, whatever the state of the aircraft.
        return 1;
    }
}
