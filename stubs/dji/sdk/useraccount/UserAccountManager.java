// Stands in for the DJI SDK for tests; runs under Robolectric.
package dji.sdk.useraccount;

import android.content.Context;

import dji.common.error.DJISDKError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;

import static dji.sdk.sdkmanager.DJISDKManager.failure;

// Logging in needs DJI's servers, which cannot be reached: it always fails.
public class UserAccountManager {
    private static final UserAccountManager instance = new UserAccountManager();

    public static synchronized UserAccountManager getInstance() { return instance; }

    public void logIntoDJIUserAccount(Context context, CommonCallbacks.CompletionCallbackWith<UserAccountState> callback) {
        failure(callback, DJISDKError.COULD_NOT_CONNECT_TO_INTERNET);
    }
}
