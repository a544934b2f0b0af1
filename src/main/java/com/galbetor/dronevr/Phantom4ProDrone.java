/*
 * Drone model on top of DJIBaseDrone. The constructor hands a DroneInfo to the superclass and then
 * sets attitudeLimits. getChannels appends a focus control to the inherited bindings.
 * getVideoSettings builds a DroneMenu once and caches it in settingsMenu; that menu switches off a
 * set of feature keys and carries a table of resolution, frame rate and video standard triples.
 * readFrame loads the same raw resource, initframe_p4p, that Phantom4AdvancedDrone uses, and
 * getBatteryLevel returns a fixed number.
 */
package com.galbetor.dronevr;

import dji.common.camera.SettingsDefinitions;

import java.io.InputStream;
import java.util.ArrayList;

public class Phantom4ProDrone extends DJIBaseDrone {

    /**
     * Java requires the superclass constructor to run first, so the DroneInfo built from fixed
     * values is passed before anything else. attitudeLimits is assigned only after that call
     * returns, so this sample is the value the object holds once construction ends.
     */
    public Phantom4ProDrone() {
        super(new DroneInfo(8, R.string.drone_name_p4p, R.drawable.phantom4p, "com.galbetor.dronevr.phantom4p", "PHANTOM_4_PRO"));

        attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120, 120);
    }

    @Override
    public ArrayList<KeyBinding> getChannels() {
        // The list comes from the superclass and one binding is appended to it, so the focus
        // control follows all the inherited entries in the returned list.
        ArrayList<KeyBinding> channels = super.getChannels();
        // The binding is keyed "Focus" and takes its label from the string resources. The false
        // flag and the two-element int array are passed to KeyBinding exactly as written.
        channels.add(new KeyBinding("Focus", App.getContext().getString(R.string.command_focus_camera), new ControllerInputMapper.ControlOutput() {
            // Pressing does nothing; the focus request is sent only when the control is released.
            @Override
            public void onPress(final float value) {

            }

            @Override
            public void onRelease(final float value) {
                // The same fixed point (0.5, 0.5) is requested on every release, whatever value
                // the input carries.
                Phantom4ProDrone.this.setFocusTarget(0.5f, 0.5f, new CompletionCallback() {
                    @Override
                    public void completed(Error error) {
                        // Copying the field into a local makes the null check and the call use one
                        // reference, even if the field changes in between. The focusing status is
                        // sent whenever the callback runs, whatever error it carries.
                        EventListener l = Phantom4ProDrone.this.eventListener;
                        if (l != null) {
                            l.onStatusChanged(Phantom4ProDrone.this, App.getContext().getString(R.string.focusing));
                        }
                    }
                });
            }

        }, false, new int[]{2002, 2002}));
        // Each call appends a fresh Focus binding with its own anonymous control to whatever list
        // the superclass returned.
        return channels;
    }

    @Override
    public MenuItem getVideoSettings() {
        // The menu is built on the first call only and cached in settingsMenu; every later
        // call returns that same instance. Edits below therefore take effect only for a newly
        // constructed drone, not for one whose menu was already built.
        if (settingsMenu == null) {
            // The new DroneMenu is bound to this drone and configured only through the local
            // variable. Nothing becomes visible through settingsMenu until the assignment at the
            // end.
            DroneMenu defaults = new DroneMenu(this);
            // Options this model does not offer
            defaults.setFeature("camera.whitebalance.custom", false);
            defaults.setFeature("camera.whitebalance.neutral", false);
            // None of the three resolution keys switched off here appears in the mode table below.
            // That table lists only 4096x2160, 3840x2160, 2720x1530, 1920x1080 and 1280x720.
            defaults.setFeature("video.resolution.5472x3078", false);
            defaults.setFeature("video.resolution.2688x1512", false);
            defaults.setFeature("video.resolution.2704x1520", false);

            // Each addMode call adds one resolution, frame rate and standard triple. All PAL
            // entries come first, then all NTSC entries. Within each standard, entries are grouped
            // by resolution from largest to smallest, and each group lists its rates in ascending
            // order.
            VideoModeTable videoModeTable = new VideoModeTable();
            // For 4096x2160, 3840x2160 and 2720x1530, PAL offers the same six rates: 23.976, 24,
            // 25, 47.95, 48 and 50 fps.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);

            // In PAL, 1920x1080 has those six rates plus 120 fps, which makes seven entries.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.PAL);

            // In PAL, 1280x720 adds both 120 and 240 fps, which makes eight entries. It is the
            // only PAL resolution offering 240.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_25_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_50_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.PAL);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS, SettingsDefinitions.VideoStandard.PAL);

            // NTSC groups drop 25 and 50 fps and add 29.97, 30, 59.94 and 60. That gives eight
            // rates for 4096x2160, 3840x2160 and 2720x1530: 23.976, 24, 29.97, 30, 47.95, 48,
            // 59.94 and 60 fps.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);

            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // In NTSC, 1920x1080 adds 120 fps to the eight common rates, which makes nine entries.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // In NTSC, 1280x720 adds both 120 and 240 fps, which makes ten entries, the largest
            // group in the table.
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_23_DOT_976_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_24_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_29_DOT_970_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_47_DOT_950_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_48_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_59_DOT_940_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_120_FPS, SettingsDefinitions.VideoStandard.NTSC);
            videoModeTable.addMode(SettingsDefinitions.VideoResolution.RESOLUTION_1280x720, SettingsDefinitions.VideoFrameRate.FRAME_RATE_240_FPS, SettingsDefinitions.VideoStandard.NTSC);

            // The finished table is attached as the menu's videoModes. Worked count: PAL 6 + 6 + 6
            // + 7 + 8 = 33 entries, NTSC 8 + 8 + 8 + 9 + 10 = 43 entries, 76 in total.
            defaults.videoModes = videoModeTable;

            // Photo modes, TIFF file formats, two flight keys, four gimbal keys and mobile charge
            // mode are switched off the same way as the resolutions above. Keys not named anywhere
            // here are left as DroneMenu sets them.
            defaults.setFeature("photo.mode.hdr", false);
            defaults.setFeature("photo.mode.ehdr", false);
            defaults.setFeature("photo.mode.panorama", false);
            defaults.setFeature("photo.mode.rawburst", false);
            defaults.setFeature("photo.mode.hyperlight", false);
            defaults.setFeature("photo.mode.shallowfocus", false);

            defaults.setFeature("photo.fileformat.tiff8", false);
            defaults.setFeature("photo.fileformat.tiff14", false);

            defaults.setFeature("flight.takeoff.beginprecision", false);
            defaults.setFeature("flight.mode", false);

            defaults.setFeature("gimbal.trackroll", false);
            defaults.setFeature("gimbal.trackyaw", false);
            defaults.setFeature("gimbal.followyaw", false);
            defaults.setFeature("gimbal.centeryaw", false);

            defaults.setFeature("misc.mobilechargemode", false);
            // Reached only if every call above returned normally. If one throws, the field stays
            // null and the next call rebuilds the whole menu from the start.
            settingsMenu = defaults;
        }
        // Callers receive the cached instance itself, so any change one caller makes to it is seen
        // by every later caller on this drone.
        return settingsMenu;
    }

    /**
     * The raw resource initframe_p4p is read into an array sized by available(), and
     * try-with-resources closes the stream on both the normal and the exception path. If opening
     * the resource or calling available() throws, the failure is logged at severe level and null
     * is returned. If the read or the close throws, the array allocated just before is returned as
     * it stands.
     */
    @Override
    public byte[] readFrame() {
        byte[] data = null;
        try (InputStream ins = App.getContext().getResources().openRawResource(R.raw.initframe_p4p)) {
            int size = ins.available();

            // Read the entire resource into a local byte buffer.
            data = new byte[size];
            ins.read(data, 0, size);
        } catch (Exception e) {
            App.log.severe("Failed to load initframe: " + e.toString());
        }
        return data;
    }

    @Override
    public int getBatteryLevel() {
        // A fixed value, not a reading from the aircraft; every call returns the same constant.
        return 3;
    }
}
