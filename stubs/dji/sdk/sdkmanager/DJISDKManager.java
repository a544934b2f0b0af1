// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.sdkmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;

// registerApp always refuses (no network: DJI's key check cannot be reached) and nothing here lets registration pass.
// Stand-in only: a test hands in the simulated aircraft with getInstance().setConnectedProduct(new Aircraft(Model.X));
// setConnectedProduct(null) takes it away again and stops its video and flight simulation (do so after each test).
// The aircraft's components call back at once on the caller's thread; their timed processes (flight, recording,
// shooting, calibration, missions) run on the main looper: idle it to advance them.
public class DJISDKManager {
    public static final String USB_ACCESSORY_ATTACHED = "dji.sdk.USB_ACCESSORY_ATTACHED";
    private static final DJISDKManager instance = new DJISDKManager();
    private boolean callbacksOnMainThread;
    private SDKManagerCallback callback;
    private BaseProduct product;
    private MissionControl missionControl;

    public static synchronized DJISDKManager getInstance() { return instance; }

    public void setCallbackRunInUIThread(boolean onMainThread) { callbacksOnMainThread = onMainThread; }

    public void registerApp(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        toCallback(() -> callback.onRegister(DJISDKError.COULD_NOT_CONNECT_TO_INTERNET));
    }

    public BaseProduct getProduct() { return product; }

    public MissionControl getMissionControl() { return missionControl; }

    // Stand-in only: product becomes the connected product (null: none) and the registered callback hears of it.
    // The product it replaces is destroyed: its components disconnect and its threads stop.
    public void setConnectedProduct(BaseProduct product) {
        BaseProduct old = this.product;
        this.product = product;
        missionControl = product instanceof Aircraft ? new MissionControl(((Aircraft) product).getFlightController()) : null;
        if (old != null && old != product)
            old.destroy();
        SDKManagerCallback c = callback;
        if (c != null)
            toCallback(product == null ? c::onProductDisconnect : () -> c.onProductConnect(product));
    }

    // On the main thread when asked to (onRegister shows a dialog) and called from elsewhere, else at once.
    private void toCallback(Runnable r) {
        if (callbacksOnMainThread && Looper.myLooper() != Looper.getMainLooper())
            new Handler(Looper.getMainLooper()).post(r);
        else
            r.run();
    }

    // Stand-in: runs r on the main thread after ms milliseconds if the component is still connected.
    public static void later(long ms, BaseComponent component, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (component.isConnected())
                r.run();
        }, ms);
    }

    // Stand-in: the components call back at once, on the caller's thread (timed processes: on the main thread).
    @SuppressWarnings("unchecked")
    public static void result(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null)
            callback.onResult(error);
    }

    public static <T> void success(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        if (callback != null)
            callback.onSuccess(value);
    }

    public static void failure(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        if (callback != null)
            callback.onFailure(error);
    }

    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        /**
         * This stub calls only onRegister, onProductConnect and onProductDisconnect, unlike the
         * real SDK, which also reports product and component changes here.
         */
        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }
}
