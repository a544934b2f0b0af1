// Stands in for the aircraft (DJI SDK) for tests; runs under Robolectric.
package dji.sdk.camera;

import android.graphics.PointF;
import android.os.SystemClock;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions.*;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.camera.WhiteBalance;
import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.sdk.base.BaseComponent;
import dji.sdk.media.MediaFile;

import static dji.common.error.DJISDKError.*;
import static dji.sdk.sdkmanager.DJISDKManager.*;

// The camera of the simulated aircraft: a 32 GB SD card (and 8 GB internal storage on models with it) that photos
// (8 MB, 30 MB when not JPEG) and video (12 MB/s) fill, a recording clock, and captures that run shot by shot.
public abstract class Camera extends BaseComponent {
    private static final int[] CAPACITY_MB = {32768, 8192};
    private static final int VIDEO_MB_PER_SECOND = 12;
    final VideoFeeder.VideoFeed feed = new Feed();
    private final String name;
    private final boolean flat, internal, aperture, timeLapse;
    private final double[] usedMB = new double[2];
    private SystemState.Callback systemCallback;
    private StorageState.Callback storageCallback;
    private MediaFile.Callback mediaCallback;
    private Thread video;
    private long recordingSince = -1;
    private ShootPhotoMode shooting;
    private int shots, panorama, run, files;

    protected Camera(Model model) {
        String m = model.name();
        name = m + " camera";
        flat = m.matches("MAVIC_MINI|DJI_MINI_2|MAVIC_AIR_2|DJI_AIR_2S");
        internal = m.matches("MAVIC_AIR|MAVIC_2.*|MAVIC_AIR_2|DJI_AIR_2S");
        aperture = m.matches("PHANTOM_4_PRO|PHANTOM_4_ADVANCED|MAVIC_2_PRO");
        timeLapse = m.matches("MAVIC_2.*|MAVIC_AIR_2|DJI_AIR_2S|DJI_MINI_2");
        values.put("mode", CameraMode.SHOOT_PHOTO);
        values.put("flatMode", FlatCameraMode.PHOTO_SINGLE);
        values.put("shootPhotoMode", ShootPhotoMode.SINGLE);
        values.put("storageLocation", StorageLocation.SDCARD);
        values.put("resolutionAndFrameRate", new ResolutionAndFrameRate(VideoResolution.RESOLUTION_1920x1080, VideoFrameRate.FRAME_RATE_29_DOT_970_FPS));
        values.put("videoFileFormat", VideoFileFormat.MOV);
        values.put("videoStandard", VideoStandard.NTSC);
        values.put("compression", VideoFileCompressionStandard.H264);
        values.put("aspectRatio", PhotoAspectRatio.RATIO_4_3);
        values.put("photoFileFormat", PhotoFileFormat.JPEG);
        values.put("burst", PhotoBurstCount.BURST_COUNT_3);
        values.put("rawBurst", PhotoBurstCount.BURST_COUNT_3);
        values.put("interval", new PhotoTimeIntervalSettings(10, 5));
        values.put("panorama", PhotoPanoramaMode.PANORAMA_MODE_SPHERE);
        values.put("exposureMode", ExposureMode.PROGRAM);
        values.put("iso", ISO.AUTO);
        values.put("shutterSpeed", ShutterSpeed.SHUTTER_SPEED_1_100);
        values.put("whiteBalance", new WhiteBalance(WhiteBalancePreset.AUTO));
        values.put("aperture", Aperture.F_2_DOT_8);
        values.put("hdLiveView", false);
    }

    /**
     * The name is the model's enum constant followed by "camera", such as MAVIC_PRO camera, and
     * not one of the camera display names the SDK reports.
     */
    public String getDisplayName() { return name; }

    public boolean isFlatCameraModeSupported() { return flat; }

    public boolean isInternalStorageSupported() { return internal; }

    public boolean isAdjustableApertureSupported() { return aperture; }

    public boolean isTimeLapseSupported() { return timeLapse; }

    public void setMediaFileCallback(MediaFile.Callback callback) { mediaCallback = callback; }

    public void setSystemStateCallback(SystemState.Callback callback) {
        systemCallback = callback;
        reportSystem();
    }

    public void setStorageStateCallBack(StorageState.Callback callback) {
        storageCallback = callback;
        reportStorage(0);
        if (internal)
            reportStorage(1);
    }

    // On a flat-mode camera the mode and the flat mode follow each other.
    public void setMode(CameraMode mode, CompletionCallback callback) {
        boolean photo = values.get("flatMode").toString().startsWith("PHOTO");
        if (!busy() && mode == CameraMode.RECORD_VIDEO && photo)
            values.put("flatMode", FlatCameraMode.VIDEO_NORMAL);
        if (!busy() && mode == CameraMode.SHOOT_PHOTO && !photo)
            values.put("flatMode", FlatCameraMode.PHOTO_SINGLE);
        set("mode", mode, busy() ? SYSTEM_BUSY : null, callback);
        reportSystem();
    }

    public void setFlatMode(FlatCameraMode mode, CompletionCallback callback) {
        DJIError error = !flat ? FEATURE_NOT_SUPPORTED : busy() ? SYSTEM_BUSY : mode == FlatCameraMode.UNKNOWN ? INVALID_PARAMETERS : null;
        if (error == null)
            values.put("mode", mode.name().startsWith("PHOTO") ? CameraMode.SHOOT_PHOTO : CameraMode.RECORD_VIDEO);
        set("flatMode", mode, error, callback);
        reportSystem();
    }

    public void getFlatMode(CompletionCallbackWith<FlatCameraMode> callback) { get("flatMode", flat ? null : FEATURE_NOT_SUPPORTED, callback); }

    public void startRecordVideo(CompletionCallback callback) {
        DJIError error = values.get("mode") != CameraMode.RECORD_VIDEO ? COMMAND_EXECUTION_FAILED : busy() ? SYSTEM_BUSY
                : free(location()) < VIDEO_MB_PER_SECOND ? COMMAND_EXECUTION_FAILED : null;
        result(callback, error);
        if (error == null) {
            recordingSince = SystemClock.uptimeMillis();
            recording(++run);
        }
    }

    // Once a second while recording; a full medium ends the recording.
    private void recording(int id) {
        if (id != run)
            return;
        if (free(location()) <= 0) {
            stopRecordVideo(null);
            return;
        }
        reportSystem();
        reportStorage(location());
        later(1000, this, () -> recording(id));
    }

    public void stopRecordVideo(CompletionCallback callback) {
        if (recordingSince < 0) {
            result(callback, COMMAND_EXECUTION_FAILED);
            return;
        }
        usedMB[location()] += recordedMB();
        recordingSince = -1;
        run++;
        result(callback, null);
        save(values.get("videoFileFormat") == VideoFileFormat.MOV ? "MOV" : "MP4");
        reportSystem();
        reportStorage(location());
    }

    // A flat-mode camera shoots as its flat mode says, others as the shoot photo mode says.
    public void startShootPhoto(CompletionCallback callback) {
        DJIError error = values.get("mode") != CameraMode.SHOOT_PHOTO ? COMMAND_EXECUTION_FAILED : busy() ? SYSTEM_BUSY
                : free(location()) < photoMB() ? COMMAND_EXECUTION_FAILED : null;
        result(callback, error);
        if (error == null) {
            shooting = flat ? shootMode((FlatCameraMode) values.get("flatMode")) : (ShootPhotoMode) values.get("shootPhotoMode");
            shots = shots();
            int id = ++run;
            later(300, this, () -> shoot(id));
            reportSystem();
        }
    }

    private static ShootPhotoMode shootMode(FlatCameraMode mode) {
        try {
            return ShootPhotoMode.valueOf(mode.name().substring(6));
        } catch (IllegalArgumentException e) {
            return ShootPhotoMode.SINGLE;
        }
    }

    private int shots() {
        switch (shooting) {
            case BURST:
                return ((PhotoBurstCount) values.get("burst")).value();
            case RAW_BURST:
                return ((PhotoBurstCount) values.get("rawBurst")).value();
            case INTERVAL:
            case TIME_LAPSE:
                int count = interval().getCaptureCount();
                return count == 255 ? Integer.MAX_VALUE : count;
            case PANORAMA:
                switch ((PhotoPanoramaMode) values.get("panorama")) {
                    case PANORAMA_MODE_3X1:
                    case PANORAMA_MODE_1X3:
                        return 3;
                    case PANORAMA_MODE_180:
                        return 21;
                    case PANORAMA_MODE_SPHERE:
                        return 26;
                    default:
                        return 9;
                }
            default:
                return 1;
        }
    }

    // Takes one shot; interval and time-lapse captures wait their interval between shots, others 0.3 s.
    private void shoot(int id) {
        if (id != run)
            return;
        if (free(location()) < photoMB())
            shots = 0;
        else {
            usedMB[location()] += photoMB();
            shots--;
            if (shooting == ShootPhotoMode.PANORAMA)
                panorama++;
            save("JPG");
            reportStorage(location());
        }
        boolean interval = shooting == ShootPhotoMode.INTERVAL || shooting == ShootPhotoMode.TIME_LAPSE;
        if (shots > 0)
            later(interval ? interval().getTimeIntervalInSeconds() * 1000L : 300, this, () -> shoot(id));
        else {
            shooting = null;
            panorama = 0;
        }
        reportSystem();
    }

    public void stopShootPhoto(CompletionCallback callback) {
        DJIError error = shooting == null ? COMMAND_EXECUTION_FAILED : null;
        result(callback, error);
        if (error == null) {
            shooting = null;
            panorama = 0;
            run++;
            reportSystem();
        }
    }

    public void setShootPhotoMode(ShootPhotoMode mode, CompletionCallback callback) {
        set("shootPhotoMode", mode, busy() ? SYSTEM_BUSY : mode == ShootPhotoMode.TIME_LAPSE && !timeLapse ? FEATURE_NOT_SUPPORTED : null, callback);
    }

    public void getShootPhotoMode(CompletionCallbackWith<ShootPhotoMode> callback) { get("shootPhotoMode", callback); }

    public void setStorageLocation(StorageLocation location, CompletionCallback callback) {
        set("storageLocation", location, location == StorageLocation.INTERNAL_STORAGE && !internal ? FEATURE_NOT_SUPPORTED : busy() ? SYSTEM_BUSY : null, callback);
        reportStorage(location());
    }

    public void getStorageLocation(CompletionCallbackWith<StorageLocation> callback) { get("storageLocation", callback); }

    public void formatStorage(StorageLocation location, CompletionCallback callback) {
        DJIError error = location == StorageLocation.INTERNAL_STORAGE && !internal ? FEATURE_NOT_SUPPORTED : busy() ? SYSTEM_BUSY : null;
        result(callback, error);
        if (error == null) {
            usedMB[location.ordinal()] = 0;
            reportStorage(location.ordinal());
        }
    }

    public void setVideoResolutionAndFrameRate(ResolutionAndFrameRate value, CompletionCallback callback) {
        set("resolutionAndFrameRate", value, busy() ? SYSTEM_BUSY : value.getResolution() == VideoResolution.UNKNOWN ? INVALID_PARAMETERS : null, callback);
    }

    public void getVideoResolutionAndFrameRate(CompletionCallbackWith<ResolutionAndFrameRate> callback) { get("resolutionAndFrameRate", callback); }

    public void setVideoFileFormat(VideoFileFormat format, CompletionCallback callback) { set("videoFileFormat", format, callback); }

    public void getVideoFileFormat(CompletionCallbackWith<VideoFileFormat> callback) { get("videoFileFormat", callback); }

    public void setVideoStandard(VideoStandard standard, CompletionCallback callback) { set("videoStandard", standard, callback); }

    public void getVideoStandard(CompletionCallbackWith<VideoStandard> callback) { get("videoStandard", callback); }

    public void setVideoFileCompressionStandard(VideoFileCompressionStandard standard, CompletionCallback callback) { set("compression", standard, callback); }

    public void getVideoFileCompressionStandard(CompletionCallbackWith<VideoFileCompressionStandard> callback) { get("compression", callback); }

    public void setPhotoAspectRatio(PhotoAspectRatio ratio, CompletionCallback callback) { set("aspectRatio", ratio, callback); }

    public void getPhotoAspectRatio(CompletionCallbackWith<PhotoAspectRatio> callback) { get("aspectRatio", callback); }

    public void setPhotoFileFormat(PhotoFileFormat format, CompletionCallback callback) {
        set("photoFileFormat", format, callback);
        reportStorage(location());
    }

    public void getPhotoFileFormat(CompletionCallbackWith<PhotoFileFormat> callback) { get("photoFileFormat", callback); }

    public void setPhotoBurstCount(PhotoBurstCount count, CompletionCallback callback) { set("burst", count, callback); }

    public void getPhotoBurstCount(CompletionCallbackWith<PhotoBurstCount> callback) { get("burst", callback); }

    public void setPhotoRAWBurstCount(PhotoBurstCount count, CompletionCallback callback) { set("rawBurst", count, callback); }

    public void getPhotoRAWBurstCount(CompletionCallbackWith<PhotoBurstCount> callback) { get("rawBurst", callback); }

    // 2 to 255 shots (255: until stopped), 1 to 60 seconds apart.
    public void setPhotoTimeIntervalSettings(PhotoTimeIntervalSettings settings, CompletionCallback callback) {
        int count = settings.getCaptureCount(), seconds = settings.getTimeIntervalInSeconds();
        set("interval", settings, count < 2 || count > 255 || seconds < 1 || seconds > 60 ? INVALID_PARAMETERS : null, callback);
    }

    public void getPhotoTimeIntervalSettings(CompletionCallbackWith<PhotoTimeIntervalSettings> callback) { get("interval", callback); }

    public void setPhotoPanoramaMode(PhotoPanoramaMode mode, CompletionCallback callback) { set("panorama", mode, callback); }

    public void getPhotoPanoramaMode(CompletionCallbackWith<PhotoPanoramaMode> callback) { get("panorama", callback); }

    // Leaving manual exposure gives the ISO back to the camera.
    public void setExposureMode(ExposureMode mode, CompletionCallback callback) {
        if (mode != ExposureMode.MANUAL)
            values.put("iso", ISO.AUTO);
        set("exposureMode", mode, callback);
    }

    public void getExposureMode(CompletionCallbackWith<ExposureMode> callback) { get("exposureMode", callback); }

    // A fixed ISO needs manual exposure.
    public void setISO(ISO iso, CompletionCallback callback) {
        set("iso", iso, iso == ISO.FIXED ? INVALID_PARAMETERS : iso != ISO.AUTO && values.get("exposureMode") != ExposureMode.MANUAL ? COMMAND_EXECUTION_FAILED : null, callback);
    }

    public void getISO(CompletionCallbackWith<ISO> callback) { get("iso", callback); }

    // The shutter speed is set in shutter priority or manual exposure.
    public void setShutterSpeed(ShutterSpeed speed, CompletionCallback callback) {
        Object exposure = values.get("exposureMode");
        set("shutterSpeed", speed, exposure != ExposureMode.SHUTTER_PRIORITY && exposure != ExposureMode.MANUAL ? COMMAND_EXECUTION_FAILED : null, callback);
    }

    public void getShutterSpeed(CompletionCallbackWith<ShutterSpeed> callback) { get("shutterSpeed", callback); }

    public void setWhiteBalance(WhiteBalance whiteBalance, CompletionCallback callback) { set("whiteBalance", whiteBalance, callback); }

    public void getWhiteBalance(CompletionCallbackWith<WhiteBalance> callback) { get("whiteBalance", callback); }

    // f/2.8 to f/11, in manual or aperture priority exposure.
    public void setAperture(Aperture value, CompletionCallback callback) {
        Object exposure = values.get("exposureMode");
        set("aperture", value, !aperture ? FEATURE_NOT_SUPPORTED : exposure != ExposureMode.MANUAL && exposure != ExposureMode.APERTURE_PRIORITY ? COMMAND_EXECUTION_FAILED
                : value.compareTo(Aperture.F_2_DOT_8) < 0 || value.compareTo(Aperture.F_11) > 0 ? INVALID_PARAMETERS : null, callback);
    }

    public void getAperture(CompletionCallbackWith<Aperture> callback) { get("aperture", aperture ? null : FEATURE_NOT_SUPPORTED, callback); }

    // The target is a point of the view, 0 to 1 on each axis.
    public void setFocusTarget(PointF target, CompletionCallback callback) {
        set("focusTarget", target, target.x < 0 || target.x > 1 || target.y < 0 || target.y > 1 ? INVALID_PARAMETERS : null, callback);
    }

    public void setHDLiveViewEnabled(boolean enabled, CompletionCallback callback) { set("hdLiveView", enabled, callback); }

    public void getHDLiveViewEnabled(CompletionCallbackWith<Boolean> callback) { get("hdLiveView", callback); }

    @Override
    protected void destroy() {
        super.destroy();
        Thread t = video;
        if (t != null)
            t.interrupt();
    }

    private boolean busy() { return recordingSince >= 0 || shooting != null; }

    private PhotoTimeIntervalSettings interval() { return (PhotoTimeIntervalSettings) values.get("interval"); }

    private int photoMB() { return values.get("photoFileFormat") == PhotoFileFormat.JPEG ? 8 : 30; }

    private int location() { return ((StorageLocation) values.get("storageLocation")).ordinal(); }

    private double recordedMB() { return recordingSince < 0 ? 0 : (SystemClock.uptimeMillis() - recordingSince) / 1000.0 * VIDEO_MB_PER_SECOND; }

    private double free(int location) { return CAPACITY_MB[location] - usedMB[location] - (location == location() ? recordedMB() : 0); }

    private void save(String type) {
        MediaFile file = new MediaFile(String.format(Locale.US, "DJI_%04d.%s", ++files, type));
        if (mediaCallback != null)
            mediaCallback.onNewFile(file);
    }

    private void reportSystem() {
        int seconds = recordingSince < 0 ? 0 : (int) ((SystemClock.uptimeMillis() - recordingSince) / 1000);
        SystemState state = new SystemState((CameraMode) values.get("mode"), flat ? (FlatCameraMode) values.get("flatMode") : FlatCameraMode.UNKNOWN,
                recordingSince >= 0, seconds, shooting, panorama);
        if (systemCallback != null)
            systemCallback.onUpdate(state);
    }

    private void reportStorage(int location) {
        int free = (int) Math.max(0, free(location));
        StorageState state = new StorageState(StorageLocation.values()[location], free, free / photoMB(), free / VIDEO_MB_PER_SECOND);
        if (storageCallback != null)
            storageCallback.onUpdate(state);
    }

    // The primary video feed: ten small numbered Annex-B NAL units a second (start code, NAL header, a slice header
    // byte whose first bit says first_mb_in_slice 0, so each starts a picture, then a 4-byte counter; every 30th an IDR
    // slice, sent after the stream's parameter sets as a live stream carries them) to its listeners, from a daemon
    // thread that ends when the camera disconnects.
    // The parameter sets: an SPS for High profile, level 3.1, 1280x720, 4:2:0, with VUI parameters, and its PPS.
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x64, 0x00, 0x1f, (byte) 0xac, (byte) 0xd9, 0x40, 0x50, 0x05, (byte) 0xbb, 0x01, 0x10,
            0x00, 0x00, 0x03, 0x00, 0x10, 0x00, 0x00, 0x03, 0x03, 0x20, (byte) 0xf1, (byte) 0x83, 0x19, 0x60};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xeb, (byte) 0xe3, (byte) 0xcb, 0x22, (byte) 0xc0};

    private class Feed implements VideoFeeder.VideoFeed {
        private final List<VideoFeeder.VideoDataListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public synchronized boolean addVideoDataListener(VideoFeeder.VideoDataListener listener) {
            if (!isConnected())
                return false;
            listeners.add(listener);
            if (video == null) {
                video = new Thread(this::send, "Simulated aircraft video");
                video.setDaemon(true);
                video.start();
            }
            return true;
        }

        @Override
        public boolean removeVideoDataListener(VideoFeeder.VideoDataListener listener) {
            return listeners.remove(listener);
        }

        private void send() {
            try {
                for (int n = 0; isConnected(); n++) {
                    byte[] nal = {0, 0, 0, 1, (byte) (n % 30 == 0 ? 0x65 : 0x41), (byte) 0x80, (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n};
                    for (VideoFeeder.VideoDataListener listener : listeners) {
                        if (n % 30 == 0) {
                            listener.onReceive(SPS, SPS.length);
                            listener.onReceive(PPS, PPS.length);
                        }
                        listener.onReceive(nal, nal.length);
                    }
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                // destroyed
            }
        }
    }
}
