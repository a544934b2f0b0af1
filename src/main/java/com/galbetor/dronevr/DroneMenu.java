/*
 * Builds the drone's settings and command menu as a tree of MenuItem nodes, where each child has
 * an id, a label and usually a value. The constructor calls one builder per top-level section.
 * Most choices are wrapped in setting, task or action classes that receive this menu. Inline
 * anonymous items override load, apply or isActive to read cached state under drone.telemetry,
 * start SDK calls and report results as status text. Some fields keep handles to built items so
 * that callbacks and sibling items can consult them later. Presets save the tree to JSON files in
 * app storage and read it back.
 */
package com.galbetor.dronevr;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.LightbridgeDataRate;
import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.airlink.OcuSyncBandwidth;
import dji.common.airlink.OcuSyncFrequencyBand;
import dji.common.airlink.WiFiFrequencyBand;
import dji.common.airlink.WiFiSelectionMode;
import dji.common.airlink.WifiDataRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.FlatCameraMode;
import dji.common.camera.SettingsDefinitions.PhotoAspectRatio;
import dji.common.camera.SettingsDefinitions.PhotoBurstCount;
import dji.common.camera.SettingsDefinitions.PhotoFileFormat;
import dji.common.camera.SettingsDefinitions.PhotoPanoramaMode;
import dji.common.camera.SettingsDefinitions.ShootPhotoMode;
import dji.common.camera.SettingsDefinitions.VideoFileCompressionStandard;
import dji.common.camera.SettingsDefinitions.VideoFileFormat;
import dji.common.camera.SettingsDefinitions.VideoFrameRate;
import dji.common.camera.SettingsDefinitions.VideoResolution;
import dji.common.camera.SettingsDefinitions.VideoStandard;
import dji.common.camera.SettingsDefinitions.WhiteBalancePreset;
import dji.common.camera.StorageState;
import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.mission.hotpoint.HotpointHeading;
import dji.common.mission.hotpoint.HotpointMissionEvent;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.common.mission.hotpoint.HotpointStartPoint;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.remotecontroller.SoftSwitchJoyStickMode;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;
import dji.sdk.mission.hotpoint.HotpointMissionOperatorListener;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Root node of the tree. Its id "main" is also the key that preset loading looks up in a saved
 * file before passing that object to readJson, so the id and that lookup must stay in step.
 */
public class DroneMenu extends MenuItem
{
    /**
     * Drone that every inline item reaches through this field for its aircraft, its cached states
     * and its telemetry lock. The overrides read drone.aircraft on each call instead of capturing
     * it at build time. The constructor dereferences it, so it must be non-null when the menu is
     * built.
     */
    DJIBaseDrone                     drone                    = null;
    protected VideoModeTable         videoModes               = new VideoModeTable();

    // Main menu
    protected MenuItem               flight;
    private MenuItem                 gimbal;

    // Camera
    protected MenuItem               exposureMode;
    protected MenuItem               iso;
    protected MenuItem               whiteBalance;

    // Photo
    protected MenuItem                 photoMode;
    protected MenuItem                 flatPhotoMode;
    protected MenuItem                 photoFileFormat;
    protected MenuItem                 intervalTimer;
    protected MenuItem                 intervalCount;
    protected MenuItem                 panoramaMode;

    // Video
    private MenuItem                 videoMode;
    MenuItem                 videoStandard;
    MenuItem                 videoResolution;
    MenuItem                 videoFrameRate;

    // Flight
    protected MenuItem                 takeoff;

    // Orientation sensor
    private MenuItem                 trackPitch;
    private MenuItem                 trackRoll;
    private MenuItem                 followYaw;
    private MenuItem                 trackYaw;

    // Airlink
    List<OcuSyncFrequencyBand>       ocuSyncBands;
    /**
     * Each airlink handle is assigned only when airlinkMenu builds the section for that link. It
     * stays null for a link the aircraft does not report, and for all links when the whole airlink
     * section is skipped.
     */
    MenuItem                 ocuSyncMode;
    MenuItem                 wifiMode;
    MenuItem                 lightbridgeMode;

    // Missions
    private MenuItem                 missions;
    /**
     * Read by the mission listener on every callback to find its "begin" child. It is null until
     * hotpointMissionMenu assigns it, and it stays null when no hotpoint operator exists.
     */
    private MenuItem                 hotpoint;

    // Storage
    private MenuItem                 storageLocation;

    /**
     * Builds each section in turn and attaches it under the root. The airlink section is added
     * only when both the aircraft and its AirLink exist. The other sections are added whatever the
     * aircraft state; the inline items shown here check for a missing aircraft or component when
     * they are used, not when they are built.
     */
    public DroneMenu(DJIBaseDrone drone)
    {
        super("main", "");
        this.drone = drone;

        add(cameraMenu());
        add(videoMenu());
        add(photoMenu());
        add(flightMenu());
        // airlinkMenu calls drone.aircraft.getAirLink() again without testing for null, so it must
        // stay behind this check. The && stops evaluation when aircraft is null, before getAirLink
        // is reached.
        if ((this.drone.aircraft != null)&&this.drone.aircraft.getAirLink() != null)
            add(airlinkMenu());
        add(storageMenu());
        add(gimbalMenu());
        add(miscMenu());
        add(presetsMenu());
    }

    /**
     * Presets branch with a save submenu and a load submenu, each offering five slots whose ids
     * also form part of the file name. It is marked not serializable, like the takeoff, land,
     * hotpoint, compass, gimbal calibration and storage format branches: the branches whose items
     * start actions rather than hold a setting.
     */
    private MenuItem presetsMenu()
    {
        final MenuItem menu = new MenuItem("presets", R.string.menu_dji_presets);

        // Writes the current tree into the chosen slot. load clears any status left from an
        // earlier save. apply reports either OK or the exception's message on this item.
        final MenuItem save = new MenuItem("save", R.string.menu_dji_presets_save) {
            @Override
            public void load() {
                setStatusText("");
            }

            @Override
            public void apply(boolean modal) {
                // goBack runs first, before any file work, so it happens whether or not the write
                // later succeeds. The outcome shows only through this item's status.
                goBack();
                try {
                    int i = 0;
                    // With no drone the model id stays 0, so the preset goes to a file whose name
                    // starts with 0_.
                    if (drone != null)
                        i = drone.model.id;

                    JSONObject s = new JSONObject();
                    // The fresh empty object is filled by writeJson on this root, not on the save
                    // item, so the whole menu is captured rather than this branch.
                    DroneMenu.this.writeJson(s);

                    // The path is the app's files directory, then the model id, an underscore, the
                    // slot id and .json. For example, model id 7 with slot preset2 gives
                    // 7_preset2.json. Each model therefore keeps its own five slots, and
                    // FileWriter without append overwrites an earlier save to the same slot.
                    FileWriter writer = new FileWriter(App.getContext().getFilesDir() + "/" + i + "_" + getSelectedOption().getId() + ".json");
                    // toString(2) indents nested objects by two spaces, which is only for
                    // readability; the loader treats it as whitespace.
                    writer.write(s.toString(2));
                    writer.flush();
                    writer.close();

                    setStatusRes(R.string.menu_dji_ok);
                }
                catch(Exception e) {
                    setStatusText(e.getLocalizedMessage());
                }
            }
        };
        save.add(new MenuItem("preset1", R.string.menu_dji_presets1, "preset1"));
        save.add(new MenuItem("preset2", R.string.menu_dji_presets2, "preset2"));
        save.add(new MenuItem("preset3", R.string.menu_dji_presets3, "preset3"));
        save.add(new MenuItem("preset4", R.string.menu_dji_presets4, "preset4"));
        save.add(new MenuItem("preset5", R.string.menu_dji_presets5, "preset5"));

        // Reads a slot's file and applies it to the tree through readJson. The file name is built
        // exactly as in save, so a preset saved under one model id is not found while a different
        // model is connected. A missing file throws, and the catch below shows that exception's
        // message as status.
        final MenuItem load = new MenuItem("load", R.string.menu_dji_presets_load) {
            @Override
            public void load() {
                setStatusText("");
            }

            @Override
            public void apply(boolean modal) {
                goBack();
                int i = 0;
                if (drone != null)
                    i = drone.model.id;

                // try-with-resources closes the FileReader even when reading or parsing throws.
                // The BufferedReader only wraps that reader and holds no other resource.
                try (FileReader f = new FileReader(App.getContext().getFilesDir() + "/" + i + "_" + getSelectedOption().getId() + ".json")) {
                    final BufferedReader reader = new BufferedReader(f);
                    final StringBuilder outStr = new StringBuilder();

                    String line;
                    // readLine strips line endings, so a separator is added after each line. JSON
                    // parsing treats it as whitespace, so the platform's choice of separator does
                    // not change the result.
                    String separator = System.getProperty("line.separator");
                    while ((line = reader.readLine()) != null) {
                        outStr.append(line);
                        outStr.append(separator);
                    }
                    String content = outStr.toString();
                    final JSONObject s = new JSONObject(content);

                    // Only the object stored under "main" is passed on. A file without that key
                    // makes getJSONObject throw JSONException, which the catch turns into the
                    // status text.
                    DroneMenu.this.readJson(s.getJSONObject("main"));
                    setStatusRes(R.string.menu_dji_ok);
                } catch (Exception e) {
                    setStatusText(e.getLocalizedMessage());
                }
            }
        };
        load.add(new MenuItem("preset1", R.string.menu_dji_presets1, "preset1"));
        load.add(new MenuItem("preset2", R.string.menu_dji_presets2, "preset2"));
        load.add(new MenuItem("preset3", R.string.menu_dji_presets3, "preset3"));
        load.add(new MenuItem("preset4", R.string.menu_dji_presets4, "preset4"));
        load.add(new MenuItem("preset5", R.string.menu_dji_presets5, "preset5"));

        menu.add(save);
        menu.add(load);

        menu.setSerializable(false);
        return menu;
    }

    /**
     * Camera section with focus, exposure mode, aperture, shutter speed, ISO and white balance,
     * added in that order.
     */
    private MenuItem cameraMenu()
    {
        final MenuItem menu = new MenuItem("camera", R.string.menu_dji_camera);

        menu.add(focusMenu());
        menu.add(exposureModeMenu());
        menu.add(apertureMenu());
        menu.add(shutterMenu());
        menu.add(isoMenu());
        menu.add(whiteBalanceMenu());

        return menu;
    }

    private MenuItem focusMenu()
    {
        // Focus has no choices; it is a single action item bound to this menu.
        return(new FocusTargetAction(this, "focus", R.string.menu_dji_camera_focus));
    }

    private MenuItem exposureModeMenu()
    {
        // Exposure mode choices carry SDK ExposureMode values. Only the aperture-priority choice
        // overrides isActive; the other three keep the default.
        exposureMode = new ExposureModeSetting(this, "exposuremode",R.string.menu_dji_camera_exposuremode);
        exposureMode.add(new MenuItem("auto",R.string.menu_dji_camera_exposuremode_auto,SettingsDefinitions.ExposureMode.PROGRAM));
        exposureMode.add(new MenuItem("aperture",R.string.menu_dji_camera_exposuremode_aperture,SettingsDefinitions.ExposureMode.APERTURE_PRIORITY) {
            // Offers aperture priority only when an aircraft with a camera is present and that
            // camera reports an adjustable aperture. With no aircraft or no camera it answers
            // false.
            @Override
            public Boolean isActive()
            {
                Camera cam = null;
                Aircraft air = drone.aircraft;
                if (air != null)
                    cam = air.getCamera();
                if (cam == null)
                    return(false);
                return(cam.isAdjustableApertureSupported());
            }
        });
        exposureMode.add(new MenuItem("shutter",R.string.menu_dji_camera_exposuremode_shutter,SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY));
        exposureMode.add(new MenuItem("manual",R.string.menu_dji_camera_exposuremode_manual,SettingsDefinitions.ExposureMode.MANUAL));
        return(exposureMode);
    }

    private MenuItem isoMenu()
    {
        // ISO choices run from auto, through ISO 100 to 25600 in doubling steps, to the fixed
        // choice. Each id is the number as text, for example "800" carries ISO_800.
        iso = new IsoTask(this, "iso", R.string.menu_dji_camera_iso);

        iso.add(new MenuItem("auto", R.string.menu_dji_camera_iso_auto, SettingsDefinitions.ISO.AUTO));
        iso.add(new MenuItem("100", R.string.menu_dji_camera_iso_100, SettingsDefinitions.ISO.ISO_100));
        iso.add(new MenuItem("200", R.string.menu_dji_camera_iso_200, SettingsDefinitions.ISO.ISO_200));
        iso.add(new MenuItem("400", R.string.menu_dji_camera_iso_400, SettingsDefinitions.ISO.ISO_400));
        iso.add(new MenuItem("800", R.string.menu_dji_camera_iso_800, SettingsDefinitions.ISO.ISO_800));
        iso.add(new MenuItem("1600", R.string.menu_dji_camera_iso_1600, SettingsDefinitions.ISO.ISO_1600));
        iso.add(new MenuItem("3200", R.string.menu_dji_camera_iso_3200, SettingsDefinitions.ISO.ISO_3200));
        iso.add(new MenuItem("6400", R.string.menu_dji_camera_iso_6400, SettingsDefinitions.ISO.ISO_6400));
        iso.add(new MenuItem("12800", R.string.menu_dji_camera_iso_12800, SettingsDefinitions.ISO.ISO_12800));
        iso.add(new MenuItem("25600", R.string.menu_dji_camera_iso_25600, SettingsDefinitions.ISO.ISO_25600));
        iso.add(new MenuItem("fixed", R.string.menu_dji_camera_iso_fixed, SettingsDefinitions.ISO.FIXED));
        return(iso);
    }

    private MenuItem apertureMenu()
    {
        // Ids write the f-number with an underscore in place of the decimal point, so f/2.8
        // becomes "f2_8" carrying F_2_DOT_8. The list runs from the widest aperture, f/1.6, to
        // f/22. No choice here has its own isActive test.
        MenuItem aperture = new ApertureItem(this, "aperture", R.string.menu_dji_camera_aperture);

        aperture.add(new MenuItem("f1_6", R.string.menu_dji_camera_aperture_f1_6, SettingsDefinitions.Aperture.F_1_DOT_6));
        aperture.add(new MenuItem("f1_7", R.string.menu_dji_camera_aperture_f1_7, SettingsDefinitions.Aperture.F_1_DOT_7));
        aperture.add(new MenuItem("f1_8", R.string.menu_dji_camera_aperture_f1_8, SettingsDefinitions.Aperture.F_1_DOT_8));
        aperture.add(new MenuItem("f2", R.string.menu_dji_camera_aperture_f2, SettingsDefinitions.Aperture.F_2));
        aperture.add(new MenuItem("f2_2", R.string.menu_dji_camera_aperture_f2_2, SettingsDefinitions.Aperture.F_2_DOT_2));
        aperture.add(new MenuItem("f2_4", R.string.menu_dji_camera_aperture_f2_4, SettingsDefinitions.Aperture.F_2_DOT_4));
        aperture.add(new MenuItem("f2_6", R.string.menu_dji_camera_aperture_f2_6, SettingsDefinitions.Aperture.F_2_DOT_6));
        aperture.add(new MenuItem("f2_8", R.string.menu_dji_camera_aperture_f2_8, SettingsDefinitions.Aperture.F_2_DOT_8));
        aperture.add(new MenuItem("f3_2", R.string.menu_dji_camera_aperture_f3_2, SettingsDefinitions.Aperture.F_3_DOT_2));
        aperture.add(new MenuItem("f3_4", R.string.menu_dji_camera_aperture_f3_4, SettingsDefinitions.Aperture.F_3_DOT_4));
        aperture.add(new MenuItem("f3_5", R.string.menu_dji_camera_aperture_f3_5, SettingsDefinitions.Aperture.F_3_DOT_5));
        aperture.add(new MenuItem("f4", R.string.menu_dji_camera_aperture_f4, SettingsDefinitions.Aperture.F_4));
        aperture.add(new MenuItem("f4_5", R.string.menu_dji_camera_aperture_f4_5, SettingsDefinitions.Aperture.F_4_DOT_5));
        aperture.add(new MenuItem("f4_8", R.string.menu_dji_camera_aperture_f4_8, SettingsDefinitions.Aperture.F_4_DOT_8));
        aperture.add(new MenuItem("f5", R.string.menu_dji_camera_aperture_f5, SettingsDefinitions.Aperture.F_5));
        aperture.add(new MenuItem("f5_6", R.string.menu_dji_camera_aperture_f5_6, SettingsDefinitions.Aperture.F_5_DOT_6));
        aperture.add(new MenuItem("f6_3", R.string.menu_dji_camera_aperture_f6_3, SettingsDefinitions.Aperture.F_6_DOT_3));
        aperture.add(new MenuItem("f6_8", R.string.menu_dji_camera_aperture_f6_8, SettingsDefinitions.Aperture.F_6_DOT_8));
        aperture.add(new MenuItem("f7_1", R.string.menu_dji_camera_aperture_f7_1, SettingsDefinitions.Aperture.F_7_DOT_1));
        aperture.add(new MenuItem("f8", R.string.menu_dji_camera_aperture_f8, SettingsDefinitions.Aperture.F_8));
        aperture.add(new MenuItem("f9", R.string.menu_dji_camera_aperture_f9, SettingsDefinitions.Aperture.F_9));
        aperture.add(new MenuItem("f9_6", R.string.menu_dji_camera_aperture_f9_6, SettingsDefinitions.Aperture.F_9_DOT_6));
        aperture.add(new MenuItem("f10", R.string.menu_dji_camera_aperture_f10, SettingsDefinitions.Aperture.F_10));
        aperture.add(new MenuItem("f11", R.string.menu_dji_camera_aperture_f11, SettingsDefinitions.Aperture.F_11));
        aperture.add(new MenuItem("f13", R.string.menu_dji_camera_aperture_f13, SettingsDefinitions.Aperture.F_13));
        aperture.add(new MenuItem("f14", R.string.menu_dji_camera_aperture_f14, SettingsDefinitions.Aperture.F_14));
        aperture.add(new MenuItem("f16", R.string.menu_dji_camera_aperture_f16, SettingsDefinitions.Aperture.F_16));
        aperture.add(new MenuItem("f18", R.string.menu_dji_camera_aperture_f18, SettingsDefinitions.Aperture.F_18));
        aperture.add(new MenuItem("f19", R.string.menu_dji_camera_aperture_f19, SettingsDefinitions.Aperture.F_19));
        aperture.add(new MenuItem("f20", R.string.menu_dji_camera_aperture_f20, SettingsDefinitions.Aperture.F_20));
        aperture.add(new MenuItem("f22", R.string.menu_dji_camera_aperture_f22, SettingsDefinitions.Aperture.F_22));

        return(aperture);
    }

    private MenuItem shutterMenu()
    {
        // An id of the form "1_N" stands for 1/N of a second and a plain number for whole seconds.
        // For example "1_250" carries SHUTTER_SPEED_1_250 and "2" carries SHUTTER_SPEED_2. Choices
        // run from the fastest, 1/8000, to the slowest, 30 seconds.
        MenuItem shutter = new ShutterSpeedItem(this, "shutter", R.string.menu_dji_camera_shutter);

        shutter.add(new MenuItem("1_8000", R.string.menu_dji_camera_shutter_1_8000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000));
        shutter.add(new MenuItem("1_6400", R.string.menu_dji_camera_shutter_1_6400, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400));
        shutter.add(new MenuItem("1_6000", R.string.menu_dji_camera_shutter_1_6000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000));
        shutter.add(new MenuItem("1_5000", R.string.menu_dji_camera_shutter_1_5000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000));
        shutter.add(new MenuItem("1_4000", R.string.menu_dji_camera_shutter_1_4000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000));
        shutter.add(new MenuItem("1_3200", R.string.menu_dji_camera_shutter_1_3200, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200));
        shutter.add(new MenuItem("1_3000", R.string.menu_dji_camera_shutter_1_3000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000));
        shutter.add(new MenuItem("1_2500", R.string.menu_dji_camera_shutter_1_2500, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500));
        shutter.add(new MenuItem("1_2000", R.string.menu_dji_camera_shutter_1_2000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000));
        shutter.add(new MenuItem("1_1600", R.string.menu_dji_camera_shutter_1_1600, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600));
        shutter.add(new MenuItem("1_1500", R.string.menu_dji_camera_shutter_1_1500, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500));
        shutter.add(new MenuItem("1_1250", R.string.menu_dji_camera_shutter_1_1250, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250));
        shutter.add(new MenuItem("1_1000", R.string.menu_dji_camera_shutter_1_1000, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000));
        shutter.add(new MenuItem("1_800", R.string.menu_dji_camera_shutter_1_800, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800));
        shutter.add(new MenuItem("1_725", R.string.menu_dji_camera_shutter_1_725, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725));
        shutter.add(new MenuItem("1_640", R.string.menu_dji_camera_shutter_1_640, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640));
        shutter.add(new MenuItem("1_500", R.string.menu_dji_camera_shutter_1_500, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500));
        shutter.add(new MenuItem("1_400", R.string.menu_dji_camera_shutter_1_400, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400));
        shutter.add(new MenuItem("1_350", R.string.menu_dji_camera_shutter_1_350, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350));
        shutter.add(new MenuItem("1_320", R.string.menu_dji_camera_shutter_1_320, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320));
        shutter.add(new MenuItem("1_250", R.string.menu_dji_camera_shutter_1_250, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250));
        shutter.add(new MenuItem("1_240", R.string.menu_dji_camera_shutter_1_240, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240));
        shutter.add(new MenuItem("1_180", R.string.menu_dji_camera_shutter_1_180, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180));
        shutter.add(new MenuItem("1_160", R.string.menu_dji_camera_shutter_1_160, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160));
        shutter.add(new MenuItem("1_125", R.string.menu_dji_camera_shutter_1_125, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125));
        shutter.add(new MenuItem("1_120", R.string.menu_dji_camera_shutter_1_120, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120));
        shutter.add(new MenuItem("1_100", R.string.menu_dji_camera_shutter_1_100, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100));
        shutter.add(new MenuItem("1_90", R.string.menu_dji_camera_shutter_1_90, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90));
        shutter.add(new MenuItem("1_80", R.string.menu_dji_camera_shutter_1_80, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80));
        shutter.add(new MenuItem("1_60", R.string.menu_dji_camera_shutter_1_60, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60));
        shutter.add(new MenuItem("1_50", R.string.menu_dji_camera_shutter_1_50, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50));
        shutter.add(new MenuItem("1_40", R.string.menu_dji_camera_shutter_1_40, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40));
        shutter.add(new MenuItem("1_30", R.string.menu_dji_camera_shutter_1_30, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30));
        shutter.add(new MenuItem("1_25", R.string.menu_dji_camera_shutter_1_25, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25));
        shutter.add(new MenuItem("1_20", R.string.menu_dji_camera_shutter_1_20, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20));
        shutter.add(new MenuItem("1_15", R.string.menu_dji_camera_shutter_1_15, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15));
        shutter.add(new MenuItem("1_10", R.string.menu_dji_camera_shutter_1_10, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10));
        shutter.add(new MenuItem("1_8", R.string.menu_dji_camera_shutter_1_8, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8));
        shutter.add(new MenuItem("1_5", R.string.menu_dji_camera_shutter_1_5, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5));
        shutter.add(new MenuItem("1_4", R.string.menu_dji_camera_shutter_1_4, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4));
        shutter.add(new MenuItem("1_3", R.string.menu_dji_camera_shutter_1_3, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3));
        shutter.add(new MenuItem("1_2", R.string.menu_dji_camera_shutter_1_2, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2));
        shutter.add(new MenuItem("1", R.string.menu_dji_camera_shutter_1, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1));
        shutter.add(new MenuItem("2", R.string.menu_dji_camera_shutter_2, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2));
        shutter.add(new MenuItem("3", R.string.menu_dji_camera_shutter_3, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3));
        shutter.add(new MenuItem("4", R.string.menu_dji_camera_shutter_4, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4));
        shutter.add(new MenuItem("5", R.string.menu_dji_camera_shutter_5, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5));
        shutter.add(new MenuItem("6", R.string.menu_dji_camera_shutter_6, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6));
        shutter.add(new MenuItem("7", R.string.menu_dji_camera_shutter_7, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7));
        shutter.add(new MenuItem("8", R.string.menu_dji_camera_shutter_8, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8));
        shutter.add(new MenuItem("9", R.string.menu_dji_camera_shutter_9, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9));
        shutter.add(new MenuItem("10", R.string.menu_dji_camera_shutter_10, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10));
        shutter.add(new MenuItem("13", R.string.menu_dji_camera_shutter_13, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13));
        shutter.add(new MenuItem("15", R.string.menu_dji_camera_shutter_15, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15));
        shutter.add(new MenuItem("20", R.string.menu_dji_camera_shutter_20, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20));
        shutter.add(new MenuItem("25", R.string.menu_dji_camera_shutter_25, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25));
        shutter.add(new MenuItem("30", R.string.menu_dji_camera_shutter_30, SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30));

        return(shutter);
    }

    private MenuItem whiteBalanceMenu()
    {
        // White balance presets: the fixed lighting presets followed by custom and neutral. Each
        // id maps to one WhiteBalancePreset constant.
        whiteBalance = new WhiteBalanceSetting(this, "whitebalance", R.string.menu_dji_camera_whitebalance);

        whiteBalance.add(new MenuItem("auto", R.string.menu_dji_camera_whitebalance_auto, WhiteBalancePreset.AUTO));
        whiteBalance.add(new MenuItem("sunny", R.string.menu_dji_camera_whitebalance_sunny, WhiteBalancePreset.SUNNY));
        whiteBalance.add(new MenuItem("cloudy", R.string.menu_dji_camera_whitebalance_cloudy, WhiteBalancePreset.CLOUDY));
        whiteBalance.add(new MenuItem("water", R.string.menu_dji_camera_whitebalance_water, WhiteBalancePreset.WATER_SURFACE));
        whiteBalance.add(new MenuItem("indoor_inc", R.string.menu_dji_camera_whitebalance_indoor_inc, WhiteBalancePreset.INDOOR_INCANDESCENT));
        whiteBalance.add(new MenuItem("indoor_fluor", R.string.menu_dji_camera_whitebalance_indoor_fluor, WhiteBalancePreset.INDOOR_FLUORESCENT));
        whiteBalance.add(new MenuItem("custom", R.string.menu_dji_camera_whitebalance_custom, WhiteBalancePreset.CUSTOM));
        whiteBalance.add(new MenuItem("neutral", R.string.menu_dji_camera_whitebalance_neutral, WhiteBalancePreset.PRESET_NEUTRAL));
        return(whiteBalance);
    }

    /**
     * Video section with flat mode, resolution, frame rate, video standard, compression and file
     * format, in that order.
     */
    private MenuItem videoMenu()
    {
        final MenuItem menu = new MenuItem("video", R.string.menu_dji_video);

        menu.add(videoModeMenu());
        menu.add(resolutionMenu());
        menu.add(frameRateMenu());
        menu.add(videoStandardMenu());
        menu.add(videoCompressionMenu());
        menu.add(videoFormatMenu());

        return menu;
    }

    private MenuItem videoModeMenu()
    {
        // Video modes are FlatCameraMode values. The timelapse choice carries PHOTO_TIME_LAPSE,
        // the same constant as the timelapse choice in the flat photo mode list, so both lists can
        // match the same camera mode.
        videoMode = new VideoFlatModeSetting(this, "mode", R.string.menu_dji_video_mode);
        videoMode.add(new MenuItem("normal", R.string.menu_dji_video_mode_normal, FlatCameraMode.VIDEO_NORMAL));
        videoMode.add(new MenuItem("hdr", R.string.menu_dji_video_mode_hdr, FlatCameraMode.VIDEO_HDR));
        videoMode.add(new MenuItem("timelapse", R.string.menu_dji_video_mode_timelapse, FlatCameraMode.PHOTO_TIME_LAPSE));
        videoMode.add(new MenuItem("slowmo", R.string.menu_dji_video_mode_slowmo, FlatCameraMode.SLOW_MOTION));
        videoMode.add(new MenuItem("asteroid", R.string.menu_dji_video_mode_asteroid, FlatCameraMode.VIDEO_ASTEROID));
        videoMode.add(new MenuItem("rocket", R.string.menu_dji_video_mode_rocket, FlatCameraMode.VIDEO_ROCKET));
        videoMode.add(new MenuItem("dronie", R.string.menu_dji_video_mode_dronie, FlatCameraMode.VIDEO_DRONIE));
        videoMode.add(new MenuItem("circle", R.string.menu_dji_video_mode_circle, FlatCameraMode.VIDEO_CIRCLE));
        videoMode.add(new MenuItem("helix", R.string.menu_dji_video_mode_helix, FlatCameraMode.VIDEO_HELIX));
        videoMode.add(new MenuItem("boomerang", R.string.menu_dji_video_mode_boomerang, FlatCameraMode.VIDEO_BOOMERANG));
        videoMode.add(new MenuItem("dolly", R.string.menu_dji_video_mode_dolly, FlatCameraMode.VIDEO_DOLLY_ZOOM));

        return(videoMode);
    }

    private MenuItem resolutionMenu()
    {
        // Resolution choices use literal text for both id and label instead of string resources,
        // so the label is exactly the pixel size shown.
        videoResolution = new VideoResolutionSetting(this, "resolution", R.string.menu_dji_video_resolution);

        // The choice labeled 5472x3078 is added only when VideoResolution.find(24) returns a
        // value. When it returns null, the list starts at 4096x2160.
        VideoResolution r = VideoResolution.find(24);
        if(r != null)
            videoResolution.add(new MenuItem("5472x3078", "5472x3078", r));

        videoResolution.add(new MenuItem("4096x2160", "4096x2160", VideoResolution.RESOLUTION_4096x2160));
        videoResolution.add(new MenuItem("3840x2160", "3840x2160", VideoResolution.RESOLUTION_3840x2160));
        videoResolution.add(new MenuItem("2720x1530", "2720x1530", VideoResolution.RESOLUTION_2720x1530));
        videoResolution.add(new MenuItem("2704x1520", "2704x1520", VideoResolution.RESOLUTION_2704x1520));
        videoResolution.add(new MenuItem("2688x1512", "2688x1512", VideoResolution.RESOLUTION_2688x1512));
        videoResolution.add(new MenuItem("1920x1080", "1920x1080", VideoResolution.RESOLUTION_1920x1080));
        videoResolution.add(new MenuItem("1280x720", "1280x720", VideoResolution.RESOLUTION_1280x720));

        return videoResolution;
    }

    private MenuItem frameRateMenu()
    {
        // Frame-rate ids use an underscore where the labels keep the decimal point, so id "29_970"
        // is shown as "29.970". As with resolution, the labels are literal text.
        videoFrameRate = new VideoFrameRateSetting(this, "framerate", R.string.menu_dji_video_framerate);

        videoFrameRate.add(new MenuItem("23_976", "23.976", VideoFrameRate.FRAME_RATE_23_DOT_976_FPS));
        videoFrameRate.add(new MenuItem("24", "24", VideoFrameRate.FRAME_RATE_24_FPS));
        videoFrameRate.add(new MenuItem("25", "25", VideoFrameRate.FRAME_RATE_25_FPS));
        videoFrameRate.add(new MenuItem("29_970", "29.970", VideoFrameRate.FRAME_RATE_29_DOT_970_FPS));
        videoFrameRate.add(new MenuItem("30", "30", VideoFrameRate.FRAME_RATE_30_FPS));
        videoFrameRate.add(new MenuItem("47_950", "47.950", VideoFrameRate.FRAME_RATE_47_DOT_950_FPS));
        videoFrameRate.add(new MenuItem("48", "48", VideoFrameRate.FRAME_RATE_48_FPS));
        videoFrameRate.add(new MenuItem("50", "50", VideoFrameRate.FRAME_RATE_50_FPS));
        videoFrameRate.add(new MenuItem("59_940", "59.940", VideoFrameRate.FRAME_RATE_59_DOT_940_FPS));
        videoFrameRate.add(new MenuItem("60", "60", VideoFrameRate.FRAME_RATE_60_FPS));
        videoFrameRate.add(new MenuItem("90", "90", VideoFrameRate.FRAME_RATE_90_FPS));
        videoFrameRate.add(new MenuItem("96", "96", VideoFrameRate.FRAME_RATE_96_FPS));
        videoFrameRate.add(new MenuItem("100", "100", VideoFrameRate.FRAME_RATE_100_FPS));
        videoFrameRate.add(new MenuItem("120", "120", VideoFrameRate.FRAME_RATE_120_FPS));
        videoFrameRate.add(new MenuItem("240", "240", VideoFrameRate.FRAME_RATE_240_FPS));

        return(videoFrameRate);
    }

    private MenuItem videoStandardMenu()
    {
        // Only two choices, PAL and NTSC, carried as VideoStandard values.
        videoStandard = new VideoStandardTask(this, "standard", R.string.menu_dji_video_standard);
        videoStandard.add(new MenuItem("pal", R.string.menu_dji_video_standard_pal, VideoStandard.PAL));
        videoStandard.add(new MenuItem("ntsc", R.string.menu_dji_video_standard_ntsc, VideoStandard.NTSC));
        return videoStandard;
    }

    private MenuItem videoFormatMenu()
    {
        // Container choice between MOV and MP4, as VideoFileFormat values.
        MenuItem item = new VideoFileFormatItem(this, "format", R.string.menu_dji_video_format);
        item.add(new MenuItem("mov", R.string.menu_dji_video_format_mov, VideoFileFormat.MOV));
        item.add(new MenuItem("mp4", R.string.menu_dji_video_format_mp4, VideoFileFormat.MP4));
        return(item);
    }

    private MenuItem videoCompressionMenu()
    {
        // Codec choice between H.264 and H.265, as VideoFileCompressionStandard values.
        MenuItem item = new VideoCompressionSetting(this, "compression", R.string.menu_dji_video_compression);

        item.add(new MenuItem("h264", R.string.menu_dji_video_compression_h264, VideoFileCompressionStandard.H264));
        item.add(new MenuItem("h265", R.string.menu_dji_video_compression_h265, VideoFileCompressionStandard.H265));

        return(item);
    }

    /**
     * Photo section. It holds two mode lists under the same label, the flat-mode list "modef" and
     * the shoot-mode list "mode", followed by panorama, burst, interval, shoot action, aspect
     * ratio and file format.
     */
    private MenuItem photoMenu()
    {
        final MenuItem menu = new MenuItem("photo", R.string.menu_dji_photo);

        menu.add(flatPhotoModeMenu());
        menu.add(photoModeMenu());
        menu.add(panoramaMenu());
        menu.add(burstCountMenu());
        menu.add(rawBurstCountMenu());
        menu.add(intervalCountMenu());
        menu.add(intervalTimerMenu());
        menu.add(photoBeginMenu());
        menu.add(aspectRatioMenu());
        menu.add(fileFormatMenu());

        return menu;
    }

    private MenuItem flatPhotoModeMenu()
    {
        // Flat photo modes as FlatCameraMode values. The id "modef" keeps this item apart from its
        // sibling "mode", because children are found by id, as findChild("begin") does for the
        // hotpoint menu.
        flatPhotoMode = new PhotoFlatModeSetting(this, "modef", R.string.menu_dji_photo_mode);
        flatPhotoMode.add(new MenuItem("single", R.string.menu_dji_photo_mode_single, FlatCameraMode.PHOTO_SINGLE));
        flatPhotoMode.add(new MenuItem("hdr", R.string.menu_dji_photo_mode_hdr, FlatCameraMode.PHOTO_HDR));
        flatPhotoMode.add(new MenuItem("ehdr", R.string.menu_dji_photo_mode_ehdr, FlatCameraMode.PHOTO_EHDR));
        flatPhotoMode.add(new MenuItem("highres", R.string.menu_dji_photo_mode_highres, FlatCameraMode.PHOTO_HIGH_RESOLUTION));
        flatPhotoMode.add(new MenuItem("panorama", R.string.menu_dji_photo_mode_panorama, FlatCameraMode.PHOTO_PANORAMA));
        flatPhotoMode.add(new MenuItem("aeb", R.string.menu_dji_photo_mode_aeb, FlatCameraMode.PHOTO_AEB));
        flatPhotoMode.add(new MenuItem("burst", R.string.menu_dji_photo_mode_burst, FlatCameraMode.PHOTO_BURST));
        flatPhotoMode.add(new MenuItem("interval", R.string.menu_dji_photo_mode_interval, FlatCameraMode.PHOTO_INTERVAL));
        flatPhotoMode.add(new MenuItem("countdown", R.string.menu_dji_photo_mode_countdown, FlatCameraMode.PHOTO_COUNTDOWN));
        flatPhotoMode.add(new MenuItem("timelapse", R.string.menu_dji_photo_mode_timelapse, FlatCameraMode.PHOTO_TIME_LAPSE));
        flatPhotoMode.add(new MenuItem("hyperlapse", R.string.menu_dji_photo_mode_hyperlapse, FlatCameraMode.PHOTO_HYPER_LAPSE));
        flatPhotoMode.add(new MenuItem("hyperlight", R.string.menu_dji_photo_mode_hyperlight, FlatCameraMode.PHOTO_HYPER_LIGHT));
        flatPhotoMode.add(new MenuItem("superres", R.string.menu_dji_photo_mode_superres, FlatCameraMode.PHOTO_SUPER_RESOLUTION));
        flatPhotoMode.add(new MenuItem("smart", R.string.menu_dji_photo_mode_smart, FlatCameraMode.PHOTO_SMART));

        return(flatPhotoMode);
    }

    private MenuItem photoModeMenu()
    {
        // Shoot-photo modes as ShootPhotoMode values. Only the timelapse choice checks the camera
        // before it is offered.
        photoMode = new ShootPhotoModeSetting(this, "mode", R.string.menu_dji_photo_mode);
        photoMode.add(new MenuItem("single", R.string.menu_dji_photo_mode_single, ShootPhotoMode.SINGLE));
        photoMode.add(new MenuItem("hdr", R.string.menu_dji_photo_mode_hdr, ShootPhotoMode.HDR));
        photoMode.add(new MenuItem("ehdr", R.string.menu_dji_photo_mode_ehdr, ShootPhotoMode.EHDR));
        photoMode.add(new MenuItem("panorama", R.string.menu_dji_photo_mode_panorama, ShootPhotoMode.PANORAMA));
        photoMode.add(new MenuItem("burst", R.string.menu_dji_photo_mode_burst, ShootPhotoMode.BURST));
        photoMode.add(new MenuItem("interval", R.string.menu_dji_photo_mode_interval, ShootPhotoMode.INTERVAL));
        photoMode.add(new MenuItem("aeb", R.string.menu_dji_photo_mode_aeb, ShootPhotoMode.AEB));
        photoMode.add(new MenuItem("timelapse", R.string.menu_dji_photo_mode_timelapse, ShootPhotoMode.TIME_LAPSE) {
            @Override
            public Boolean isActive() {
                Camera cam = null;
                Aircraft air = drone.aircraft;
                if (air != null)
                    cam = air.getCamera();
                if (cam == null)
                    return (false);
                return(cam.isTimeLapseSupported());
            }
        });
        photoMode.add(new MenuItem("hyperlight", R.string.menu_dji_photo_mode_hyperlight, ShootPhotoMode.HYPER_LIGHT));
        photoMode.add(new MenuItem("rawburst", R.string.menu_dji_photo_mode_rawburst, ShootPhotoMode.RAW_BURST));
        photoMode.add(new MenuItem("shallowfocus", R.string.menu_dji_photo_mode_shallowfocus, ShootPhotoMode.SHALLOW_FOCUS));
        return(photoMode);
    }

    private MenuItem photoBeginMenu()
    {
        // The action that takes the photo. It has no choices of its own.
        return(new ShootPhotoAction(this, "begin", R.string.menu_dji_photo_mode_begin));
    }

    private MenuItem aspectRatioMenu()
    {
        // Aspect ratios 4:3, 16:9 and 3:2, as PhotoAspectRatio values.
        MenuItem aspectRatio = new PhotoAspectRatioSetting(this, "aspectratio", R.string.menu_dji_photo_aspectratio);
        aspectRatio.add(new MenuItem("4_3", R.string.menu_dji_photo_aspectratio_4_3, PhotoAspectRatio.RATIO_4_3));
        aspectRatio.add(new MenuItem("16_9", R.string.menu_dji_photo_aspectratio_16_9, PhotoAspectRatio.RATIO_16_9));
        aspectRatio.add(new MenuItem("3_2", R.string.menu_dji_photo_aspectratio_3_2, PhotoAspectRatio.RATIO_3_2));
        return(aspectRatio);
    }

    private MenuItem fileFormatMenu()
    {
        // Photo file formats, including the combined "raw+jpeg" choice and 8-bit and 14-bit TIFF.
        photoFileFormat = new PhotoFileFormatSetting(this, "fileformat", R.string.menu_dji_photo_fileformat);
        photoFileFormat.add(new MenuItem("jpeg", R.string.menu_dji_photo_fileformat_jpeg, PhotoFileFormat.JPEG));
        photoFileFormat.add(new MenuItem("raw", R.string.menu_dji_photo_fileformat_raw, PhotoFileFormat.RAW));
        photoFileFormat.add(new MenuItem("raw+jpeg", R.string.menu_dji_photo_fileformat_raw_jpeg, PhotoFileFormat.RAW_AND_JPEG));
        photoFileFormat.add(new MenuItem("tiff8", R.string.menu_dji_photo_fileformat_tiff8, PhotoFileFormat.TIFF_8_BIT));
        photoFileFormat.add(new MenuItem("tiff14", R.string.menu_dji_photo_fileformat_tiff14, PhotoFileFormat.TIFF_14_BIT));
        return(photoFileFormat);
    }

    private MenuItem panoramaMenu()
    {
        // Panorama layouts as PhotoPanoramaMode values, from the 3x3 grid through sphere and 180
        // to super resolution.
        panoramaMode = new PhotoPanoramaModeSetting(this, "panomode", R.string.menu_dji_photo_panomode);
        panoramaMode.add(new MenuItem("3x3", R.string.menu_dji_photo_panomode_3x3, PhotoPanoramaMode.PANORAMA_MODE_3X3));
        panoramaMode.add(new MenuItem("3x1", R.string.menu_dji_photo_panomode_3x1, PhotoPanoramaMode.PANORAMA_MODE_3X1));
        panoramaMode.add(new MenuItem("1x3", R.string.menu_dji_photo_panomode_1x3, PhotoPanoramaMode.PANORAMA_MODE_1X3));
        panoramaMode.add(new MenuItem("sphere", R.string.menu_dji_photo_panomode_sphere, PhotoPanoramaMode.PANORAMA_MODE_SPHERE));
        panoramaMode.add(new MenuItem("180", R.string.menu_dji_photo_panomode_180, PhotoPanoramaMode.PANORAMA_MODE_180));
        panoramaMode.add(new MenuItem("superres", R.string.menu_dji_photo_panomode_super, PhotoPanoramaMode.PANORAMA_MODE_SUPER_RESOLUTION));
        return(panoramaMode);
    }

    private MenuItem burstCountMenu()
    {
        // Burst sizes of 2, 3, 5, 7, 10 and 14 photos, as PhotoBurstCount values.
        MenuItem burstCount = new PhotoBurstCountSetting(this, "burstcount", R.string.menu_dji_photo_burstcount);
        burstCount.add(new MenuItem("2", R.string.menu_dji_photo_burstcount_2, PhotoBurstCount.BURST_COUNT_2));
        burstCount.add(new MenuItem("3", R.string.menu_dji_photo_burstcount_3, PhotoBurstCount.BURST_COUNT_3));
        burstCount.add(new MenuItem("5", R.string.menu_dji_photo_burstcount_5, PhotoBurstCount.BURST_COUNT_5));
        burstCount.add(new MenuItem("7", R.string.menu_dji_photo_burstcount_7, PhotoBurstCount.BURST_COUNT_7));
        burstCount.add(new MenuItem("10", R.string.menu_dji_photo_burstcount_10, PhotoBurstCount.BURST_COUNT_10));
        burstCount.add(new MenuItem("14", R.string.menu_dji_photo_burstcount_14, PhotoBurstCount.BURST_COUNT_14));
        return(burstCount);
    }

    private MenuItem rawBurstCountMenu()
    {
        // The same counts, ids and labels as the burst menu, but handled by a separate setting
        // class. The identical child ids do not clash because the two lists have different
        // parents.
        MenuItem rawBurstCount = new RawBurstSetting(this, "rawburstcount", R.string.menu_dji_photo_rawburstcount);
        rawBurstCount.add(new MenuItem("2", R.string.menu_dji_photo_burstcount_2, PhotoBurstCount.BURST_COUNT_2));
        rawBurstCount.add(new MenuItem("3", R.string.menu_dji_photo_burstcount_3, PhotoBurstCount.BURST_COUNT_3));
        rawBurstCount.add(new MenuItem("5", R.string.menu_dji_photo_burstcount_5, PhotoBurstCount.BURST_COUNT_5));
        rawBurstCount.add(new MenuItem("7", R.string.menu_dji_photo_burstcount_7, PhotoBurstCount.BURST_COUNT_7));
        rawBurstCount.add(new MenuItem("10", R.string.menu_dji_photo_burstcount_10, PhotoBurstCount.BURST_COUNT_10));
        rawBurstCount.add(new MenuItem("14", R.string.menu_dji_photo_burstcount_14, PhotoBurstCount.BURST_COUNT_14));
        return(rawBurstCount);
    }

    private MenuItem intervalCountMenu()
    {
        // Interval shot counts from 2 to 10 in steps of 2, carried as plain int values.
        intervalCount = new PhotoIntervalCountSetting(this, "intervalcount", R.string.menu_dji_photo_interval_count);
        intervalCount.add(new MenuItem("2", R.string.menu_dji_photo_interval_count_2, 2));
        intervalCount.add(new MenuItem("4", R.string.menu_dji_photo_interval_count_4, 4));
        intervalCount.add(new MenuItem("6", R.string.menu_dji_photo_interval_count_6, 6));
        intervalCount.add(new MenuItem("8", R.string.menu_dji_photo_interval_count_8, 8));
        intervalCount.add(new MenuItem("10", R.string.menu_dji_photo_interval_count_10, 10));
        return(intervalCount);
    }

    private MenuItem intervalTimerMenu()
    {
        // Interval seconds use the same int values, 2 to 10, and reuse the count menu's label
        // resources.
        intervalTimer = new IntervalSecondsSetting(this, "intervaltimer", R.string.menu_dji_photo_interval_timer);
        intervalTimer.add(new MenuItem("2", R.string.menu_dji_photo_interval_count_2, 2));
        intervalTimer.add(new MenuItem("4", R.string.menu_dji_photo_interval_count_4, 4));
        intervalTimer.add(new MenuItem("6", R.string.menu_dji_photo_interval_count_6, 6));
        intervalTimer.add(new MenuItem("8", R.string.menu_dji_photo_interval_count_8, 8));
        intervalTimer.add(new MenuItem("10", R.string.menu_dji_photo_interval_count_10, 10));
        return(intervalTimer);
    }

    /**
     * Flight section with takeoff, landing, return home, flight mode, assists, missions, height
     * limit, orientation mode and compass calibration, in that order.
     */
    private MenuItem flightMenu()
    {
        flight = new MenuItem("flight", R.string.menu_dji_flight);

        flight.add(takeoffMenu());
        flight.add(landMenu());
        flight.add(rthMenu());
        flight.add(flightModeMenu());
        flight.add(assistMenu());
        flight.add(missionsMenu());
        flight.add(maxHeightMenu());
        flight.add(orientationMenu());
        flight.add(compassCalibrationMenu());

        return flight;
    }

    private MenuItem takeoffMenu()
    {
        // Takeoff holds three actions, cancel, normal and precision, each a separate class bound
        // to this menu.
        takeoff = new MenuItem("takeoff", R.string.menu_dji_flight_takeoff);

        takeoff.add(new CancelTakeoffAction(this, "cancel", R.string.menu_dji_flight_takeoff_cancel));
        takeoff.add(new StartTakeoffAction(this, "begin", R.string.menu_dji_flight_takeoff_begin));
        takeoff.add(new PrecisionTakeoffAction(this, "beginprecision", R.string.menu_dji_flight_takeoff_begin_prec));
        takeoff.setSerializable(false);
        return takeoff;
    }

    private MenuItem landMenu()
    {
        // Landing controls. begin and confirm are inline items that both read the cached
        // landing-confirmation flag under drone.telemetry; cancel is a dedicated action class.
        final MenuItem menu = new MenuItem("land", R.string.menu_dji_flight_land);

        final CancelLandingAction cancel = new CancelLandingAction(this, "cancel", R.string.menu_dji_flight_cancel);
        final MenuItem begin = new MenuItem("begin", R.string.menu_dji_flight_land_begin) {
            // Status kept by this item itself. apply and the result callback change only this
            // string; the next isActive call copies it to the visible status, unless a
            // confirmation prompt takes its place.
            private String statusText = "";

            // Besides answering availability, this refreshes the status. While the flight
            // controller asks for landing confirmation it shows the confirm prompt; otherwise it
            // shows the stored statusText. It returns true in every case, so begin stays
            // available.
            @Override
            public Boolean isActive() {
                synchronized (drone.telemetry) {
                    if (drone.flightControllerState != null && drone.flightControllerState.isLandingConfirmationNeeded()) {
                        setStatusRes(R.string.menu_dji_confirm);
                    } else {
                        setStatusText(statusText);
                    }
                }
                return(true);
            }
            @Override
            public void apply(boolean modal)
            {
                // With no aircraft or no flight controller, the press does nothing and the status
                // stays as it was.
                Aircraft air = drone.aircraft;
                FlightController flight = null;
                if(air != null)
                    flight = air.getFlightController();
                if(flight == null)
                    return;

                // The in-progress text is stored before startLanding so it shows until the
                // callback replaces it with OK or the error description.
                statusText = App.getContext().getString(R.string.menu_dji_in_progress);
                flight.startLanding(error -> onResult(error));
            }
            private void onResult(DJIError error)
            {
                if(error != null)
                    statusText = errorText(error);
                else
                    statusText = App.getContext().getString(R.string.menu_dji_ok);
            }
        };

        // Shown only while the cached flight-controller state says that a landing confirmation is
        // needed.
        final MenuItem confirm = new MenuItem("confirm", R.string.menu_dji_flight_land_confirm) {
            @Override
            public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    if(drone.flightControllerState != null && drone.flightControllerState.isLandingConfirmationNeeded())
                        return(true);
                }
                return(false);
            }
            @Override
            public void apply(boolean modal)
            {
                Aircraft air = drone.aircraft;
                FlightController flight = null;
                if(air != null)
                    flight = air.getFlightController();
                if(flight == null)
                    return;

                // Status shows in-progress first; onResult then overwrites it with the error
                // description or OK.
                setStatusRes(R.string.menu_dji_in_progress);
                flight.confirmLanding(error -> onResult(error));
            }
            private void onResult(DJIError error)
            {
                if(error != null)
                    setStatusText(errorText(error));
                else
                {
                    setStatusRes(R.string.menu_dji_ok);

                    // Clears the flag on the cached state after a successful confirm. That way
                    // this item hides at once instead of waiting for the next state update. The
                    // flag is read under drone.telemetry like everywhere else.
                    synchronized(drone.telemetry)
                    {
                        if(drone.flightControllerState != null && drone.flightControllerState.isLandingConfirmationNeeded())
                            drone.flightControllerState.setIslandingConfirmationNeeded(false);
                    }
                }
            }
        };

        menu.add(cancel);
        menu.add(begin);
        menu.add(confirm);
        menu.setSerializable(false);
        return menu;
    }

    /**
     * Return-to-home controls: cancel, begin, a confirm item that matches the land menu's, a
     * home-location submenu and the return height.
     */
    private MenuItem rthMenu()
    {
        final MenuItem menu = new MenuItem("rth", R.string.menu_dji_flight_rth);

        // Cancels a return in progress. With no aircraft or no flight controller the press is
        // ignored; otherwise the status shows in-progress until the callback reports OK or the
        // error.
        menu.add(new MenuItem("cancel", R.string.menu_dji_flight_rth_cancel) {
            @Override
            public void apply(boolean modal)
            {
                Aircraft air = drone.aircraft;
                FlightController flight = null;
                if(air != null)
                    flight = air.getFlightController();
                if(flight == null)
                    return;

                setStatusRes(R.string.menu_dji_in_progress);
                flight.cancelGoHome(error -> onResult(error));
            }

            private void onResult(DJIError error)
            {
                if(error != null)
                    setStatusText(errorText(error));
                else
                    setStatusRes(R.string.menu_dji_ok);
            }
        });

        // Starts the return home, with the same guard and the same status flow as cancel.
        menu.add(new MenuItem("begin", R.string.menu_dji_flight_rth_begin) {
            @Override
            public void apply(boolean modal)
            {
                Aircraft air = drone.aircraft;
                FlightController flight = null;
                if(air != null)
                    flight = air.getFlightController();
                if(flight == null)
                    return;

                setStatusRes(R.string.menu_dji_in_progress);
                flight.startGoHome(error -> onResult(error));
            }

            private void onResult(DJIError error)
            {
                if(error != null)
                    setStatusText(errorText(error));
                else
                    setStatusRes(R.string.menu_dji_ok);
            }
        });

        // Behaves like the land menu's confirm item, reads the same cached flag and reuses the
        // land-confirm label, so the two confirm items appear and disappear together.
        menu.add(new MenuItem("confirm", R.string.menu_dji_flight_land_confirm) {
            @Override
            public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    if(drone.flightControllerState != null && drone.flightControllerState.isLandingConfirmationNeeded())
                        return(true);
                }
                return(false);
            }
            @Override
            public void apply(boolean modal)
            {
                Aircraft air = drone.aircraft;
                FlightController flight = null;
                if(air != null)
                    flight = air.getFlightController();
                if(flight == null)
                    return;

                setStatusRes(R.string.menu_dji_in_progress);
                flight.confirmLanding(error -> onResult(error));
            }
            private void onResult(DJIError error)
            {
                if(error != null)
                    setStatusText(errorText(error));
                else
                {
                    setStatusRes(R.string.menu_dji_ok);

                    // Clearing the shared flag after a success hides both this item and the land
                    // menu's confirm item at once.
                    synchronized(drone.telemetry)
                    {
                        if(drone.flightControllerState != null && drone.flightControllerState.isLandingConfirmationNeeded())
                            drone.flightControllerState.setIslandingConfirmationNeeded(false);
                    }
                }
            }
        });

        // Cancel and confirm pair for setting the home point. The confirm is an action class bound
        // to this menu.
        final MenuItem locationMenu = new MenuItem("rth_location", R.string.menu_dji_flight_rth_location);
        menu.add(locationMenu);
        locationMenu.add(new MenuItem("cancel", R.string.menu_dji_flight_cancel) {
            @Override
            public void apply(boolean modal)
            {
                // Cancel sets nothing. When not modal it goes back; when modal the press has no
                // effect at all.
                if(!modal)
                    goBack();
            }
        });
        locationMenu.add(new SetHomeLocationAction(this, "confirm", R.string.menu_dji_flight_confirm));

        // Return height choices from 10 to 100 in steps of 10, carried as int values.
        final MenuItem heightMenu = new GoHomeHeightSetting(this, "rth_height", R.string.menu_dji_flight_rth_height);
        heightMenu.add(new MenuItem("10", R.string.menu_dji_flight_rth_height_10, 10));
        heightMenu.add(new MenuItem("20", R.string.menu_dji_flight_rth_height_20, 20));
        heightMenu.add(new MenuItem("30", R.string.menu_dji_flight_rth_height_30, 30));
        heightMenu.add(new MenuItem("40", R.string.menu_dji_flight_rth_height_40, 40));
        heightMenu.add(new MenuItem("50", R.string.menu_dji_flight_rth_height_50, 50));
        heightMenu.add(new MenuItem("60", R.string.menu_dji_flight_rth_height_60, 60));
        heightMenu.add(new MenuItem("70", R.string.menu_dji_flight_rth_height_70, 70));
        heightMenu.add(new MenuItem("80", R.string.menu_dji_flight_rth_height_80, 80));
        heightMenu.add(new MenuItem("90", R.string.menu_dji_flight_rth_height_90, 90));
        heightMenu.add(new MenuItem("100", R.string.menu_dji_flight_rth_height_100, 100));
        menu.add(heightMenu);

        return menu;
    }

    /**
     * Mission section. Without MissionControl the missions item's value is set to false and it
     * gets no children. With MissionControl but no hotpoint operator it stays empty. Only when
     * both exist is the hotpoint submenu added.
     */
    private MenuItem missionsMenu()
    {
        missions = new MenuItem("missions", R.string.menu_dji_flight_mission);
        MissionControl missionControl = DJISDKManager.getInstance().getMissionControl();
        HotpointMissionOperator hotpointMissionOperator = null;

        if(missionControl != null)
            hotpointMissionOperator = missionControl.getHotpointMissionOperator();

        if(missionControl == null)
            missions.setValue(false);
        else if(hotpointMissionOperator != null)
            missions.add(hotpointMissionMenu());

        return missions;
    }

    private MenuItem hotpointMissionMenu()
    {
        // Fetches the operator again through the SDK manager. This method is reached only after
        // missionsMenu has seen a non-null MissionControl with a non-null hotpoint operator.
        final HotpointMissionOperator hotpointMissionOperator = DJISDKManager.getInstance().getMissionControl().getHotpointMissionOperator();
        // This listener reads the hotpoint field and its "begin" child when a callback fires. Both
        // are assigned further down in this method; until then a callback finds no item and shows
        // nothing.
        hotpointMissionOperator.addListener(new HotpointMissionOperatorListener()
        {
            // Maps each reported mission state to a status string on the begin item. States not
            // listed below get the unknown-state text.
            public void onExecutionUpdate(HotpointMissionEvent event)
            {
                // Looked up by id on each callback, not captured, because the begin item is
                // created only after the listener is registered.
                final MenuItem beginItem = hotpoint != null ? hotpoint.findChild("begin") : null;
                if(beginItem == null)
                    return;
                HotpointMissionState state = event.getCurrentState();
                if(state.equals(HotpointMissionState.INITIAL_PHASE)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_initial);
                }
                else if(state.equals(HotpointMissionState.READY_TO_EXECUTE)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_ready);
                }
                else if(state.equals(HotpointMissionState.EXECUTING)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_executing);
                }
                else if(state.equals(HotpointMissionState.EXECUTION_PAUSED)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_paused);
                }
                else if(state.equals(HotpointMissionState.DISCONNECTED)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_disconnected);
                }
                else if(state.equals(HotpointMissionState.RECOVERING)) {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_recovering);
                }
                else {
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_unkown);
                }
            }

            // Marks the mission as started on the begin item, with the same guard against a menu
            // that is not built yet.
            public void onExecutionStart()
            {
                final MenuItem beginItem = hotpoint != null ? hotpoint.findChild("begin") : null;
                if(beginItem == null)
                    return;
                beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_started);
            }

            // Reports completion, or the error the mission ended with.
            public void onExecutionFinish(DJIError e)
            {
                final MenuItem beginItem = hotpoint != null ? hotpoint.findChild("begin") : null;
                if(beginItem == null)
                    return;
                if(e != null)
                    beginItem.setStatusText(errorText(e));
                else
                    beginItem.setStatusRes(R.string.menu_dji_flight_mission_hotpoint_state_completed);
            }
        });

        // Hotpoint mission submenu. Each of the six parameter items keeps the chosen option as its
        // own value and gets a default right after its choices are added. The begin action
        // receives those items together with the operator.
        hotpoint = new MenuItem("hotpoint", R.string.menu_dji_flight_mission_hotpoint);
        // add returns the item it added, so each parameter can be built inline and kept in a local
        // variable. apply copies getSelection() into the value only when something is selected, so
        // with no selection the previous value, or the default, stays. The item goes back only
        // when not modal.
        final MenuItem heading = hotpoint.add(new MenuItem("heading", R.string.menu_dji_flight_mission_hotpoint_heading) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        heading.add(new MenuItem("towards", R.string.menu_dji_flight_mission_hotpoint_heading_towards, HotpointHeading.TOWARDS_HOT_POINT));
        heading.add(new MenuItem("forward", R.string.menu_dji_flight_mission_hotpoint_heading_forward, HotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS));
        heading.add(new MenuItem("backward", R.string.menu_dji_flight_mission_hotpoint_heading_backward, HotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS));
        heading.add(new MenuItem("away", R.string.menu_dji_flight_mission_hotpoint_heading_away, HotpointHeading.AWAY_FROM_HOT_POINT));
        heading.add(new MenuItem("inital", R.string.menu_dji_flight_mission_hotpoint_heading_initial, HotpointHeading.USING_INITIAL_HEADING));
        heading.add(new MenuItem("control", R.string.menu_dji_flight_mission_hotpoint_heading_controlled, HotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER));
        // The default heading faces the hot point.
        heading.setValue(HotpointHeading.TOWARDS_HOT_POINT);

        final MenuItem startPoint = hotpoint.add(new MenuItem("startpoint", R.string.menu_dji_flight_mission_hotpoint_startpoint) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        startPoint.add(new MenuItem("nearest", R.string.menu_dji_flight_mission_hotpoint_startpoint_nearest, HotpointStartPoint.NEAREST));
        startPoint.add(new MenuItem("east", R.string.menu_dji_flight_mission_hotpoint_startpoint_east, HotpointStartPoint.EAST));
        startPoint.add(new MenuItem("west", R.string.menu_dji_flight_mission_hotpoint_startpoint_west, HotpointStartPoint.WEST));
        startPoint.add(new MenuItem("north", R.string.menu_dji_flight_mission_hotpoint_startpoint_north, HotpointStartPoint.NORTH));
        startPoint.add(new MenuItem("south", R.string.menu_dji_flight_mission_hotpoint_startpoint_south, HotpointStartPoint.SOUTH));
        // The default start point is the nearest one.
        startPoint.setValue(HotpointStartPoint.NEAREST);

        final MenuItem clockwise = hotpoint.add(new MenuItem("clockwise", R.string.menu_dji_flight_mission_hotpoint_clockwise) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        clockwise.add(new MenuItem("yes", R.string.menu_dji_flight_mission_hotpoint_clockwise_yes, true));
        clockwise.add(new MenuItem("no", R.string.menu_dji_flight_mission_hotpoint_clockwise_no, false));
        // The direction is a Boolean value, and clockwise is the default.
        clockwise.setValue(true);

        final MenuItem radius = hotpoint.add(new MenuItem("radius", R.string.menu_dji_flight_mission_hotpoint_radius) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        // Twenty radius choices from 5 to 100 in steps of 5. Sums of 5.0 stay exact in a double,
        // so the loop reaches 100 exactly and includes it. Each label is also the id; for example
        // 35.0 formats as "35m".
        for(double r=5;r<=100;r+=5)
        {
            String label = String.format("%1.0fm", r);
            radius.add(new MenuItem(label, label, r));
        }
        // The default is the double 30.0, which matches the boxed Double values of the choices; an
        // int 30 would box to Integer instead.
        radius.setValue(30.0);

        final MenuItem altitude = hotpoint.add(new MenuItem("altitude", R.string.menu_dji_flight_mission_hotpoint_altitude) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        // Altitude uses the same 5 to 100 range and the same "35m" style of label as radius, with
        // 30.0 as default.
        for(double alt=5;alt<=100;alt+=5)
        {
            String label = String.format("%1.0fm", alt);
            altitude.add(new MenuItem(label, label, alt));
        }
        altitude.setValue(30.0);

        final MenuItem velocity = hotpoint.add(new MenuItem("velocity", R.string.menu_dji_flight_mission_hotpoint_velocity) { @Override public void apply(boolean modal) {
            if(getSelection()!=null) setValue(getSelection());
            if(!modal) goBack();
        }});
        // Ten speed choices from 0.5 to 5.0. Halves are exact in a float, so the running sum hits
        // 5.0 exactly and that choice is included. Labels use one decimal; for example 2.5 becomes
        // "2.5m/s".
        for(float vel=0.5f;vel<=5;vel+=0.5f)
        {
            String label = String.format("%1.1fm/s", vel);
            velocity.add(new MenuItem(label, label, vel));
        }
        // The default is the Float 5f, the top choice. The f suffix keeps it the same type as the
        // choice values.
        velocity.setValue(5f);

        // The id "begin" is what the listener above looks up to post the mission state, so it must
        // stay in step with those lookups.
        hotpoint.add(new HotpointStartMission(this, "begin", R.string.menu_dji_flight_mission_hotpoint_begin,
                startPoint, heading, clockwise, radius, altitude, velocity, hotpointMissionOperator));
        // Pause, resume and cancel each get the same operator instance that the listener was added
        // to.
        hotpoint.add(new HotpointPauseMission(this, "pause", R.string.menu_dji_flight_mission_hotpoint_pause, hotpointMissionOperator));
        hotpoint.add(new HotpointResumeMission(this, "resume", R.string.menu_dji_flight_mission_hotpoint_resume, hotpointMissionOperator));
        hotpoint.add(new HotpointStopMission(this, "cancel", R.string.menu_dji_flight_mission_hotpoint_cancel, hotpointMissionOperator));

        hotpoint.setSerializable(false);

        return hotpoint;
    }

    private MenuItem flightModeMenu()
    {
        // Flight mode choices sport, position and tripod, as SoftSwitchJoyStickMode values.
        MenuItem flightMode = new JoyStickModeSetting(this, "mode", R.string.menu_dji_flight_mode);
        flightMode.add(new MenuItem("sport", R.string.menu_dji_flight_mode_sport, SoftSwitchJoyStickMode.SPORT));
        flightMode.add(new MenuItem("position", R.string.menu_dji_flight_mode_position, SoftSwitchJoyStickMode.POSITION));
        flightMode.add(new MenuItem("tripod", R.string.menu_dji_flight_mode_tripod, SoftSwitchJoyStickMode.TRIPOD));
        return(flightMode);
    }

    private MenuItem assistMenu()
    {
        // Assist section holding cinematic mode, tripod mode and terrain follow.
        final MenuItem menu = new MenuItem("assist", R.string.menu_dji_flight_assist);
        menu.add(cinematicMenu());
        menu.add(tripodMenu());
        menu.add(terrainFollowMenu());
        return menu;
    }

    private MenuItem cinematicMenu()
    {
        final MenuItem cine = new MenuItem("cinematic", R.string.menu_dji_flight_assist_cinematic);
        // The on/off setting is also given its parent cine item as a fourth argument.
        final MenuItem enabled = new CinematicModeSetting(this, "enabled", R.string.menu_dji_flight_assist_cinematic_enabled, cine);
        enabled.add(new MenuItem("true", R.string.menu_dji_flight_assist_cinematic_enabled_on, true));
        enabled.add(new MenuItem("false", R.string.menu_dji_flight_assist_cinematic_enabled_off, false));
        // Collapsed, like the on/off items below: a press steps to the next choice instead of
        // opening a submenu.
        enabled.setCollapsed(true);
        cine.add(enabled);

        final MenuItem setting = new CinematicYawSpeedSetting(this, "yawspeed", R.string.menu_dji_flight_assist_cinematic_yawspeed);
        // Sixteen yaw-speed choices from 50 to 200 in steps of 10. The cast makes each value a
        // Float, while the id and label are the plain number, for example "120".
        for(int i=50;i<=200;i+=10)
            setting.add(new MenuItem(Integer.toString(i), Integer.toString(i), (float)i));

        cine.add(setting);

        final MenuItem brake = new CinematicBrakeSensitivityTask(this, "brake", R.string.menu_dji_flight_assist_cinematic_brake);
        // Five brake-sensitivity choices from 10 to 30 in steps of 5, carried as int values,
        // unlike the Float yaw speeds.
        for(int i=10;i<=30;i+=5)
            brake.add(new MenuItem(Integer.toString(i), Integer.toString(i), i));

        cine.add(brake);

        return cine;
    }

    private MenuItem tripodMenu()
    {
        // Tripod mode is an on/off pair with Boolean values, collapsed like the cinematic toggle.
        final MenuItem tripod = new TripodModeTask(this, "tripod", R.string.menu_dji_flight_assist_tripod);
        tripod.add(new MenuItem("true", R.string.menu_dji_flight_assist_tripod_on, true));
        tripod.add(new MenuItem("false", R.string.menu_dji_flight_assist_tripod_off, false));
        tripod.setCollapsed(true);
        return tripod;
    }

    private MenuItem terrainFollowMenu()
    {
        // Terrain follow is an on/off pair with Boolean values, collapsed in the same way.
        final MenuItem terrain = new TerrainFollowTask(this, "terrainFollow", R.string.menu_dji_flight_assist_terrainfollow);
        terrain.add(new MenuItem("true", R.string.menu_dji_flight_assist_terrainfollow_on, true));
        terrain.add(new MenuItem("false", R.string.menu_dji_flight_assist_terrainfollow_off, false));
        terrain.setCollapsed(true);
        return terrain;
    }

    private MenuItem maxHeightMenu()
    {
        // Height limit choices from 100 to 500 in steps of 100, carried as int values.
        final MenuItem maxHeight = new MaxFlightHeightTask(this, "maxheight", R.string.menu_dji_flight_max_height);
        maxHeight.add(new MenuItem("100", R.string.menu_dji_flight_max_height_100, 100));
        maxHeight.add(new MenuItem("200", R.string.menu_dji_flight_max_height_200, 200));
        maxHeight.add(new MenuItem("300", R.string.menu_dji_flight_max_height_300, 300));
        maxHeight.add(new MenuItem("400", R.string.menu_dji_flight_max_height_400, 400));
        maxHeight.add(new MenuItem("500", R.string.menu_dji_flight_max_height_500, 500));
        return maxHeight;
    }

    private MenuItem orientationMenu()
    {
        // Orientation modes course lock, home lock and aircraft heading, as FlightOrientationMode
        // values.
        final MenuItem menu = new FlightOrientationTask(this, "orientation", R.string.menu_dji_flight_orientationmode);
        menu.add(new MenuItem("courselock", R.string.menu_dji_flight_orientationmode_courselock, FlightOrientationMode.COURSE_LOCK));
        menu.add(new MenuItem("homelock", R.string.menu_dji_flight_orientationmode_homelock, FlightOrientationMode.HOME_LOCK));
        menu.add(new MenuItem("aircraftheading", R.string.menu_dji_flight_orientationmode_aircraftheading, FlightOrientationMode.AIRCRAFT_HEADING));
        return menu;
    }

    private MenuItem compassCalibrationMenu()
    {
        // Compass calibration branch: a start submenu with cancel and confirm, plus a status
        // readout. The start item's load sets its value to 0 each time load runs.
        final MenuItem compassCalibration = new MenuItem("calibratecompass", R.string.menu_dji_flight_calibrate_compass);
        final MenuItem start = compassCalibration.add(new MenuItem("start", R.string.menu_dji_flight_calibrate_compass_start) {
            @Override
            public void load() {
                setValue(0);
            }
        });
        // Status readout for the calibration, a sibling of start rather than one of its children.
        compassCalibration.add(new CompassCalibrationTask(this, "status", R.string.menu_dji_flight_calibrate_compass_status));
        start.add(new MenuItem("cancel", R.string.menu_dji_flight_calibrate_compass_start_cancel) {
            @Override
            public void apply(boolean modal) {
                if(!modal)
                    goBack();
            }
        });
        // The confirm task is given the start item that contains it.
        start.add(new CompassStartCalibrationTask(this, "confirm", R.string.menu_dji_flight_calibrate_compass_start_confirm, start));
        compassCalibration.setSerializable(false);
        return compassCalibration;
    }

    /**
     * Adds one group of items for each link the AirLink reports. OcuSync, WiFi and Lightbridge are
     * tested independently, so the section can hold more than one group, or none and stay empty.
     */
    private MenuItem airlinkMenu()
    {
        MenuItem airlink = new MenuItem("airlink", R.string.menu_dji_airlink);

        if(drone.aircraft.getAirLink().getOcuSyncLink() != null)
        {
            airlink.add(ocuSyncModeMenu());
            airlink.add(ocuSyncBandwidthMenu());
            airlink.add(ocuSyncBandMenu());
            airlink.add(ocuSyncChannelMenu());
            airlink.add(hdLiveViewMenu());
        }

        if(drone.aircraft.getAirLink().getWiFiLink() != null)
        {
            airlink.add(wifiModeMenu());
            airlink.add(wifiChannelMenu());
            airlink.add(wifiBandMenu());
            airlink.add(wifiDataRateMenu());
        }

        if(drone.aircraft.getAirLink().getLightbridgeLink() != null)
        {
            airlink.add(lightbridgeModeMenu());
            airlink.add(lightbridgeChannelMenu());
            airlink.add(lightbridgeBandMenu());
            airlink.add(lightbridgeDataRateMenu());
        }

        return airlink;
    }

    private MenuItem ocuSyncModeMenu()
    {
        // Channel selection mode for OcuSync, auto or manual, also kept in the ocuSyncMode field.
        ocuSyncMode = new ChannelSelectionTask(this, "ocusyncmode", R.string.menu_dji_airlink_ocusync_mode);
        ocuSyncMode.add(new MenuItem("auto", R.string.menu_dji_airlink_ocusync_mode_auto, ChannelSelectionMode.AUTO));
        ocuSyncMode.add(new MenuItem("manual", R.string.menu_dji_airlink_ocusync_mode_manual, ChannelSelectionMode.MANUAL));
        return(ocuSyncMode);
    }

    private MenuItem ocuSyncBandwidthMenu()
    {
        // OcuSync bandwidth choices of 10, 20 and 40 MHz, as OcuSyncBandwidth values.
        MenuItem bandwidth = new ChannelBandwidthItem(this, "ocusyncbandwidth", R.string.menu_dji_airlink_ocusync_bandwidth);
        bandwidth.add(new MenuItem("10", R.string.menu_dji_airlink_ocusync_bandwidth_10, OcuSyncBandwidth.Bandwidth10MHz));
        bandwidth.add(new MenuItem("20", R.string.menu_dji_airlink_ocusync_bandwidth_20, OcuSyncBandwidth.Bandwidth20MHz));
        bandwidth.add(new MenuItem("40", R.string.menu_dji_airlink_ocusync_bandwidth_40, OcuSyncBandwidth.Bandwidth40MHZ));
        return(bandwidth);
    }

    private MenuItem ocuSyncBandMenu()
    {
        // Each band choice is active only when the ocuSyncBands list holds its constant. While
        // that list is null, every band choice is inactive.
        MenuItem band = new FrequencyBandItem(this, "ocusyncband", R.string.menu_dji_airlink_ocusync_band);
        band.add(new MenuItem("dual", R.string.menu_dji_airlink_ocusync_band_dual, OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL) {
            @Override
            public Boolean isActive()
            {
                if(ocuSyncBands == null)
                    return(false);
                return(ocuSyncBands.contains(OcuSyncFrequencyBand.FREQUENCY_BAND_DUAL));
            }
        });
        band.add(new MenuItem("2_4", R.string.menu_dji_airlink_ocusync_band_24, OcuSyncFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ) {
            @Override
            public Boolean isActive()
            {
                if(ocuSyncBands == null)
                    return(false);
                return(ocuSyncBands.contains(OcuSyncFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ));
            }
        });
        band.add(new MenuItem("5_8", R.string.menu_dji_airlink_ocusync_band_58, OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ) {
            @Override
            public Boolean isActive()
            {
                if(ocuSyncBands == null)
                    return(false);
                return(ocuSyncBands.contains(OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ));
            }
        });
        band.add(new MenuItem("5_7", R.string.menu_dji_airlink_ocusync_band_57, OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ) {
            @Override
            public Boolean isActive()
            {
                if(ocuSyncBands == null)
                    return(false);
                return(ocuSyncBands.contains(OcuSyncFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ));
            }
        });

        band.add(new MenuItem("840", R.string.menu_dji_airlink_ocusync_band_840, OcuSyncFrequencyBand.FREQUENCY_BAND_840M_1_DOT_4_GHZ) {
            @Override
            public Boolean isActive()
            {
                if(ocuSyncBands == null)
                    return(false);
                return(ocuSyncBands.contains(OcuSyncFrequencyBand.FREQUENCY_BAND_840M_1_DOT_4_GHZ));
            }
        });
        return(band);
    }

    private MenuItem ocuSyncChannelMenu()
    {
        // Channel number item with no fixed choices added here.
        return(new ChannelNumberItem(this, "ocusyncchannel", R.string.menu_dji_airlink_ocusync_channel));
    }

    private MenuItem hdLiveViewMenu()
    {
        // HD live view is an on/off pair with Boolean values.
        MenuItem hdLiveView = new HdLiveViewItem(this, "ocusynchhdview", R.string.menu_dji_airlink_hdliveview);
        hdLiveView.add(new MenuItem("true", R.string.menu_dji_airlink_hdliveview_on, true));
        hdLiveView.add(new MenuItem("false", R.string.menu_dji_airlink_hdliveview_off, false));
        // A press switches HD live view over instead of opening its choices.
        hdLiveView.setCollapsed(true);
        return(hdLiveView);
    }

    private MenuItem wifiModeMenu()
    {
        // WiFi channel selection. The "custom" id carries WiFiSelectionMode.CUSTOM and uses the
        // manual label.
        wifiMode = new WifiSelectionModeItem(this, "wifi_mode", R.string.menu_dji_airlink_wifi_mode);
        wifiMode.add(new MenuItem("auto", R.string.menu_dji_airlink_wifi_mode_auto, WiFiSelectionMode.AUTO));
        wifiMode.add(new MenuItem("custom", R.string.menu_dji_airlink_wifi_mode_manual, WiFiSelectionMode.CUSTOM));
        return(wifiMode);
    }

    private MenuItem wifiChannelMenu()
    {
        return(new WifiChannelNumberItem(this, "wifi_channel", R.string.menu_dji_airlink_wifi_channel));
    }

    private MenuItem wifiBandMenu()
    {
        // WiFi bands 2.4 GHz, 5 GHz and dual, as WiFiFrequencyBand values.
        MenuItem band = new WifiFrequencyBandItem(this, "wifi_band", R.string.menu_dji_airlink_wifi_band);
        band.add(new MenuItem("2_4", R.string.menu_dji_airlink_wifi_band_2_4, WiFiFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ));
        band.add(new MenuItem("5", R.string.menu_dji_airlink_wifi_band_5, WiFiFrequencyBand.FREQUENCY_BAND_5_GHZ));
        band.add(new MenuItem("dual", R.string.menu_dji_airlink_wifi_band_dual, WiFiFrequencyBand.FREQUENCY_BAND_DUAL));
        return(band);
    }

    private MenuItem wifiDataRateMenu()
    {
        // WiFi data rates of 1, 2 and 4 Mbps.
        MenuItem dataRate = new WifiDataRateItem(this, "wifi_datarate", R.string.menu_dji_airlink_wifi_datarate);
        dataRate.add(new MenuItem("1", R.string.menu_dji_airlink_wifi_datarate_1, WifiDataRate.RATE_1_MBPS));
        dataRate.add(new MenuItem("2", R.string.menu_dji_airlink_wifi_datarate_2, WifiDataRate.RATE_2_MBPS));
        dataRate.add(new MenuItem("4", R.string.menu_dji_airlink_wifi_datarate_4, WifiDataRate.RATE_4_MBPS));
        return(dataRate);
    }

    private MenuItem lightbridgeModeMenu()
    {
        // Lightbridge reuses the ChannelSelectionMode values of OcuSync; its manual choice has the
        // id "custom".
        lightbridgeMode = new LightbridgeSelectionModeItem(this, "lightbridge_mode", R.string.menu_dji_airlink_lightbridge_mode);
        lightbridgeMode.add(new MenuItem("auto", R.string.menu_dji_airlink_lightbridge_mode_auto, ChannelSelectionMode.AUTO));
        lightbridgeMode.add(new MenuItem("custom", R.string.menu_dji_airlink_lightbridge_mode_manual, ChannelSelectionMode.MANUAL));
        return(lightbridgeMode);
    }

    private MenuItem lightbridgeChannelMenu()
    {
        return(new LightbridgeChannelNumberItem(this, "lightbridge_channel", R.string.menu_dji_airlink_lightbridge_channel));
    }

    private MenuItem lightbridgeBandMenu()
    {
        // Lightbridge bands 2.4, 5.7 and 5.8 GHz, as LightbridgeFrequencyBand values.
        MenuItem band = new LightbridgeFrequencyBandItem(this, "lightbridge_band", R.string.menu_dji_airlink_lightbridge_band);
        band.add(new MenuItem("2_4", R.string.menu_dji_airlink_lightbridge_band_2_4, LightbridgeFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ));
        band.add(new MenuItem("5_7", R.string.menu_dji_airlink_lightbridge_band_5_7, LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_7_GHZ));
        band.add(new MenuItem("5_8", R.string.menu_dji_airlink_lightbridge_band_5_8, LightbridgeFrequencyBand.FREQUENCY_BAND_5_DOT_8_GHZ));
        return(band);
    }

    private MenuItem lightbridgeDataRateMenu()
    {
        // Lightbridge data rates of 4, 6, 8 and 10 Mbps.
        MenuItem dataRate = new LightbridgeDataRateItem(this, "lightbridge_datarate", R.string.menu_dji_airlink_lightbridge_datarate);
        dataRate.add(new MenuItem("4", R.string.menu_dji_airlink_lightbridge_datarate_4, LightbridgeDataRate.BANDWIDTH_4_MBPS));
        dataRate.add(new MenuItem("6", R.string.menu_dji_airlink_lightbridge_datarate_6, LightbridgeDataRate.BANDWIDTH_6_MBPS));
        dataRate.add(new MenuItem("8", R.string.menu_dji_airlink_lightbridge_datarate_8, LightbridgeDataRate.BANDWIDTH_8_MBPS));
        dataRate.add(new MenuItem("10", R.string.menu_dji_airlink_lightbridge_datarate_10, LightbridgeDataRate.BANDWIDTH_10_MBPS));
        return(dataRate);
    }

    private MenuItem gimbalMenu()
    {
        // Gimbal section with pitch, roll and yaw tracking, center yaw, follow yaw, gimbal mode
        // and calibration. The tracking and follow toggles store only app preferences, not
        // aircraft settings.
        gimbal = new MenuItem("gimbal", R.string.menu_dji_gimbal);

        gimbal.add(trackPitchMenu());
        gimbal.add(trackRollMenu());
        gimbal.add(trackYawMenu());
        gimbal.add(centerYawMenu());
        gimbal.add(followYawMenu());
        gimbal.add(gimbalModeMenu());
        gimbal.add(gimbalCalibrateMenu());

        return gimbal;
    }

    private MenuItem trackPitchMenu()
    {
        // Pitch tracking toggle backed by the default SharedPreferences key
        // configHeadtrackingPitch. load reads that key into the value, with false when it is
        // absent. apply stores the Boolean of the selected option and then reloads.
        trackPitch = new MenuItem("trackpitch", R.string.menu_dji_gimbal_track_pitch) {
            @Override
            public void load()
            {
                setValue(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingPitch", false));
            }
            @Override
            public void apply(boolean modal)
            {
                // The selected option's value is the Boolean true or false given to the choices
                // below.
                Boolean on = (Boolean)getSelectedOption().getValue();

                SharedPreferences.Editor storage = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                storage.putBoolean("configHeadtrackingPitch", on);
                // commit writes synchronously, so the load() that follows reads back the stored
                // flag and the item's value matches what was saved.
                storage.commit();

                load();
            }
        };

        trackPitch.add(new MenuItem("true", R.string.menu_dji_gimbal_track_on, true));
        trackPitch.add(new MenuItem("false", R.string.menu_dji_gimbal_track_off, false));
        trackPitch.setCollapsed(true);
        return trackPitch;
    }

    private MenuItem trackRollMenu()
    {
        // Same pattern as pitch tracking, using the key configHeadtrackingRoll.
        trackRoll = new MenuItem("trackroll", R.string.menu_dji_gimbal_track_roll) {
            @Override
            public void load()
            {
                setValue(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingRoll", false));
            }
            @Override
            public void apply(boolean modal)
            {
                Boolean on = (Boolean)getSelectedOption().getValue();

                SharedPreferences.Editor storage = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                storage.putBoolean("configHeadtrackingRoll", on);
                storage.commit();

                load();
            }
        };

        trackRoll.add(new MenuItem("true", R.string.menu_dji_gimbal_track_on, true));
        trackRoll.add(new MenuItem("false", R.string.menu_dji_gimbal_track_off, false));
        trackRoll.setCollapsed(true);
        return trackRoll;
    }

    private MenuItem trackYawMenu()
    {
        // Same pattern as pitch tracking, using the key configHeadtrackingYaw.
        trackYaw = new MenuItem("trackyaw", R.string.menu_dji_gimbal_track_yaw) {
            @Override
            public void load()
            {
                setValue(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingYaw", false));
            }
            @Override
            public void apply(boolean modal)
            {
                Boolean on = (Boolean)getSelectedOption().getValue();

                SharedPreferences.Editor storage = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                storage.putBoolean("configHeadtrackingYaw", on);
                storage.commit();

                load();
            }
        };

        trackYaw.add(new MenuItem("true", R.string.menu_dji_gimbal_track_on, true));
        trackYaw.add(new MenuItem("false", R.string.menu_dji_gimbal_track_off, false));
        trackYaw.setCollapsed(true);
        return trackYaw;
    }

    private MenuItem followYawMenu()
    {
        // Same pattern as pitch tracking, using the key configHeadtrackingFollowYaw.
        followYaw = new MenuItem("followyaw", R.string.menu_dji_gimbal_follow_yaw) {
            @Override
            public void load()
            {
                setValue(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingFollowYaw", false));
            }
            @Override
            public void apply(boolean modal)
            {
                Boolean on = (Boolean)getSelectedOption().getValue();

                SharedPreferences.Editor storage = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                storage.putBoolean("configHeadtrackingFollowYaw", on);
                storage.commit();

                load();
            }
        };

        followYaw.add(new MenuItem("true", R.string.menu_dji_gimbal_track_on, true));
        followYaw.add(new MenuItem("false", R.string.menu_dji_gimbal_track_off, false));
        followYaw.setCollapsed(true);
        return followYaw;
    }

    private MenuItem centerYawMenu()
    {
        // load clears the status each time it runs. apply resets the OrientationSensor heading and
        // reports OK straight away, without waiting for any callback.
        return new MenuItem("centeryaw", R.string.menu_dji_gimbal_center_yaw) {
            @Override
            public void load()
            {
                setStatusText("");
            }
            @Override
            public void apply(boolean modal)
            {
                OrientationSensor.getInstance().resetHeading();
                setStatusRes(R.string.menu_dji_ok);
            }
        };
    }

    private MenuItem gimbalModeMenu()
    {
        // Gimbal mode setting. load copies the mode from the cached gimbalState when there is one;
        // otherwise it leaves the value unchanged.
        final MenuItem mode = new MenuItem("mode", R.string.menu_dji_gimbal_mode) {
            @Override
            public void load() {
                GimbalState gimbalState = drone.gimbalState;
                if (gimbalState == null)
                    return;

                setValue(gimbalState.getMode());
            }

            @Override
            public void apply(boolean modal)
            {
                Aircraft air = drone.aircraft;
                Gimbal gimbal = null;
                if(air != null)
                    gimbal = air.getGimbal();

                MenuItem item = getSelectedOption();
                if(gimbal == null || item == null)
                    return;

                // The selected option's value is the GimbalMode given to the choices below.
                final GimbalMode gimbalMode = (GimbalMode)item.getValue();

                // The mode is captured so the callback sets exactly the mode that was sent.
                gimbal.setMode(gimbalMode, err -> onModeResult(gimbalMode, modal, err));
            }
            // On success the value becomes the new mode. On failure the value stays and the error
            // text shows as status. In both cases the item goes back when not modal.
            private void onModeResult(GimbalMode gimbalMode, boolean modal, DJIError err)
            {
                if(err != null)
                    setStatusText(errorText(err));
                else
                    setValue(gimbalMode);

                if(!modal)
                    goBack();
            }
        };

        // The "level" choice carries GimbalMode.YAW_FOLLOW.
        mode.add(new MenuItem("level", R.string.menu_dji_gimbal_mode_level, GimbalMode.YAW_FOLLOW));
        mode.add(new MenuItem("fpv", R.string.menu_dji_gimbal_mode_fpv, GimbalMode.FPV));
        mode.add(new MenuItem("free", R.string.menu_dji_gimbal_mode_free, GimbalMode.FREE));
        return mode;
    }

    private MenuItem gimbalCalibrateMenu()
    {
        // Built like the compass branch: a start submenu with cancel and a confirm setting that is
        // given start, plus a status readout.
        final MenuItem calibrate = new MenuItem("gimbalcalibrate", R.string.menu_dji_gimbal_calibrate);

        final MenuItem start = calibrate.add(new MenuItem("start", R.string.menu_dji_gimbal_calibrate_start) {
            @Override
            public void load() {
                setValue(0);
            }            });
        start.add(new MenuItem("cancel", R.string.menu_dji_gimbal_calibrate_cancel) {
            @Override
            public void apply(boolean modal) {
                if(!modal)
                    goBack();
            }
        });
        start.add(new GimbalCalibrationSetting(this, "confirm", R.string.menu_dji_gimbal_calibrate_confirm, start));

        // Refreshes its status each time isActive runs and always returns true. While the gimbal
        // calibrates, the progress value fills the string resource's placeholder; otherwise it
        // shows the not-calibrating text. With no cached gimbal state it keeps the old status.
        calibrate.add(new MenuItem("status", R.string.menu_dji_gimbal_calibrate_status) {
            @Override
            public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    GimbalState gimbalState = drone.gimbalState;
                    if(gimbalState != null)
                    {
                        if(gimbalState.isCalibrating())
                            setStatusText(App.getContext().getString(R.string.menu_dji_gimbal_calibrate_state_calibrating,
                                    gimbalState.getCalibrationProgress()));
                        else
                            setStatusRes(R.string.menu_dji_gimbal_calibrate_state_not_calibrating);
                    }
                }
                return(true);
            }
        });
        calibrate.setSerializable(false);
        return calibrate;
    }

    private MenuItem storageMenu()
    {
        // Storage section: location, format, and three readouts that build their text each time
        // isActive runs.
        final MenuItem menu = new MenuItem("storage", R.string.menu_dji_storage);

        menu.add(storageLocationMenu());

        menu.add(storageFormatMenu());

        // Free space for the chosen location. It reads the internal storage state unless
        // storageLocation's value is SDCARD. It then shows the read-only text, the remaining
        // megabytes (2048 becomes "2048 MB"), or "?" when no state is cached.
        menu.add(new MenuItem("space", R.string.menu_dji_storage_space) {
            @Override public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    StorageState state = drone.internalStorageState;
                    // storageLocation is built first in storageMenu, so it exists by the time
                    // isActive runs. Enum constants can be compared by identity.
                    if(storageLocation.getValue() ==  SettingsDefinitions.StorageLocation.SDCARD)
                        state = drone.sdCardStorageState;

                    if(state != null)
                    {
                        if(state.isReadOnly())
                            setStatusRes(R.string.menu_dji_storage_readonly);
                        else
                        {
                            int freeSpace = state.getRemainingSpaceInMB();
                            setStatusText(String.format(Locale.getDefault(), "%d MB", freeSpace));
                        }
                    }
                    else
                        setStatusText("?");
                }
                return(true);
            }
        });
        // Remaining recording time for the same location choice. formatElapsedTime turns seconds
        // into minutes and seconds, adding hours when needed; 125 becomes "02:05" and 3725 becomes
        // "1:02:05".
        menu.add(new MenuItem("time", R.string.menu_dji_storage_time) {
            @Override public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    StorageState state = drone.internalStorageState;
                    if(storageLocation.getValue() == SettingsDefinitions.StorageLocation.SDCARD)
                        state = drone.sdCardStorageState;

                    if(state != null)
                    {
                        if(state.isReadOnly())
                            setStatusRes(R.string.menu_dji_storage_readonly);
                        else
                        {
                            long remainingSeconds = state.getAvailableRecordingTimeInSeconds();
                            setStatusText(DateUtils.formatElapsedTime(remainingSeconds));
                        }
                    }
                    else
                        setStatusText("?");
                }
                return(true);
            }
        });
        // Remaining photo count for the same location choice. The long value formats with %d; 350
        // becomes "350 Images".
        menu.add(new MenuItem("count", R.string.menu_dji_storage_count) {
            @Override public Boolean isActive()
            {
                synchronized(drone.telemetry)
                {
                    StorageState state = drone.internalStorageState;
                    if(storageLocation.getValue() == SettingsDefinitions.StorageLocation.SDCARD)
                        state = drone.sdCardStorageState;

                    if(state != null)
                    {
                        if(state.isReadOnly())
                            setStatusRes(R.string.menu_dji_storage_readonly);
                        else
                        {
                            long freeImageCount = state.getAvailableCaptureCount();
                            setStatusText(String.format(Locale.getDefault(), "%d Images", freeImageCount));
                        }
                    }
                    else
                        setStatusText("?");
                }
                return(true);
            }
        });
        return menu;
    }

    private MenuItem storageLocationMenu()
    {
        // Internal storage or SD card, with SDCARD as the starting value. The format confirm and
        // the space, time and count readouts all read this value.
        storageLocation = new StorageLocationSetting(this, "location", R.string.menu_dji_storage_location);
        storageLocation.add(new MenuItem("internal", R.string.menu_dji_storage_location_internal, SettingsDefinitions.StorageLocation.INTERNAL_STORAGE));
        storageLocation.add(new MenuItem("sdcard", R.string.menu_dji_storage_location_sdcard, SettingsDefinitions.StorageLocation.SDCARD));
        storageLocation.setValue(SettingsDefinitions.StorageLocation.SDCARD);
        return(storageLocation);
    }

    private MenuItem storageFormatMenu()
    {
        // Format branch. load sets the value to 0 each time it runs. cancel goes back when not
        // modal, and confirm formats the storage chosen in storageLocation.
        final MenuItem formatMenu = new MenuItem("format", R.string.menu_dji_storage_format) {
            @Override
            public void load() {
                setValue(0);
            }};

        formatMenu.add(new MenuItem("cancel", R.string.menu_dji_storage_format_cancel) {
            @Override
            public void apply(boolean modal) {
                if(!modal)
                    goBack();
            }
        });

        formatMenu.add(new MenuItem("confirm", R.string.menu_dji_storage_format_confirm) {
            @Override
            public void apply(boolean modal)
            {
                Camera cam = null;
                Aircraft air = drone.aircraft;
                if(air != null)
                    cam = air.getCamera();

                // With no camera or no chosen location, nothing is started and no status is set.
                SettingsDefinitions.StorageLocation location = (SettingsDefinitions.StorageLocation) storageLocation.getValue();
                if(cam == null || location == null)
                    return;

                // Status is posted on the parent format item, not on confirm. The callback is
                // given formatMenu as its target so the result lands in the same place.
                formatMenu.setStatusRes(R.string.menu_dji_in_progress);
                cam.formatStorage(location, err -> onFormatResult(formatMenu, modal, err));
            }

            private void onFormatResult(MenuItem target, boolean modal, DJIError err)
            {
                if(err != null)
                    target.setStatusText(errorText(err));
                else
                    target.setStatusRes(R.string.menu_dji_ok);

                // Goes back when not modal once the result arrives, whether formatting succeeded
                // or failed.
                if(!modal)
                    goBack();
            }
        });

        formatMenu.setSerializable(false);
        return formatMenu;
    }

    private MenuItem miscMenu()
    {
        // Misc section with aircraft lights, multiple flight modes and mobile charging mode.
        final MenuItem menu = new MenuItem("misc", R.string.menu_dji_misc);

        menu.add(lightsMenu());
        menu.add(flightModesMenu());
        menu.add(mobileChargeModeMenu());
        return menu;
    }

    private MenuItem lightsMenu()
    {
        // Lights on/off setting with Boolean values.
        final MenuItem menu = new LedsEnabledSetting(this, "lights", R.string.menu_dji_misc_lights);
        menu.add(new MenuItem("true", R.string.menu_dji_misc_lights_on, true));
        menu.add(new MenuItem("false", R.string.menu_dji_misc_lights_off, false));
        // A press switches the lights over instead of opening their choices.
        menu.setCollapsed(true);
        return menu;
    }

    private MenuItem flightModesMenu()
    {
        // Multiple flight modes on/off setting with Boolean values.
        final MenuItem menu = new MultipleFlightModeSetting(this, "multipleflightmodes", R.string.menu_dji_misc_flightmodes);
        menu.add(new MenuItem("true", R.string.menu_dji_misc_flightmodes_on, true));
        menu.add(new MenuItem("false", R.string.menu_dji_misc_flightmodes_off, false));
        // A press switches multiple flight modes over instead of opening their choices.
        menu.setCollapsed(true);
        return menu;
    }

    private MenuItem mobileChargeModeMenu()
    {
        // Mobile charging choices always, never and intelligent, as ChargeMobileMode values.
        final MenuItem menu = new ChargeMobileModeSetting(this, "mobilechargemode", R.string.menu_dji_misc_mobilechargemode);
        menu.add(new MenuItem("always", R.string.menu_dji_misc_mobilechargemode_always, ChargeMobileMode.ALWAYS));
        menu.add(new MenuItem("never", R.string.menu_dji_misc_mobilechargemode_never, ChargeMobileMode.NEVER));
        menu.add(new MenuItem("intelligent", R.string.menu_dji_misc_mobilechargemode_intelligent, ChargeMobileMode.INTELLIGENT));
        return menu;
    }

    /**
     * Turns an SDK error into status text: the error's own description, or the localized
     * not-supported text when given null.
     */
    String errorText(DJIError err)
    {
        if(err != null)
            return(err.getDescription());
        else
            return(App.getContext().getString(R.string.menu_dji_not_supported));
    }
}
