// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.common.camera;

public class StorageState {
    private final SettingsDefinitions.StorageLocation location;
    private final int remainingMB, recordingSeconds;
    private final long captureCount;

    // Stand-in: made by the simulated camera from its storage. The medium is inserted and writable.
    public StorageState(SettingsDefinitions.StorageLocation location, int remainingSpaceInMB, long availableCaptureCount, int availableRecordingTimeInSeconds) {
        this.location = location;
        remainingMB = remainingSpaceInMB;
        captureCount = availableCaptureCount;
        recordingSeconds = availableRecordingTimeInSeconds;
    }

    public boolean isInserted() { return true; }

    public boolean isReadOnly() { return false; }

    public boolean isFull() { return captureCount == 0 && recordingSeconds == 0; }

    public int getRemainingSpaceInMB() { return remainingMB; }

    public long getAvailableCaptureCount() { return captureCount; }

    public int getAvailableRecordingTimeInSeconds() { return recordingSeconds; }

    public SettingsDefinitions.StorageLocation getStorageLocation() { return location; }

    public interface Callback {
        void onUpdate(StorageState state);
    }
}
