// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.base;

import java.util.HashMap;
import java.util.Map;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import static dji.sdk.sdkmanager.DJISDKManager.*;

public abstract class BaseComponent {
    // Stand-in: the component's settings, seeded with its starting values.
    protected final Map<String, Object> values = new HashMap<>();
    private ComponentListener listener;
    private boolean connected = true;

    public void setComponentListener(ComponentListener listener) { this.listener = listener; }

    public boolean isConnected() { return connected; }

    // Stand-in: the product went away.
    protected void destroy() {
        connected = false;
        ComponentListener l = listener;
        if (l != null)
            l.onConnectivityChange(false);
    }

    // Stand-in: keeps a setting and reports success.
    protected void set(String key, Object value, CommonCallbacks.CompletionCallback callback) {
        values.put(key, value);
        result(callback, null);
    }

    // Stand-in: keeps a setting and reports success, or refuses it with error.
    protected void set(String key, Object value, DJIError error, CommonCallbacks.CompletionCallback callback) {
        if (error == null)
            set(key, value, callback);
        else
            result(callback, error);
    }

    @SuppressWarnings("unchecked")
    protected <T> void get(String key, CommonCallbacks.CompletionCallbackWith<T> callback) {
        success(callback, (T) values.get(key));
    }

    // Stand-in: answers a setting, or fails with error.
    protected <T> void get(String key, DJIError error, CommonCallbacks.CompletionCallbackWith<T> callback) {
        if (error == null)
            get(key, callback);
        else
            failure(callback, error);
    }

    public interface ComponentListener {
        void onConnectivityChange(boolean connected);
    }
}
