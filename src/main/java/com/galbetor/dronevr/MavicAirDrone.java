/*
 * Describes one aircraft model for the shared drone base class. The constructor hands an identity
 * record and attitude limits to inherited state. getVideoSettings builds a feature menu once and
 * keeps it in the inherited settingsMenu field. readFrame loads a bundled raw resource into a byte
 * array, and getBatteryLevel returns a constant. The menu switches features off by string key and
 * attaches a table of allowed resolution, frame rate and video standard combinations.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions.VideoFrameRate;
import dji.common.camera.SettingsDefinitions.VideoResolution;
import dji.common.camera.SettingsDefinitions.VideoStandard;

import java.io.InputStream;

public class MavicAirDrone extends DJIBaseDrone {

    public MavicAirDrone() {
        // The identity record is built here and handed to the base constructor, so it exists
        // before this class sets any field of its own. Its resource ids point at this model's name
        // string and picture.
        super(new DroneInfo(12, R.string.drone_name_mavicair, R.drawable.mavicair, "com.galbetor.dronevr.mavicair",
                "MAVIC_AIR"));
        // attitudeLimits is inherited and is assigned only after super returns, so this overwrites
        // any value the base constructor put there. The six values go to TelemetrySample in this
        // order, and how they are used is up to the base class.
        attitudeLimits = new TelemetrySample(0.8, 0.0, 0.0, 1.0, -120.0, 120.0);
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built once, on the first call, and cached in settingsMenu. Later calls
        // return that same object, so changes to the tables below only show up when the field is
        // still null.
        if (settingsMenu == null) {
            // DroneMenu receives this drone instance, so the menu is tied to the object that built
            // it. Each setFeature call below turns one feature key off by name.
            DroneMenu menu = new DroneMenu(this);
            // Features this model does not support
            menu.setFeature("video.resolution.5472x3078", false);
            menu.setFeature("video.resolution.4096x2160", false);
            menu.setFeature("video.resolution.2704x1520", false);
            menu.setFeature("video.resolution.2688x1512", false);
            menu.setFeature("video.framerate.240", false);
            menu.setFeature("video.compression", false);

            // Each addMode call records one triple of resolution, frame rate and standard. The PAL
            // and NTSC halves list the same 23 pairs. 3840x2160 has three rates, up to 29.970.
            // 2720x1530 adds 47.950, 50 and 59.940. Only 1920x1080 and 1280x720 also reach 120
            // fps.
            VideoModeTable vmt = new VideoModeTable();
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_120_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_120_FPS, VideoStandard.PAL);
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_3840x2160, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_2720x1530, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_120_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_25_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_50_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, VideoStandard.NTSC);
            vmt.addMode(VideoResolution.RESOLUTION_1280x720, VideoFrameRate.FRAME_RATE_120_FPS, VideoStandard.NTSC);
            // The table is attached only after all 46 modes are added, so the menu never holds a
            // partly filled table.
            menu.videoModes = vmt;

            // These keys cover photo, flight, link, gimbal and charging options, and they are
            // disabled the same way as the video keys above.
            menu.setFeature("photo.mode.panorama", false);
            menu.setFeature("photo.mode.rawburst", false);
            menu.setFeature("flight.mode", false);
            menu.setFeature("airlink", false);
            menu.setFeature("gimbal.trackroll", false);
            menu.setFeature("gimbal.trackyaw", false);
            menu.setFeature("gimbal.followyaw", false);
            menu.setFeature("gimbal.centeryaw", false);
            menu.setFeature("misc.mobilechargemode", false);

            // This is stored only after the whole menu is configured, so on later calls the null
            // check above sees either nothing or a finished menu.
            settingsMenu = menu;
        }
        return settingsMenu;
    }

    @Override
    public byte[] readFrame() {
        // The buffer starts as null, so if opening the resource fails, the method returns null
        // rather than an array.
        byte[] buffer = null;
        // Try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream is = App.getContext().getResources().openRawResource(R.raw.initframe_mavicair)) {
            // The array length comes from available(), and a single read call fills it. For an
            // empty resource the size is 0, and a zero-length array comes back.
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer, 0, size);
        } catch (Exception ex) {
            // Every exception is caught and only logged. Callers get null when the failure happens
            // before allocation, or the allocated array, possibly not filled, when read throws.
            App.log.severe("Failed to load initframe: " + ex.toString());
        }
        return buffer;
    }

    @Override
    public int getBatteryLevel() {
        // The value is fixed at 3 on every call, and nothing about the aircraft is queried, so
        // anything driven by this value does not change.
        return 3;
    }
}
