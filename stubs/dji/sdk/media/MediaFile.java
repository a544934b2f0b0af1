// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.media;

public class MediaFile implements java.io.Serializable {
    private final String fileName;

    // Stand-in: a file the simulated camera has just written.
    public MediaFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() { return fileName; }

    public interface Callback {
        void onNewFile(MediaFile file);
    }
}
