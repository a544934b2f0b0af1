// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.camera;

import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;

// The primary feed is the connected product's camera feed, while that camera is connected.
public abstract class VideoFeeder {
    private static final VideoFeeder instance = new VideoFeeder() { };

    public static VideoFeeder getInstance() { return instance; }

    public VideoFeed getPrimaryVideoFeed() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        Camera camera = product == null ? null : product.getCamera();
        return camera != null && camera.isConnected() ? camera.feed : null;
    }

    public interface VideoDataListener {
        void onReceive(byte[] videoBuffer, int size);
    }

    public interface VideoFeed {
        boolean addVideoDataListener(VideoDataListener listener);

        boolean removeVideoDataListener(VideoDataListener listener);
    }
}
