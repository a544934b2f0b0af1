// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.camera;

public class SettingsDefinitions {
    public enum Aperture {
        F_1_DOT_6, F_1_DOT_7, F_1_DOT_8, F_2, F_2_DOT_2, F_2_DOT_4, F_2_DOT_6, F_2_DOT_8, F_3_DOT_2, F_3_DOT_4, F_3_DOT_5, F_4, F_4_DOT_5, F_4_DOT_8, F_5,
        F_5_DOT_6, F_6_DOT_3, F_6_DOT_8, F_7_DOT_1, F_8, F_9, F_9_DOT_6, F_10, F_11, F_13, F_14, F_16, F_18, F_19, F_20, F_22
    }

    public enum CameraMode { SHOOT_PHOTO, RECORD_VIDEO, PLAYBACK, MEDIA_DOWNLOAD, BROADCAST }

    public enum ExposureMode { PROGRAM, SHUTTER_PRIORITY, APERTURE_PRIORITY, MANUAL }

    public enum FlatCameraMode {
        VIDEO_NORMAL, VIDEO_HDR, SLOW_MOTION, VIDEO_ASTEROID, VIDEO_ROCKET, VIDEO_DRONIE, VIDEO_CIRCLE, VIDEO_HELIX, VIDEO_BOOMERANG, VIDEO_DOLLY_ZOOM,
        PHOTO_SINGLE, PHOTO_HDR, PHOTO_EHDR, PHOTO_HIGH_RESOLUTION, PHOTO_PANORAMA, PHOTO_AEB, PHOTO_BURST, PHOTO_INTERVAL, PHOTO_COUNTDOWN,
        PHOTO_TIME_LAPSE, PHOTO_HYPER_LAPSE, PHOTO_HYPER_LIGHT, PHOTO_SUPER_RESOLUTION, PHOTO_SMART, UNKNOWN
    }

    public enum ISO { AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200, ISO_6400, ISO_12800, ISO_25600, FIXED }

    public enum PhotoAspectRatio { RATIO_4_3, RATIO_16_9, RATIO_3_2 }

    public enum PhotoBurstCount {
        BURST_COUNT_2(2), BURST_COUNT_3(3), BURST_COUNT_5(5), BURST_COUNT_7(7), BURST_COUNT_10(10), BURST_COUNT_14(14);

        private final int value;

        PhotoBurstCount(int value) { this.value = value; }

        public int value() { return value; }
    }

    public enum PhotoFileFormat { RAW, JPEG, RAW_AND_JPEG, TIFF_8_BIT, TIFF_14_BIT }

    public enum PhotoPanoramaMode { PANORAMA_MODE_3X1, PANORAMA_MODE_1X3, PANORAMA_MODE_3X3, PANORAMA_MODE_180, PANORAMA_MODE_SPHERE, PANORAMA_MODE_SUPER_RESOLUTION }

    public static class PhotoTimeIntervalSettings {
        private final int captureCount, timeIntervalInSeconds;

        public PhotoTimeIntervalSettings(int captureCount, int timeIntervalInSeconds) {
            this.captureCount = captureCount;
            this.timeIntervalInSeconds = timeIntervalInSeconds;
        }

        public int getCaptureCount() { return captureCount; }

        public int getTimeIntervalInSeconds() { return timeIntervalInSeconds; }
    }

    public enum ShootPhotoMode { SINGLE, HDR, BURST, AEB, INTERVAL, TIME_LAPSE, PANORAMA, RAW_BURST, SHALLOW_FOCUS, EHDR, HYPER_LIGHT }

    public enum ShutterSpeed {
        SHUTTER_SPEED_1_8000, SHUTTER_SPEED_1_6400, SHUTTER_SPEED_1_6000, SHUTTER_SPEED_1_5000, SHUTTER_SPEED_1_4000, SHUTTER_SPEED_1_3200,
        SHUTTER_SPEED_1_3000, SHUTTER_SPEED_1_2500, SHUTTER_SPEED_1_2000, SHUTTER_SPEED_1_1600, SHUTTER_SPEED_1_1500, SHUTTER_SPEED_1_1250,
        SHUTTER_SPEED_1_1000, SHUTTER_SPEED_1_800, SHUTTER_SPEED_1_725, SHUTTER_SPEED_1_640, SHUTTER_SPEED_1_500, SHUTTER_SPEED_1_400,
        SHUTTER_SPEED_1_350, SHUTTER_SPEED_1_320, SHUTTER_SPEED_1_250, SHUTTER_SPEED_1_240, SHUTTER_SPEED_1_180, SHUTTER_SPEED_1_160,
        SHUTTER_SPEED_1_125, SHUTTER_SPEED_1_120, SHUTTER_SPEED_1_100, SHUTTER_SPEED_1_90, SHUTTER_SPEED_1_80, SHUTTER_SPEED_1_60,
        SHUTTER_SPEED_1_50, SHUTTER_SPEED_1_40, SHUTTER_SPEED_1_30, SHUTTER_SPEED_1_25, SHUTTER_SPEED_1_20, SHUTTER_SPEED_1_15, SHUTTER_SPEED_1_10,
        SHUTTER_SPEED_1_8, SHUTTER_SPEED_1_5, SHUTTER_SPEED_1_4, SHUTTER_SPEED_1_3, SHUTTER_SPEED_1_2, SHUTTER_SPEED_1, SHUTTER_SPEED_2,
        SHUTTER_SPEED_3, SHUTTER_SPEED_4, SHUTTER_SPEED_5, SHUTTER_SPEED_6, SHUTTER_SPEED_7, SHUTTER_SPEED_8, SHUTTER_SPEED_9, SHUTTER_SPEED_10,
        SHUTTER_SPEED_13, SHUTTER_SPEED_15, SHUTTER_SPEED_20, SHUTTER_SPEED_25, SHUTTER_SPEED_30
    }

    public enum StorageLocation { SDCARD, INTERNAL_STORAGE }

    public enum VideoFileCompressionStandard { H264, H265 }

    public enum VideoFileFormat { MOV, MP4 }

    public enum VideoFov { WIDE }

    // value() and find(int) use the raw values of the real API.
    public enum VideoFrameRate {
        FRAME_RATE_23_DOT_976_FPS(0), FRAME_RATE_24_FPS(1), FRAME_RATE_25_FPS(2), FRAME_RATE_29_DOT_970_FPS(3), FRAME_RATE_30_FPS(4), FRAME_RATE_47_DOT_950_FPS(5),
        FRAME_RATE_48_FPS(6), FRAME_RATE_50_FPS(7), FRAME_RATE_59_DOT_940_FPS(8), FRAME_RATE_60_FPS(9), FRAME_RATE_96_FPS(10), FRAME_RATE_100_FPS(11),
        FRAME_RATE_120_FPS(12), FRAME_RATE_240_FPS(13), FRAME_RATE_90_FPS(15);

        private final int value;

        VideoFrameRate(int value) { this.value = value; }

        public int value() { return value; }
    }

    public enum VideoResolution {
        RESOLUTION_1280x720(2), RESOLUTION_1920x1080(3), RESOLUTION_2704x1520(4), RESOLUTION_2720x1530(5), RESOLUTION_3840x2160(7), RESOLUTION_4096x2160(8),
        RESOLUTION_2688x1512(21), RESOLUTION_5472x3078(24), UNKNOWN(255);

        private final int value;

        VideoResolution(int value) { this.value = value; }

        /**
         * Fewer resolutions are listed than in the DJI SDK, so a raw value the SDK knows can come
         * back as UNKNOWN here.
         */
        public static VideoResolution find(int value) {
            for (VideoResolution r : values())
                if (r.value == value)
                    return r;
            return UNKNOWN;
        }
    }

    public enum VideoStandard { PAL, NTSC }

    public enum WhiteBalancePreset { AUTO, SUNNY, CLOUDY, WATER_SURFACE, INDOOR_INCANDESCENT, INDOOR_FLUORESCENT, CUSTOM, PRESET_NEUTRAL }
}
