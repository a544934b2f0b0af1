/*
 * Connects the app to an aircraft through the DJI Mobile SDK and turns the SDK's component
 * callbacks into telemetry slots, state notifications and camera, gimbal, flight-controller, LED
 * and air-link commands. Static fields are shared by every instance: initSdk registers the app,
 * and the SDK manager callback records the connected product, caches camera, gimbal and air link,
 * and hands each new component to whichever drone is activeDrone. connect waits on sdkInitLatch,
 * then polls for a product, its camera and a video feed before making this drone active and
 * calling configureConnectedDrone, which installs the per-component callbacks. Most callbacks
 * write telemetry while holding its lock, and each command method reports through a
 * CompletionCallback where null means success.
 */
package com.galbetor.dronevr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.MediaActionSound;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galbetor.foundation.util.HSNotificationCenter;

import dji.common.airlink.LightbridgeDataRate;
import dji.common.airlink.OcuSyncWarningMessage;
import dji.common.airlink.SignalQualityCallback;
import dji.common.airlink.WifiDataRate;
import dji.common.battery.BatteryState;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LEDsSettings;
import dji.common.gimbal.Attitude;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.product.Model;
import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;
import dji.common.remotecontroller.HardwareState;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.common.util.DJIParamMinMaxCapability;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.media.MediaFile;
import dji.sdk.products.Aircraft;
import dji.sdk.realname.AppActivationManager;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKInitEvent;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The DJIBaseDrone class includes the low-level calls that we need to control the drone
public abstract class DJIBaseDrone extends Drone {

    // App registration
    protected final static CountDownLatch sdkInitLatch = new CountDownLatch(1);
    /**
     * Activity used to host the alert dialogs and the DJI account login. onRegister builds its
     * failure dialog only when this is non-null; the activation and binding listeners pass it as
     * it is.
     */
    protected static Activity currentActivity = null;
    /**
     * Localized text of the last failed registration, or null after a successful onRegister.
     * connect fails with this text whenever it is non-null after the latch wait, and a latch
     * timeout stores the unknown-error text here so that check fails too.
     */
    protected static String registrationError = null;
    /**
     * The product last reported by onProductConnect or onProductChanged, or null after
     * onProductDisconnect. connect polls this field until it, its camera and the primary video
     * feed are all present.
     */
    protected static BaseProduct connectedProduct = null;

    /**
     * Camera, air link and gimbal last delivered by onComponentChange. Each is set when a
     * component of that type arrives and set back to null when that component's connectivity
     * listener reports a disconnect.
     */
    protected static Camera camera = null;
    protected static AirLink airLink = null;
    protected static Gimbal gimbal = null;

    /**
     * Progress of the registration started by initSdk: UNREGISTERED while the request is pending,
     * then REGISTERED or FAILED as decided in onRegister.
     */
    public enum RegistrationState {UNREGISTERED, REGISTERED, FAILED}

    /**
     * Reset to UNREGISTERED at the start of each initSdk call that gets past the latch check,
     * before the asynchronous registration is issued.
     */
    public static RegistrationState registrationState = RegistrationState.UNREGISTERED;

    /**
     * Latest states delivered by the activation and binding listeners; each stays null until its
     * listener fires for the first time.
     */
    protected static AppActivationState appActivationState = null;
    protected static AircraftBindingState aircraftBindingState = null;

    /**
     * The drone that receives newly connected components from onComponentChange and is
     * disconnected by onProductDisconnect. connect sets it to the connecting drone once a product
     * is found, and disconnect leaves it pointing at the drone being disconnected.
     */
    protected static DJIBaseDrone activeDrone = null;

    /**
     * Passes the model description up to Drone; model.id and model.modelName from it decide the
     * early failure in connect, the model check in configureConnectedDrone and the go-home button
     * notice.
     */
    protected DJIBaseDrone(DroneInfo model) {
        super(model);
    }

    /**
     * Returns the shared product reference as it currently stands, which is null before the first
     * connect event and after a product disconnect.
     */
    public static BaseProduct getConnectedProduct() {
        return connectedProduct;
    }

    // SDK lifecycle
    public static void initSdk(Context context) {
        // Register the app with the SDK to activate it
        App.log.info("Connect: initSDK");

        // The latch reaches zero only once onRegister has run or the registration call threw, so
        // any later initSdk returns here. While a registration is still pending the count is one,
        // and a second call goes through and registers again.
        if (sdkInitLatch.getCount() == 0) {
            return;
        }
        try {
            // Marks registration as pending before the request; onRegister later moves it to
            // REGISTERED or FAILED.
            registrationState = RegistrationState.UNREGISTERED;

            // SDK callbacks are delivered on the UI thread, so the AlertDialog that onRegister
            // builds on failure is created on the main thread.
            DJISDKManager.getInstance().setCallbackRunInUIThread(true);
            // Registration is asynchronous: the result arrives in sdkManagerCallback.onRegister,
            // which updates registrationState and registrationError and counts the latch down.
            DJISDKManager.getInstance().registerApp(context, sdkManagerCallback);
            // Automatic country-code updating of the air link is switched off here and again on
            // every product connect in onProductConnect.
            AirLink.setAutoUpdateCountryCodeEnabled(false);
            AirLink.getAutoUpdateCountryCodeEnabled();
            App.log.info("Connect: registerApp called.");

            // The activation and binding listeners are added only when the manager instance
            // exists; their updates can start the DJI login or show the unbound dialog.
            AppActivationManager appActivationManager = AppActivationManager.getInstance();
            if (appActivationManager != null) {
                appActivationManager.addAppActivationStateListener(appActivationListener);
                appActivationManager.addAircraftBindingStateListener(aircraftBindingListener);
            }
        } catch (Exception e) {
            // Any exception from the registration calls is stored as registrationError and the
            // latch is released at once, so a waiting connect stops waiting and fails with this
            // message instead of sitting out the ten-second timeout.
            App.log.info("Connect: exception during initSDK: " + e);
            e.printStackTrace();
            registrationError = e.getLocalizedMessage();
            sdkInitLatch.countDown();
        }
    }

    /**
     * Shared SDK event sink: it handles the registration result, product connect and disconnect,
     * and component changes, writing the static fields above and forwarding components to
     * activeDrone.
     */
    private static DJISDKManager.SDKManagerCallback sdkManagerCallback = new DJISDKManager.SDKManagerCallback() {
        @Override
        public void onRegister(DJIError error) {
            App.log.info("Connect: onRegister Error: " + error);
            // The result is compared by identity with the REGISTRATION_SUCCESS constant; every
            // other error, including null, takes the failure branch below.
            if (error == DJISDKError.REGISTRATION_SUCCESS) {
                App.log.info("Connect: registerApp succeeded");
                registrationState = RegistrationState.REGISTERED;
                // The success flag is written with commit, which writes the preference
                // synchronously before the toast is posted.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                editor.putBoolean("configAppRegisteredKey", true);
                editor.commit();

                registrationError = null;
                PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configAppRegisteredKey", false);
                // The toast is posted to the main looper, so it also shows when the callback
                // happens to run on another thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), App.getContext().getString(R.string.djierr_registration_success), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // The error is turned into a localized message by getErrorMessage; that message is
                // kept for connect and shown in the dialog.
                registrationError = getErrorMessage(error);
                App.log.info("Connect: registerApp failed: " + registrationError);
                registrationState = RegistrationState.FAILED;
                if (currentActivity != null) {
                    // The dialog is built only with a current activity; setCancelable(false) means
                    // only the OK button, which just dismisses it, can close it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity, R.style.AlertDialogTheme);
                    alertDialogBuilder.setTitle(R.string.alert_info);
                    alertDialogBuilder.setMessage(registrationError);
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    alertDialogBuilder.create().show();
                }
            }
            // Signal that we're done with the registration attempt (successful or not)
            sdkInitLatch.countDown();
            // A DRONE_STATE_CHANGED_NOTIFICATION with DISCONNECTED is posted after every
            // registration attempt, right after the latch has been released.
            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.DISCONNECTED, this);
        }

        @Override
        public void onProductDisconnect() {
            App.log.info("Connect: onProductDisconnect");
            // Only a recorded product leads to disconnecting the active drone; a disconnect event
            // with no product recorded is only logged.
            if (connectedProduct != null) {
                connectedProduct = null;
                if (activeDrone != null) {
                    // disconnect sets the drone to DISCONNECTED, clears its cached component state
                    // and removes its video listener.
                    activeDrone.disconnect();
                }
            } else {
                App.log.warning("Connect: onProductDisconnect connectedProduct == null");
            }
        }

        @Override
        public void onProductConnect(BaseProduct baseProduct) {
            App.log.info("Connect: onProductConnect: " + baseProduct);
            // Country-code auto update is switched off again on each product connect, as well as
            // in initSdk.
            AirLink.setAutoUpdateCountryCodeEnabled(false);

            // A null product is logged and ignored, leaving any earlier connectedProduct in place.
            if (baseProduct != null) {
                connectedProduct = baseProduct;
                // CONNECTED is posted as soon as the SDK reports a product, before any drone's
                // connect thread has finished its polling.
                HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTED, this);
                // After 500 ms a toast names the product by its Model enum name, or by toString
                // when getModel returns null.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String productName = baseProduct.toString();
                        if (baseProduct.getModel() != null) {
                            productName = baseProduct.getModel().name();
                        }
                        Toast.makeText(App.getContext(), App.getContext().getString(R.string.drone_connected) + ": " + productName, Toast.LENGTH_LONG).show();
                    }
                }, 500);
            } else {
                App.log.warning("Connect: onProductConnect baseProduct == null");
            }
        }

        @Override
        public void onProductChanged(BaseProduct baseProduct) {
            App.log.info("Connect: onProductChanged" + baseProduct);
            // A changed product takes the same path as a new one: connectedProduct is replaced,
            // CONNECTED is posted and the toast is shown again.
            onProductConnect(baseProduct);
        }

        @Override
        public void onComponentChange(BaseProduct.ComponentKey componentKey, BaseComponent oldComponent, BaseComponent newComponent) {
            App.log.info("Connect: onComponentChange Key: " + componentKey + " Old: " + oldComponent + " New: " + newComponent);
            // A null new component means a component was removed; it returns before any caching,
            // so the static caches are cleared only by the connectivity listener set below.
            if (newComponent == null) {
                return;
            }

            // Components are dispatched by runtime type. Camera, gimbal and air link are also
            // cached in the static fields, while flight controller, battery and remote controller
            // are only handed on. With no activeDrone nothing is configured here; connect later
            // configures components from the aircraft directly.
            if (newComponent instanceof Camera) {
                camera = (Camera) newComponent;
                if (activeDrone != null) {
                    activeDrone.configureCamera(camera);
                }
            } else if (newComponent instanceof Gimbal) {
                gimbal = (Gimbal) newComponent;
                if (activeDrone != null) {
                    activeDrone.configureGimbal(gimbal);
                }
            } else if (newComponent instanceof FlightController) {
                if (activeDrone != null) {
                    activeDrone.configureFlightController((FlightController) newComponent);
                }
            } else if (newComponent instanceof Battery) {
                if (activeDrone != null) {
                    activeDrone.configureBattery((Battery) newComponent);
                }
            } else if (newComponent instanceof RemoteController) {
                if (activeDrone != null) {
                    activeDrone.configureRemoteController((RemoteController) newComponent);
                }
            } else if (newComponent instanceof AirLink) {
                airLink = (AirLink) newComponent;
                if (activeDrone != null) {
                    activeDrone.configureAirLink(airLink);
                }
            }

            // Clear the cached component when it disconnects
            // Only the camera, air link and gimbal are cached statically, so only those are
            // cleared when their connectivity drops.
            newComponent.setComponentListener(new BaseComponent.ComponentListener() {
                @Override
                public void onConnectivityChange(boolean connected) {
                    // Only a loss of connectivity acts; regaining it does not restore the cache,
                    // which is filled again only by the next onComponentChange for that component.
                    if (!connected) {
                        if (newComponent instanceof Camera) {
                            camera = null;
                        } else if (newComponent instanceof AirLink) {
                            airLink = null;
                        } else if (newComponent instanceof Gimbal) {
                            gimbal = null;
                        }
                    }
                }
            });
        }

        // Initialization and database download progress are not used; both methods are empty.
        @Override
        public void onInitProcess(DJISDKInitEvent event, int totalProcess) {

        }

        @Override
        public void onDatabaseDownloadProgress(long current, long total) {

        }
    };

    /**
     * Maps a DJIError to a localized message by comparing it with each DJISDKError constant in
     * turn. Any error not listed, including null or an error of another type, keeps the
     * djierr_undefined text set here.
     */
    public static String getErrorMessage(DJIError error) {
        String str = App.getContext().getString(R.string.djierr_undefined);
        // The first constants are general command errors; from REGISTRATION_SUCCESS on the list
        // covers registration results from onRegister.
        if (error == DJISDKError.FEATURE_NOT_SUPPORTED) {
            str = App.getContext().getString(R.string.djierr_feature_not_supported);
        } else if (error == DJISDKError.APPLICATION_NOT_ACTIVATED) {
            str = App.getContext().getString(R.string.djierr_app_not_activated);
        } else if (error == DJISDKError.SYSTEM_BUSY) {
            str = App.getContext().getString(R.string.djierr_system_busy);
        } else if (error == DJISDKError.INVALID_PARAMETERS) {
            str = App.getContext().getString(R.string.djierr_invalid_parameters);
        } else if (error == DJISDKError.PARAMETER_GET_FAILED) {
            str = App.getContext().getString(R.string.djierr_get_parameters);
        } else if (error == DJISDKError.PARAMETER_SET_FAILED) {
            str = App.getContext().getString(R.string.djierr_set_parameters);
        } else if (error == DJISDKError.COMMAND_EXECUTION_FAILED) {
            str = App.getContext().getString(R.string.djierr_command_execution);
        } else if (error == DJISDKError.SEND_DATA_FAILED) {
            str = App.getContext().getString(R.string.djierr_send_data);
        } else if (error == DJISDKError.CONNECTION_TO_SDK_FAILED) {
            str = App.getContext().getString(R.string.djierr_sdkconnection);
        } else if (error == DJISDKError.NOT_DEFINED) {
            str = App.getContext().getString(R.string.djierr_undefined);
        } else if (error == DJISDKError.REGISTRATION_SUCCESS) {
            // REGISTRATION_SUCCESS also maps to a message, the same string onRegister shows in its
            // success toast.
            str = App.getContext().getString(R.string.djierr_registration_success);
        } else if (error == DJISDKError.COULD_NOT_CONNECT_TO_INTERNET) {
            str = App.getContext().getString(R.string.djierr_registration_no_internet);
        } else if (error == DJISDKError.INVALID_APP_KEY) {
            str = App.getContext().getString(R.string.djierr_registration_invalid_appkey);
        } else if (error == DJISDKError.HTTP_TIMEOUT) {
            str = App.getContext().getString(R.string.djierr_registration_http_timeout);
        } else if (error == DJISDKError.DEVICE_NOT_MATCH) {
            str = App.getContext().getString(R.string.djierr_registration_device_mismatch);
        } else if (error == DJISDKError.BUNDLE_NOT_MATCH) {
            str = App.getContext().getString(R.string.djierr_registration_bundle_mismatch);
        } else if (error == DJISDKError.APP_KEY_PROHIBITED) {
            str = App.getContext().getString(R.string.djierr_registration_appkey_prohibited);
        } else if (error == DJISDKError.MAX_ACTIVATION_COUNT_REACHED) {
            str = App.getContext().getString(R.string.djierr_registration_max_activations);
        } else if (error == DJISDKError.APP_KEY_INVALID_PLATFORM) {
            str = App.getContext().getString(R.string.djierr_registration_invalid_platform);
        } else if (error == DJISDKError.APP_KEY_NOT_EXIST) {
            str = App.getContext().getString(R.string.djierr_registration_appkey_unknown);
        } else if (error == DJISDKError.APP_KEY_LEVEL_NOT_PERMITTED) {
            str = App.getContext().getString(R.string.djierr_registration_level_not_permitted);
        } else if (error == DJISDKError.SERVER_PARSE_FAILURE) {
            str = App.getContext().getString(R.string.djierr_registration_server_parse);
        } else if (error == DJISDKError.SERVER_WRITE_FAILURE) {
            str = App.getContext().getString(R.string.djierr_registration_server_write);
        } else if (error == DJISDKError.SERVER_DATA_ABNORMAL) {
            str = App.getContext().getString(R.string.djierr_registration_server_data);
        } else if (error == DJISDKError.INVALID_METADATA) {
            str = App.getContext().getString(R.string.djierr_registration_invalid_metadata);
        } else if (error == DJISDKError.EMPTY_APP_KEY) {
            str = App.getContext().getString(R.string.djierr_registration_empty_appkey);
        } else if (error == DJISDKError.REGISTRATION_AESENCRYPT_FAILED) {
            str = App.getContext().getString(R.string.djierr_registration_aes_failed);
        } else if (error == DJISDKError.REGISTRATION_AESENCRYPT_ERROR) {
            str = App.getContext().getString(R.string.djierr_registration_aes_error);
        } else if (error == DJISDKError.REGISTRATION_INVALID_UUID) {
            str = App.getContext().getString(R.string.djierr_registration_invalid_uuid);
        } else if (error == DJISDKError.UNKNOWN) {
            // UNKNOWN has its own message, distinct from the djierr_undefined default used for
            // unlisted errors.
            str = App.getContext().getString(R.string.djierr_registration_unkown_error);
        } else if (error == DJISDKError.DEVICE_NOT_FOUND) {
            str = App.getContext().getString(R.string.djierr_device_not_found);
        }
        return str;
    }

    /**
     * Stores every activation update; only LOGIN_REQUIRED acts, by starting the DJI account login
     * on the main thread with currentActivity as host.
     */
    protected static AppActivationState.AppActivationStateListener appActivationListener = new AppActivationState.AppActivationStateListener() {
        @Override
        public void onUpdate(AppActivationState appActivationState) {
            DJIBaseDrone.appActivationState = appActivationState;
            if (appActivationState == AppActivationState.LOGIN_REQUIRED) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The login result is only logged on success; a failure shows a
                        // non-cancellable dialog, and no new login attempt is made here.
                        UserAccountManager.getInstance().logIntoDJIUserAccount(currentActivity,
                                new CommonCallbacks.CompletionCallbackWith<UserAccountState>() {
                                    @Override
                                    public void onSuccess(final UserAccountState userAccountState) {
                                        App.log.info("logIntoDJIUserAccount succeeded");
                                    }

                                    @Override
                                    public void onFailure(DJIError error) {
                                        App.log.severe("logIntoDJIUserAccount failed: " + error);
                                        // The failure dialog is posted to the main looper because
                                        // the login callback may arrive off the UI thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity, R.style.AlertDialogTheme);
                                                alertDialogBuilder.setTitle(R.string.alert_info);
                                                alertDialogBuilder.setMessage(R.string.djierr_logon_failed);
                                                alertDialogBuilder.setCancelable(false);

                                                alertDialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                alertDialogBuilder.create().show();
                                            }
                                        });
                                    }

                                });
                    }
                });
            }
        }
    };

    /**
     * Stores every binding update; only the two unbound states show a dialog, and all other states
     * are just stored.
     */
    protected static AircraftBindingState.AircraftBindingStateListener aircraftBindingListener = new AircraftBindingState.AircraftBindingStateListener() {
        @Override
        public void onUpdate(AircraftBindingState bindingState) {
            DJIBaseDrone.aircraftBindingState = bindingState;
            switch (bindingState) {
                // UNBOUND_BUT_CANNOT_SYNC falls through to UNBOUND, so both show the same
                // djierr_bind_failed dialog.
                case UNBOUND_BUT_CANNOT_SYNC:
                case UNBOUND: {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity, R.style.AlertDialogTheme);
                            alertDialogBuilder.setTitle(R.string.alert_info);
                            alertDialogBuilder.setMessage(R.string.djierr_bind_failed);
                            alertDialogBuilder.setCancelable(false);

                            alertDialogBuilder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            alertDialogBuilder.create().show();
                        }
                    });

                    break;
                }
            }
        }

    };

    // Drone lifecycle
    @Override
    public void connect() {
        // A model with id 1 fails at once with the djierr_separate_app status and starts no
        // background thread.
        if (model.id == 1) {
            state = State.FAILED;
            status = App.getContext().getString(R.string.djierr_separate_app);
            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, this);
            return;
        } else {
            App.log.info(model.displayName + "connecting...");
            // Clears any status from an earlier attempt and posts CONNECTING before the thread
            // starts, so listeners see the change immediately.
            status = null;
            state = State.CONNECTING;
            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTING, this);

            // Waiting and polling run on a new thread so the sleeps never block the caller; every
            // path through it ends in a state notification or in configureConnectedDrone.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Waits at most 10 seconds for onRegister or a failed initSdk to release
                        // the latch. When await returns false the unknown-error text is stored so
                        // the check below fails the connect.
                        if (!sdkInitLatch.await(10, TimeUnit.SECONDS)) {
                            registrationError = App.getContext().getString(R.string.djierr_registration_unkown_error);
                            App.log.warning("Timeout while waiting for SDK initialization to complete");
                        }

                        // registrationError is also set when onRegister failed or initSdk threw,
                        // so each of those cases ends here with FAILED and that message as status.
                        if (registrationError != null) {
                            state = State.FAILED;
                            status = registrationError;
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, this);
                            return;
                        }

                        // Polls once per second for a product, its camera and the primary video
                        // feed, giving up 40 seconds after start. Example: product at 2 s and feed
                        // at 3 s end the loop at the check after the 3-second sleep.
                        long start = System.currentTimeMillis();
                        boolean retry = false;
                        while (connectedProduct == null || connectedProduct.getCamera() == null || VideoFeeder.getInstance().getPrimaryVideoFeed() == null) {
                            // The deadline is checked before the sleep, so the loop can run up to
                            // about a second past the 40-second mark.
                            if (!(System.currentTimeMillis() < start + 40000)) // Wait max 40 seconds for the camera and video feed
                                break;
                            Thread.sleep(1000, 0);
                            // If we wait longer than 5s for the camera, we retry the WiFi connection for the selected drone types
                            if (System.currentTimeMillis() > start + 5000 && !retry) {
                                // Read once, the first time more than 5 seconds have passed; 15 is
                                // used when unset. Only values 5, 7 and 10 trigger the Wi-Fi
                                // reconnect, and all others just set retry and keep polling.
                                int selectedDrone = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getInt("configSelectedDroneKey", 15);
                                if (selectedDrone == 5 || selectedDrone == 7 || selectedDrone == 10) {
                                    // Drops and re-enables the network the device is currently on,
                                    // then polls in this inner loop against the same 40-second
                                    // deadline; the outer loop rechecks its condition afterwards.
                                    WifiManager wifiMgr = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo connection = wifiMgr.getConnectionInfo();
                                    wifiMgr.disconnect();
                                    wifiMgr.enableNetwork(connection.getNetworkId(), true);
                                    while (System.currentTimeMillis() < start + 40000) {
                                        Thread.sleep(1000, 0);
                                        if (connectedProduct != null && connectedProduct.getCamera() != null && VideoFeeder.getInstance().getPrimaryVideoFeed() != null) {
                                            break;
                                        }
                                    }
                                }
                                // retry is set for every drone type, so the 5-second branch runs
                                // at most once per connect.
                                retry = true;
                            }
                        }

                        // Only a missing product fails here; a product without camera or video
                        // feed goes on, and configureConnectedDrone disconnects when the aircraft
                        // has no camera.
                        if (connectedProduct == null) {
                            state = State.FAILED;
                            status = App.getContext().getString(R.string.djierr_timeout);
                            HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, this);
                            return;
                        }

                        Thread.sleep(1000, 0);

                        // From here on the product is used as an Aircraft; aircraft is the field
                        // every command method checks before acting.
                        aircraft = (Aircraft) connectedProduct;
                        // Making this drone active lets later onComponentChange calls configure it
                        // and lets onProductDisconnect disconnect it.
                        activeDrone = DJIBaseDrone.this;

                        // State is set before configuring, so a disconnect inside
                        // configureConnectedDrone on a model mismatch or missing camera overwrites
                        // it with DISCONNECTED.
                        state = State.CONNECTED;
                        configureConnectedDrone();
                        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.CONNECTED, this);
                        App.log.info(model.displayName + " connected");
                    } catch (InterruptedException e) {
                        // An interrupt during the latch wait or any sleep is reported as a timeout
                        // failure with the djierr_timeout status.
                        state = State.FAILED;
                        status = App.getContext().getString(R.string.djierr_timeout);
                        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.FAILED, this);
                        App.log.warning("Timeout while waiting for SDK connection to complete");
                    }
                }
            }).start();
        }
    }

    /**
     * Marks the drone DISCONNECTED, drops the cached camera, flight-controller, storage and gimbal
     * states and detaches from the video feed; the static component caches are left alone.
     */
    @Override
    public void disconnect() {
        state = State.DISCONNECTED;
        HSNotificationCenter.getInstance().postNotification("DRONE_STATE_CHANGED_NOTIFICATION", State.DISCONNECTED, this);
        // Runs before aircraft is set to null, because clearComponentState returns without
        // clearing anything when aircraft is already null.
        clearComponentState();
        aircraft = null;
        // The video listener leaves the feed, so the feed keeps no disconnected drone and a
        // reconnect adds it again.
        if (videoFeed != null) {
            videoFeed.removeVideoDataListener(videoDataListener);
            videoFeed = null;
        }
        // This drone stays activeDrone after disconnecting, so later onComponentChange and
        // onProductDisconnect calls still go to it.
        activeDrone = this;
    }

    /**
     * Checks that the connected model matches the requested one, then configures each component
     * taken from the aircraft. A model mismatch or a missing camera disconnects and stops; a
     * missing gimbal, flight controller, battery, remote controller or air link is only logged.
     */
    protected void configureConnectedDrone() {
        // Check if the drone we connected is the drone we requested
        Model droneModel = (aircraft != null) ? aircraft.getModel() : null;
        if (droneModel != null) {
            String connectedModel = droneModel.name();
            // The Model enum name must contain model.modelName; id 12 needs an exact match, and id
            // 10 also accepts UNKNOWN_AIRCRAFT. Example: modelName "MAVIC" accepts "MAVIC_PRO"
            // unless the id is 12. A null model skips the check.
            if ((!connectedModel.contains(model.modelName) || (model.id == 12 && !connectedModel.equals(model.modelName))) &&
                    !(model.id == 10 && (connectedModel.equalsIgnoreCase("UNKNOWN_AIRCRAFT")))) {
                // The status names the connected model and the requested display name, which is
                // read as a string resource.
                status = String.format(App.getContext().getString(R.string.drone_mismatch), connectedModel, App.getContext().getString(model.displayName));
                App.log.severe(status);
                disconnect();
                return;
            }
        }

        // The camera is required: without it the drone disconnects and no other component is
        // configured.
        Camera camera = (aircraft != null) ? aircraft.getCamera() : null;
        if (camera != null) {
            configureCamera(camera);
        } else {
            status = App.getContext().getString(R.string.djierr_no_camera);
            App.log.severe(status);
            disconnect();
            return;
        }
        // Gimbal, flight controller, battery, remote controller and air link are configured in
        // this order, each only when the aircraft returns it.
        Gimbal gimbal = (aircraft != null) ? aircraft.getGimbal() : null;
        if (gimbal != null) {
            configureGimbal(gimbal);
        } else {
            App.log.warning("Connect: No gimbal found");
        }
        FlightController flightController = (aircraft != null) ? aircraft.getFlightController() : null;
        if (flightController != null) {
            configureFlightController(flightController);
        } else {
            App.log.warning("Connect: No flight controller found");
        }
        Battery battery = (aircraft != null) ? aircraft.getBattery() : null;
        if (battery != null) {
            configureBattery(battery);
        } else {
            App.log.warning("Connect: No battery found");
        }
        RemoteController remoteController = (aircraft != null) ? aircraft.getRemoteController() : null;
        if (remoteController != null) {
            configureRemoteController(remoteController);
        } else {
            App.log.warning("Connect: No remote controller found");
        }
        AirLink airLink = (aircraft != null) ? aircraft.getAirLink() : null;
        if (airLink != null) {
            configureAirLink(airLink);
        } else {
            App.log.warning("Connect: No AirLink found");
        }
    }

    // Drone component callbacks

    // Camera

    protected boolean configureCamera(final Camera camera) {
        // Returns false and sets the no-camera status when no primary video feed exists,
        // configuring nothing. Otherwise it hooks the feed, requests video mode, applies the
        // storage preference and installs the system-state, storage-state and media-file
        // callbacks, then returns true.
        VideoFeeder videoFeeder = VideoFeeder.getInstance();
        if (videoFeeder == null || videoFeeder.getPrimaryVideoFeed() == null) {
            status = App.getContext().getString(R.string.djierr_no_camera);
            return false;
        } else {
            // The listener is added once per feed, so a reconnect does not pass each chunk on
            // twice, and disconnect takes it off again. Frames are passed on to the Drone base
            // class broadcast while this drone has its aircraft.
            if (videoFeed != videoFeeder.getPrimaryVideoFeed()) {
                videoFeed = videoFeeder.getPrimaryVideoFeed();
                videoDataListener = new VideoFeeder.VideoDataListener() {
                    @Override
                    public void onReceive(byte[] videoBuffer, int size) {
                        if (aircraft != null)
                            DJIBaseDrone.super.broadcastVideo(videoBuffer, size);
                    }
                };
                videoFeed.addVideoDataListener(videoDataListener);
            }

            // Video mode is requested on every configure; the result is only logged and does not
            // change the return value.
            camera.setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    if (error == null) {
                        App.log.info("Camera mode set to video.");
                    } else {
                        App.log.warning("Failed to set camera mode: " + error.getDescription());
                    }
                }
            });

            // configStorageLocation is an integer string defaulting to "0". 0 leaves the location
            // alone, 2 selects internal storage and any other nonzero value the SD card in
            // setStorageLocation; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            int storageLocation = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configStorageLocation", "0"));
            // Only cameras that support internal storage get a location set; the result is only
            // logged.
            if (camera.isInternalStorageSupported() && storageLocation != 0) {
                setStorageLocation(storageLocation, new CompletionCallback() {
                    @Override
                    public void completed(Error error) {
                        if (error != null)
                            App.log.warning("Failed to set storage location: " + error.getLocalizedMessage());
                        else
                            App.log.info("Storage location set to: " + storageLocation);
                    }
                });
            }

            camera.setSystemStateCallback(new SystemState.Callback() {
                @Override
                public void onUpdate(SystemState systemState) {
                    // A null update is ignored, so the stored systemState and slot 49 keep their
                    // previous values.
                    if (systemState == null)
                        return;
                    synchronized (telemetry) {
                        DJIBaseDrone.this.systemState = systemState;

                        // Slot 49 holds the time recording started, or 0 when not recording.
                        // isRecording() reports true while it is above 0, and a start or stop is
                        // detected only on the change between zero and nonzero.
                        double recordingStart = telemetry.getValue(49);
                        if (recordingStart == 0 && systemState.isRecording()) {
                            telemetry.setValue(49, System.currentTimeMillis());
                            // configLightMode 3 ties the aircraft LEDs to recording: on when
                            // recording starts and off when it stops. Any other value leaves the
                            // LEDs alone here.
                            int lightMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configLightMode", "0"));
                            if (lightMode == 3) {
                                setLightMode(true, new CompletionCallback() {
                                    @Override
                                    public void completed(Error error) {
                                        if (error != null)
                                            App.log.warning("Failed to set light mode: " + error.getLocalizedMessage());
                                    }
                                });
                            }
                        } else if (recordingStart > 0 && !systemState.isRecording()) {
                            telemetry.setValue(49, 0);
                            int lightMode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configLightMode", "0"));
                            if (lightMode == 3) {
                                setLightMode(false, new CompletionCallback() {
                                    @Override
                                    public void completed(Error error) {
                                        if (error != null)
                                            App.log.warning("Failed to set light mode: " + error.getLocalizedMessage());
                                    }
                                });
                            }
                        }

                        // While a panorama hold is active and the camera still reports panorama
                        // photos, the hold moves to 5 s from now, which keeps goTo from moving the
                        // gimbal. Example: at t=10000 with hold 12000 and count 2 it becomes
                        // 15000; once the count is 0 the hold just runs out.
                        if (panoramaHoldUntil > System.currentTimeMillis() && systemState.getCurrentPanoramaPhotoCount() > 0)
                            panoramaHoldUntil = System.currentTimeMillis() + 5000;

                        // Cameras with flat mode support report their mode through getFlatMode,
                        // the others through getMode; either way the text becomes the camera mode
                        // shown in telemetry.
                        if (camera.isFlatCameraModeSupported()) {
                            switch (systemState.getFlatMode()) {
                                case PHOTO_AEB: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_aeb));
                                    break;
                                }
                                case PHOTO_BURST: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_burst));
                                    break;
                                }
                                case PHOTO_COUNTDOWN: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_countdown));
                                    break;
                                }
                                case PHOTO_EHDR: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_ehdr));
                                    break;
                                }
                                case PHOTO_HDR: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_hdr));
                                    break;
                                }
                                case PHOTO_HIGH_RESOLUTION: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_high_resolution));
                                    break;
                                }
                                case PHOTO_HYPER_LAPSE: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_hyper_lapse));
                                    break;
                                }
                                case PHOTO_HYPER_LIGHT: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_hyper_light));
                                    break;
                                }
                                case PHOTO_INTERVAL: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_intervall));
                                    break;
                                }
                                case PHOTO_PANORAMA: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_panorama));
                                    break;
                                }
                                case PHOTO_SINGLE: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_single));
                                    break;
                                }
                                case PHOTO_SMART: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_smart));
                                    break;
                                }
                                case PHOTO_SUPER_RESOLUTION: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_super_resolution));
                                    break;
                                }
                                case PHOTO_TIME_LAPSE: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_photo_time_lapse));
                                    break;
                                }
                                case VIDEO_ASTEROID: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_asteroid));
                                    break;
                                }
                                case VIDEO_BOOMERANG: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_boomerang));
                                    break;
                                }
                                case VIDEO_CIRCLE: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_circle));
                                    break;
                                }
                                case VIDEO_DOLLY_ZOOM: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_dolly_zoom));
                                    break;
                                }
                                case VIDEO_DRONIE: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_dronie));
                                    break;
                                }
                                case VIDEO_HDR: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_hdr));
                                    break;
                                }
                                case VIDEO_HELIX: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_helix));
                                    break;
                                }
                                case VIDEO_NORMAL: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_normal));
                                    break;
                                }
                                case VIDEO_ROCKET: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_rocket));
                                    break;
                                }
                                case SLOW_MOTION: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_video_slow_motion));
                                    break;
                                }
                                // Flat modes without their own string are shown by their enum
                                // name.
                                default: {
                                    telemetry.setCameraModeText(systemState.getFlatMode().name());
                                }
                            }
                        } else {
                            switch (systemState.getMode()) {
                                case PLAYBACK: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_playback));
                                    break;
                                }
                                case SHOOT_PHOTO: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_shoot_photo));
                                    break;
                                }
                                case BROADCAST: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_broadcast));
                                    break;
                                }
                                case RECORD_VIDEO: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_record_video));
                                    break;
                                }
                                case MEDIA_DOWNLOAD: {
                                    telemetry.setCameraModeText(App.getContext().getString(R.string.cm_media_download));
                                    break;
                                }
                                default: {
                                    // Legacy modes without their own string are shown by their
                                    // enum name.
                                    telemetry.setCameraModeText(systemState.getMode().name());
                                }
                            }
                        }
                    }
                }
            });

            // Stores each storage update under its location, then asks the camera which location
            // is current and writes slot 51 from that location's state: -1 with no card inserted,
            // 0 when full or read-only, otherwise the seconds of recording time left.
            camera.setStorageStateCallBack(new StorageState.Callback() {
                @Override
                public void onUpdate(StorageState storageState) {
                    // Read once into a local so the null check and every later use see the same
                    // aircraft even if disconnect clears the field meanwhile.
                    Aircraft aircraft = DJIBaseDrone.this.aircraft;
                    if (aircraft == null)
                        return;

                    if (storageState != null) {
                        synchronized (telemetry) {
                            // Any location other than INTERNAL_STORAGE is stored as the SD card
                            // state.
                            if (storageState.getStorageLocation() == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE)
                                DJIBaseDrone.this.internalStorageState = storageState;
                            else
                                DJIBaseDrone.this.sdCardStorageState = storageState;
                        }
                    }

                    Camera camera = aircraft.getCamera();
                    if (camera == null)
                        return;
                    camera.getStorageLocation(new CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation>() {
                        @Override
                        public void onSuccess(SettingsDefinitions.StorageLocation storageLocation) {
                            synchronized (telemetry) {
                                StorageState currentStorageState;
                                if (storageLocation == SettingsDefinitions.StorageLocation.INTERNAL_STORAGE)
                                    currentStorageState = internalStorageState;
                                else
                                    currentStorageState = sdCardStorageState;
                                // No state seen yet for the current location leaves slot 51 at its
                                // last value.
                                if (currentStorageState == null)
                                    return;

                                if (!currentStorageState.isInserted()) // No card in slot
                                    telemetry.setValue(51, -1);
                                else if (currentStorageState.isFull() || currentStorageState.isReadOnly()) // No available storage
                                    telemetry.setValue(51, 0);
                                else {
                                    int timeAvailable = currentStorageState.getAvailableRecordingTimeInSeconds();
                                    telemetry.setValue(51, timeAvailable);
                                }
                            }
                        }

                        // A failure to read the location is ignored, so slot 51 keeps its last
                        // value.
                        @Override
                        public void onFailure(DJIError error) {

                        }
                    });
                }
            });

            camera.setMediaFileCallback(new MediaFile.Callback() {
                @Override
                public void onNewFile(MediaFile mediaFile) {
                    // The status message and shutter sound happen only while an event listener is
                    // set; a new file with no listener is not reported.
                    EventListener eventListener = DJIBaseDrone.this.eventListener;
                    if (eventListener != null) {
                        String recordingSaved = String.format(App.getContext().getString(R.string.recoding_saved), mediaFile.getFileName());
                        eventListener.onStatusChanged(DJIBaseDrone.this, recordingSaved);
                        playShutterSound();
                    }
                }
            });

            return true;
        }
    }

    /**
     * Copies the gimbal's pitch, yaw and roll ranges into telemetry slots, sets capability flags,
     * applies the configured gimbal mode and installs the attitude callback; it returns true in
     * every case.
     */
    protected boolean configureGimbal(Gimbal gimbal) {
        Map map = gimbal.getCapabilities();
        if (map != null) {
            synchronized (telemetry) {
                // Ranges are stored as max then min: pitch in 44 and 45, yaw in 47 and 48, roll in
                // 41 and 42. goTo clamps requested angles to these slots. A missing or unsupported
                // capability leaves its slots unchanged.
                DJIParamMinMaxCapability djiParamMinMaxCapability = (DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_PITCH);
                if (djiParamMinMaxCapability != null && djiParamMinMaxCapability.isSupported()) {
                    telemetry.setValue(44, djiParamMinMaxCapability.getMax().doubleValue());
                    telemetry.setValue(45, djiParamMinMaxCapability.getMin().doubleValue());
                }

                djiParamMinMaxCapability = (DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_YAW);
                if (djiParamMinMaxCapability != null && djiParamMinMaxCapability.isSupported()) {
                    telemetry.setValue(47, djiParamMinMaxCapability.getMax().doubleValue());
                    telemetry.setValue(48, djiParamMinMaxCapability.getMin().doubleValue());
                }

                djiParamMinMaxCapability = (DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_ROLL);
                if (djiParamMinMaxCapability != null && djiParamMinMaxCapability.isSupported()) {
                    telemetry.setValue(41, djiParamMinMaxCapability.getMax().doubleValue());
                    telemetry.setValue(42, djiParamMinMaxCapability.getMin().doubleValue());
                }

                try {
                    // These casts dereference the map entries directly; a missing key throws
                    // NullPointerException, which is logged, and the flags after it are not
                    // written.
                    telemetry.setFlag(30, ((DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_PITCH)).isSupported());
                    telemetry.setFlag(32, ((DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_YAW)).isSupported());
                    telemetry.setFlag(31, ((DJIParamMinMaxCapability) map.get(CapabilityKey.ADJUST_ROLL)).isSupported());
                } catch (NullPointerException e) {
                    App.log.warning(e.getLocalizedMessage());
                }
            }
        }

        // configGimbalMode holds an integer string, "1" (its settings default) when never saved.
        // Values 1 to 3 select a gimbal mode, and any other value falls back to yaw follow.
        int mode = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configGimbalMode", "1"));
        // setGimbalMode fails with No drone connected while aircraft is still null, which happens
        // when activeDrone receives a gimbal before its connect has finished; the failure is only
        // logged.
        setGimbalMode(mode, new CompletionCallback() {
            @Override
            public void completed(Error error) {
                if (error != null)
                    App.log.warning("Connect: Failed to set gimbal mode: " + error.getLocalizedMessage());
            }
        });

        // The gimbal attitude goes to slots 43 (pitch), 40 (roll) and 46 (yaw); goTo reads these
        // as the current position when computing differences and speeds.
        gimbal.setStateCallback(new GimbalState.Callback() {
            @Override
            public void onUpdate(GimbalState gimbalState) {
                if (gimbalState != null) {
                    Attitude attitude = gimbalState.getAttitudeInDegrees();
                    synchronized (telemetry) {
                        DJIBaseDrone.this.gimbalState = gimbalState;
                        telemetry.setValue(43, attitude.getPitch());
                        telemetry.setValue(40, attitude.getRoll());
                        telemetry.setValue(46, attitude.getYaw());
                    }
                }
            }
        });

        return true;
    }

    protected boolean configureFlightController(FlightController flightController) {
        // configMaxHeight is an integer string defaulting to "100"; a non-numeric value makes
        // Integer.parseInt throw before any callback is installed.
        final String heightText = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configMaxHeight", "100");

        flightController.setMaxFlightHeight(Integer.parseInt(heightText), new CommonCallbacks.CompletionCallback() {
            public void onResult(DJIError error) {
                if (error != null) {
                    App.log.warning("Failed to set max flight height: " + error.getDescription());
                } else {
                    App.log.info("Height limit set to: " + heightText);
                }
            }
        });

        flightController.setStateCallback(new FlightControllerState.Callback() {
            @Override
            public void onUpdate(FlightControllerState flightControllerState) {
                if (flightControllerState == null)
                    return;

                synchronized (telemetry) {
                    DJIBaseDrone.this.flightControllerState = flightControllerState;

                    // Flight controller
                    telemetry.setValue(24, flightControllerState.getSatelliteCount());

                    // Velocities, speed, altitude, aircraft position and pitch and roll all go
                    // through setFilteredValue with 500 as the last argument.
                    telemetry.setFilteredValue(25, flightControllerState.getVelocityX(), 500);
                    telemetry.setFilteredValue(26, flightControllerState.getVelocityY(), 500);
                    telemetry.setFilteredValue(27, flightControllerState.getVelocityZ(), 500);
                    // Speed is the length of the velocity vector times 3.6, converting metres per
                    // second to km/h. Example: velocities 3, 4 and 0 give 5 m/s, stored as 18.
                    double speed = Math.sqrt(flightControllerState.getVelocityX() * flightControllerState.getVelocityX() + flightControllerState.getVelocityY() * flightControllerState.getVelocityY() + flightControllerState.getVelocityZ() * flightControllerState.getVelocityZ());
                    speed = speed * 3.6;
                    telemetry.setFilteredValue(29, speed, 500);
                    telemetry.setFilteredValue(28, flightControllerState.getAircraftLocation().getAltitude(), 500);
                    telemetry.setFilteredValue(33, flightControllerState.getAircraftLocation().getLongitude(), 500);
                    telemetry.setFilteredValue(34, flightControllerState.getAircraftLocation().getLatitude(), 500);
                    telemetry.setValue(35, flightControllerState.getHomeLocation().getLongitude());
                    telemetry.setValue(36, flightControllerState.getHomeLocation().getLatitude());

                    telemetry.setFilteredValue(30, flightControllerState.getAttitude().pitch, 500);
                    telemetry.setFilteredValue(31, flightControllerState.getAttitude().roll, 500);
                    // Only filter the yaw when it did not wrap around
                    double lastYaw = telemetry.getValue(32);
                    double currYaw = flightControllerState.getAttitude().yaw;
                    if (Math.abs(currYaw - lastYaw) < 180)
                        telemetry.setFilteredValue(32, flightControllerState.getAttitude().yaw, 500);
                    else
                        telemetry.setValue(32, flightControllerState.getAttitude().yaw);

                    // Each known flight mode maps to its menu string; any other mode leaves empty
                    // text.
                    switch (flightControllerState.getFlightMode()) {
                        case MANUAL: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_manual));
                            break;
                        }
                        case ATTI: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_atti));
                            break;
                        }
                        case ATTI_COURSE_LOCK: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_atti_courselock));
                            break;
                        }
                        case ATTI_HOVER: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_atti_hover));
                            break;
                        }
                        case GPS_ATTI: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_gps_atti));
                            break;
                        }
                        case GPS_COURSE_LOCK: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_gps_courselock));
                            break;
                        }
                        case GPS_HOT_POINT: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_gps_hotpoint));
                            break;
                        }
                        case ASSISTED_TAKEOFF: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_assistedtakeoff));
                            break;
                        }
                        case AUTO_TAKEOFF: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_autotakeoff));
                            break;
                        }
                        case AUTO_LANDING: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_autolanding));
                            break;
                        }
                        case ATTI_LANDING: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_attilanding));
                            break;
                        }
                        case GPS_WAYPOINT: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_gps_waypoint));
                            break;
                        }
                        case GO_HOME: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_gohome));
                            break;
                        }
                        case JOYSTICK: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_joystick));
                            break;
                        }
                        case ATTI_LIMITED: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_atti_limit));
                            break;
                        }
                        case DRAW: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_draw));
                            break;
                        }
                        case GPS_ATTI_WRISTBAND: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_atti_wrist));
                            break;
                        }
                        case GPS_FOLLOW_ME: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_followme));
                            break;
                        }
                        case ACTIVE_TRACK: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_track));
                            break;
                        }
                        case TAP_FLY: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_tapfly));
                            break;
                        }
                        case GPS_SPORT: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_sport));
                            break;
                        }
                        case GPS_NOVICE: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_novice));
                            break;
                        }
                        case CONFIRM_LANDING: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_confirm_landing));
                            break;
                        }
                        case TERRAIN_FOLLOW: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_terrain));
                            break;
                        }
                        case TRIPOD: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_tripod));
                            break;
                        }
                        case TRACK_SPOTLIGHT: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_spotlight));
                            break;
                        }
                        case MOTORS_JUST_STARTED: {
                            telemetry.setFlightModeText(App.getContext().getString(R.string.menu_dji_flightmode_starting));
                            break;
                        }
                        default: {
                            telemetry.setFlightModeText("");
                            break;
                        }
                    }
                }
            }
        });

        return true;
    }

    /**
     * Writes battery voltage to slot 0, current to slot 1 and charge percent to slot 2 on every
     * non-null update; it always returns true.
     */
    protected boolean configureBattery(Battery battery) {
        battery.setStateCallback(new BatteryState.Callback() {
            @Override
            public void onUpdate(BatteryState batteryState) {
                if (batteryState == null)
                    return;

                synchronized (telemetry) {
                    telemetry.setValue(1, batteryState.getCurrent());
                    telemetry.setValue(0, batteryState.getVoltage());
                    telemetry.setValue(2, batteryState.getChargeRemainingInPercent());
                }
            }
        });
        return true;
    }

    protected boolean configureRemoteController(RemoteController remoteController) {
        // The remote controller's own charge percent goes to slot 3.
        remoteController.setChargeRemainingCallback(new dji.common.remotecontroller.BatteryState.Callback() {
            @Override
            public void onUpdate(dji.common.remotecontroller.BatteryState batteryState) {
                App.log.info("Remote controller battery state update.");
                if (batteryState != null) {
                    synchronized (telemetry) {
                        telemetry.setValue(3, batteryState.getRemainingChargeInPercent());
                    }
                }
            }
        });
        remoteController.setHardwareStateCallback(new HardwareState.HardwareStateCallback() {

            @Override
            public void onUpdate(HardwareState hardwareState) {
                App.log.info("Remote controller state update.");
                if (hardwareState == null)
                    return;

                // Previous button states, used to detect new presses
                boolean c1State = (DJIBaseDrone.this.telemetry.getValue(9) > 0);
                boolean c2State = (DJIBaseDrone.this.telemetry.getValue(10) > 0);
                boolean fiveDClick = (DJIBaseDrone.this.telemetry.getValue(11) > 0);
                boolean fiveDRight = (DJIBaseDrone.this.telemetry.getValue(12) > 0);
                boolean fiveDLeft = (DJIBaseDrone.this.telemetry.getValue(13) > 0);
                boolean fiveDUP = (DJIBaseDrone.this.telemetry.getValue(14) > 0);
                boolean fiveDDown = (DJIBaseDrone.this.telemetry.getValue(15) > 0);
                boolean recordClick = (DJIBaseDrone.this.telemetry.getValue(16) > 0);
                boolean shootClick = (DJIBaseDrone.this.telemetry.getValue(17) > 0);
                boolean pauseClick = (DJIBaseDrone.this.telemetry.getValue(18) > 0);
                boolean pauseClickAgain = (DJIBaseDrone.this.telemetry.getValue(19) > 0);
                boolean functionClick = (DJIBaseDrone.this.telemetry.getValue(20) > 0);
                boolean goHomeClick = (DJIBaseDrone.this.telemetry.getValue(21) > 0);

                // Sticks go to slots 5 to 8 and buttons to slots 9 to 21 as 1.0 or 0.0. The
                // previous values above are read before this block, so the checks below compare
                // the new state against the last update.
                synchronized (telemetry) {
                    if (hardwareState.getRightStick() != null) {
                        telemetry.setValue(5, hardwareState.getRightStick().getHorizontalPosition());
                        telemetry.setValue(8, hardwareState.getRightStick().getVerticalPosition());
                    }

                    if (hardwareState.getLeftStick() != null) {
                        telemetry.setValue(6, hardwareState.getLeftStick().getVerticalPosition());
                        telemetry.setValue(7, hardwareState.getLeftStick().getHorizontalPosition());
                    }
                    if (hardwareState.getC1Button() != null)
                        telemetry.setValue(9, hardwareState.getC1Button().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getC2Button() != null)
                        telemetry.setValue(10, hardwareState.getC2Button().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getFiveDButton() != null) {
                        telemetry.setValue(11, hardwareState.getFiveDButton().isClicked() ? 1.0 : 0.0);
                        telemetry.setValue(12, (hardwareState.getFiveDButton().getHorizontalDirection() == HardwareState.FiveDButtonDirection.POSITIVE) ? 1.0 : 0.0);
                        telemetry.setValue(13, (hardwareState.getFiveDButton().getHorizontalDirection() == HardwareState.FiveDButtonDirection.NEGATIVE) ? 1.0 : 0.0);
                        telemetry.setValue(14, (hardwareState.getFiveDButton().getVerticalDirection() == HardwareState.FiveDButtonDirection.POSITIVE) ? 1.0 : 0.0);
                        telemetry.setValue(15, (hardwareState.getFiveDButton().getVerticalDirection() == HardwareState.FiveDButtonDirection.NEGATIVE) ? 1.0 : 0.0);
                    }
                    if (hardwareState.getRecordButton() != null)
                        telemetry.setValue(16, hardwareState.getRecordButton().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getShutterButton() != null)
                        telemetry.setValue(17, hardwareState.getShutterButton().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getShootPhotoAndRecordButton() != null) {
                        // A combined shoot-and-record button writes the same slot 16 as the record
                        // button.
                        telemetry.setValue(16, hardwareState.getShootPhotoAndRecordButton().isClicked() ? 1.0 : 0.0);
                    }
                    if (hardwareState.getPauseButton() != null)
                        telemetry.setValue(18, hardwareState.getPauseButton().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getPauseButton() != null)
                        telemetry.setValue(19, hardwareState.getPauseButton().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getFunctionButton() != null)
                        telemetry.setValue(20, hardwareState.getFunctionButton().isClicked() ? 1.0 : 0.0);
                    if (hardwareState.getGoHomeButton() != null)
                        telemetry.setValue(21, hardwareState.getGoHomeButton().isClicked() ? 1.0 : 0.0);
                }

                // A notification fires only on a rising edge: the button is pressed now and was
                // not pressed in the previous update. Example: previous 0 and now clicked posts
                // code 1 once; a button held across updates posts nothing more.
                if (hardwareState.getC1Button() != null && (hardwareState.getC1Button().isClicked() != c1State && !c1State))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 1, DJIBaseDrone.this);
                if (hardwareState.getC2Button() != null && (hardwareState.getC2Button().isClicked() != c2State && !c2State))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 2, DJIBaseDrone.this);
                if (hardwareState.getRecordButton() != null && (hardwareState.getRecordButton().isClicked() != recordClick && !recordClick))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 8, DJIBaseDrone.this);
                if (hardwareState.getShutterButton() != null && (hardwareState.getShutterButton().isClicked() != shootClick && !shootClick))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 9, DJIBaseDrone.this);
                if (hardwareState.getShootPhotoAndRecordButton() != null && (hardwareState.getShootPhotoAndRecordButton().isClicked() != recordClick && !recordClick))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 8, DJIBaseDrone.this);
                if (hardwareState.getPauseButton() != null && (hardwareState.getPauseButton().isClicked() != pauseClick && !pauseClick))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 10, DJIBaseDrone.this);
                if (hardwareState.getFiveDButton() != null && (hardwareState.getFiveDButton().isClicked() != fiveDClick && !fiveDClick)) {
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 3, DJIBaseDrone.this);
                }
                // Each five-way direction is treated as its own button: horizontal positive posts
                // 4, horizontal negative 5, vertical positive 6 and vertical negative 7, each on
                // its rising edge only.
                if (hardwareState.getFiveDButton() != null && (hardwareState.getFiveDButton().getHorizontalDirection() == HardwareState.FiveDButtonDirection.POSITIVE) != fiveDRight && !fiveDRight)
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 4, DJIBaseDrone.this);
                if (hardwareState.getFiveDButton() != null && (hardwareState.getFiveDButton().getHorizontalDirection() == HardwareState.FiveDButtonDirection.NEGATIVE) != fiveDLeft && !fiveDLeft)
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 5, DJIBaseDrone.this);
                if (hardwareState.getFiveDButton() != null && (hardwareState.getFiveDButton().getVerticalDirection() == HardwareState.FiveDButtonDirection.POSITIVE) != fiveDUP && !fiveDUP)
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 6, DJIBaseDrone.this);
                if (hardwareState.getFiveDButton() != null && (hardwareState.getFiveDButton().getVerticalDirection() == HardwareState.FiveDButtonDirection.NEGATIVE) != fiveDDown && !fiveDDown)
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 7, DJIBaseDrone.this);
                if (hardwareState.getPauseButton() != null && (hardwareState.getPauseButton().isClicked() != pauseClickAgain && !pauseClickAgain))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 11, DJIBaseDrone.this);
                if (hardwareState.getFunctionButton() != null && (hardwareState.getFunctionButton().isClicked() != functionClick && !functionClick))
                    HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 12, DJIBaseDrone.this);

                // The go-home button notice (code 13) is posted only for model id 15; for other
                // models its slot 21 is still updated.
                if (model.id == 15 && hardwareState.getGoHomeButton() != null) {
                    if (hardwareState.getGoHomeButton().isClicked() != goHomeClick && !goHomeClick)
                        HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 13, DJIBaseDrone.this);
                }
            }
        });
        return true;
    }

    /**
     * Uplink quality goes to slot 37 and downlink quality to slot 38 on every update. Slot 39 gets
     * the video data rate from the first link type present, checked as Lightbridge, then OcuSync,
     * then Wi-Fi.
     */
    protected boolean configureAirLink(AirLink airLink) {
        airLink.setDownlinkSignalQualityCallback(new SignalQualityCallback() {
            @Override
            public void onUpdate(int quality) {
                App.log.info("downlinkSignalUpdate: " + quality);
                synchronized (telemetry) {
                    telemetry.setValue(38, quality);
                }
            }
        });

        airLink.setUplinkSignalQualityCallback(new SignalQualityCallback() {
            @Override
            public void onUpdate(int quality) {
                App.log.info("uplinkSignalUpdate: " + quality);
                synchronized (telemetry) {
                    telemetry.setValue(37, quality);
                }
            }
        });

        LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
        OcuSyncLink ocuSyncLink = airLink.getOcuSyncLink();
        WiFiLink wiFiLink = airLink.getWiFiLink();

        if (lightbridgeLink != null) {
            // The Lightbridge rate is read once; rates other than the four listed leave slot 39
            // unchanged.
            lightbridgeLink.getDataRate(new CommonCallbacks.CompletionCallbackWith<LightbridgeDataRate>() {
                @Override
                public void onSuccess(LightbridgeDataRate lightbridgeDataRate) {
                    synchronized (telemetry) {
                        switch (lightbridgeDataRate) {
                            case BANDWIDTH_10_MBPS:
                                telemetry.setValue(39, 10.0);
                                break;
                            case BANDWIDTH_8_MBPS:
                                telemetry.setValue(39, 8.0);
                                break;
                            case BANDWIDTH_6_MBPS:
                                telemetry.setValue(39, 6.0);
                                break;
                            case BANDWIDTH_4_MBPS:
                                telemetry.setValue(39, 4.0);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    App.log.info("Failed to get Lightbridge data rate: " + djiError);
                }
            });
        } else if (ocuSyncLink != null) {
            // OcuSync pushes its video data rate through a callback, so slot 39 follows every rate
            // update instead of a single read.
            ocuSyncLink.setVideoDataRateCallback(new OcuSyncLink.VideoDataRateCallback() {
                @Override
                public void onUpdate(float rate) {
                    App.log.info("videoDataRateUpdate: " + rate);
                    synchronized (telemetry) {
                        telemetry.setValue(39, rate);
                    }
                }
            });
            // Each OcuSync warning is logged and, while an event listener is set, forwarded to it
            // as a status text.
            ocuSyncLink.setWarningMessagesCallback(new OcuSyncLink.WarningMessagesCallback() {
                @Override
                public void onReceive(OcuSyncWarningMessage[] messages) {
                    for (OcuSyncWarningMessage message : messages) {
                        App.log.info("Received warning message: " + message);
                        EventListener eventListener = DJIBaseDrone.this.eventListener;
                        if (eventListener != null) {
                            eventListener.onStatusChanged(DJIBaseDrone.this, message.toString());
                        }
                    }
                }
            });
        } else if (wiFiLink != null) {
            // The Wi-Fi rate is read once; rates other than 1, 2 and 4 Mbps leave slot 39
            // unchanged.
            wiFiLink.getDataRate(new CommonCallbacks.CompletionCallbackWith<WifiDataRate>() {
                @Override
                public void onSuccess(WifiDataRate rate) {
                    synchronized (telemetry) {
                        switch (rate) {
                            case RATE_4_MBPS:
                                telemetry.setValue(39, 4.0);
                                break;
                            case RATE_2_MBPS:
                                telemetry.setValue(39, 2.0);
                                break;
                            case RATE_1_MBPS:
                                telemetry.setValue(39, 1.0);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    App.log.info("Failed to get WiFi data rate: " + djiError);
                }
            });
        } else {
            App.log.warning("onConnected: No Airlink found");
        }
        return true;
    }

    // Drone component state
    protected void clearComponentState() {
        // Does nothing when aircraft is null; otherwise the cached states are cleared under the
        // telemetry lock so a callback writing them cannot interleave with the reset.
        if (aircraft == null) {
            return;
        }
        synchronized (telemetry) {
            this.internalStorageState = null;
            this.sdCardStorageState = null;
            this.systemState = null;
            this.flightControllerState = null;
            this.gimbalState = null;
        }
    }

    /**
     * The connected aircraft, or null before connect succeeds and after disconnect. Every command
     * method checks it, and the video listener drops frames while it is null.
     */
    protected Aircraft aircraft = null;

    protected TelemetrySample attitudeLimits = new TelemetrySample(1, 0, 0, 1.2, -120.0, 120.0);
    protected TelemetrySample speedLimits = new TelemetrySample(1, 0, 0, 1.2, -120.0, 120.0);

    // Flight controller state
    protected FlightControllerState flightControllerState = null;

    // Camera system and storage state
    protected SystemState systemState = null;
    /**
     * Storage states kept per location by the storage callback; the current location's state
     * decides slot 51.
     */
    protected StorageState internalStorageState = null;
    protected StorageState sdCardStorageState = null;

    // Gimbal state
    protected GimbalState gimbalState = null;

    protected DroneMenu settingsMenu = null;

    // The primary video feed that this drone's listener was added to, and that listener
    protected VideoFeeder.VideoFeed videoFeed = null;
    protected VideoFeeder.VideoDataListener videoDataListener = null;

    // The shutter sound, made the first time it is played and played again from then on
    protected MediaActionSound shutterSound = null;

    /**
     * The sound object is created on first use and reused for every later shutter click.
     */
    protected void playShutterSound() {
        if (shutterSound == null)
            shutterSound = new MediaActionSound();
        shutterSound.play(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Settings for this drone are shown by DJISettingsActivity.
     */
    @Override
    public Class<?> getImplementationClass() {
        return DJISettingsActivity.class;
    }

    /**
     * Moves through the settings menu (getVideoSettings) that the headset shows: one action per
     * binding.
     */
    private class MenuControl extends ControllerInputMapper.ControlOutput {
        /**
         * Menu action for one binding as created in getChannels: 0 select, 1 up, 2 down, 3 back, 4
         * enter.
         */
        private final int action;

        MenuControl(int action) {
            this.action = action;
        }

        /**
         * Pressing does nothing; each action is carried out on release.
         */
        @Override
        public void onPress(float value) {
        }

        @Override
        public void onRelease(float value) {
            // With no menu available the release is ignored.
            MenuItem root = getVideoSettings();
            if (root == null)
                return;
            // A null level is treated as a closed menu: only action 0 acts, by pushing the root,
            // and all other actions are ignored.
            MenuItem level = root.peekLast();
            if (level == null) {
                // a closed menu opens on the click
                if (action == 0)
                    root.push(root);
                return;
            }
            // Select and enter (0 and 4) both call apply(false) on the open level; up and down
            // move its selection; back calls goBack on the root.
            switch (action) {
                case 0:
                case 4:
                    level.apply(false);
                    break;
                case 1:
                    level.selectPreviousChild();
                    break;
                case 2:
                    level.selectNextChild();
                    break;
                case 3:
                    root.goBack();
                    break;
            }
        }
    }

    /** The RC's 5D button works the settings menu by default. */
    @Override
    public ArrayList<KeyBinding> getChannels() {
        // Adds five menu bindings after the channels from the base class, each with its own
        // MenuControl action code and input code.
        ArrayList<KeyBinding> chans = super.getChannels();
        chans.add(new KeyBinding("MenuSelect", App.getContext().getString(R.string.command_menu_select), new MenuControl(0), false, new int[]{2003, 0}));
        chans.add(new KeyBinding("MenuUp", App.getContext().getString(R.string.command_menu_up), new MenuControl(1), false, new int[]{2004, 0}));
        chans.add(new KeyBinding("MenuDown", App.getContext().getString(R.string.command_menu_down), new MenuControl(2), false, new int[]{2005, 0}));
        chans.add(new KeyBinding("MenuBack", App.getContext().getString(R.string.command_menu_back), new MenuControl(3), false, new int[]{2006, 0}));
        chans.add(new KeyBinding("MenuEnter", App.getContext().getString(R.string.command_menu_enter), new MenuControl(4), false, new int[]{2007, 0}));
        return chans;
    }

    /**
     * Flat-mode cameras start recording directly; other cameras are first switched to
     * RECORD_VIDEO, and the callback gets the error of whichever step fails first, or null.
     */
    @Override
    public void startRecording(final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
        } else {
            Camera camera = aircraft.getCamera();
            if (camera != null) {
                if (camera.isFlatCameraModeSupported()) {
                    camera.startRecordVideo(new CommonCallbacks.CompletionCallback() {
                        public void onResult(DJIError djiError) {
                            Error error = (djiError != null) ? new Error("startRecordVideo failed: " + djiError.getDescription()) : null;
                            if (callback != null)
                                callback.completed(error);
                        }
                    });
                } else {
                    camera.setMode(SettingsDefinitions.CameraMode.RECORD_VIDEO, new CommonCallbacks.CompletionCallback() {
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                aircraft.getCamera().startRecordVideo(new CommonCallbacks.CompletionCallback() {
                                    public void onResult(DJIError djiError) {
                                        Error error = (djiError != null) ? new Error("startRecordVideo failed: " + djiError.getDescription()) : null;
                                        if (callback != null)
                                            callback.completed(error);
                                    }
                                });
                            } else {
                                if (callback != null)
                                    callback.completed(new Error("setMode failed: " + djiError.getDescription()));
                            }
                        }
                    });
                }
            } else {
                if (callback != null)
                    callback.completed(new Error("Video recording not supported by drone"));
            }
        }
    }

    /**
     * Stops recording on the aircraft's camera; the callback gets the SDK error wrapped in an
     * Error, or null on success.
     */
    @Override
    public void stopRecording(final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
        } else {
            Camera camera = aircraft.getCamera();
            if (camera != null) {
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                    public void onResult(DJIError djiError) {
                        Error error = (djiError != null) ? new Error("stopRecordVideo failed: " + djiError.getDescription()) : null;
                        if (callback != null)
                            callback.completed(error);
                    }
                });
            } else {
                if (callback != null)
                    callback.completed(new Error("Video recording not supported by drone"));
            }
        }
    }

    @Override
    public boolean isRecording() {
        synchronized (telemetry) {
            // The drone is recording while slot 49 holds a start time.
            return telemetry.getValue(49) > 0;
        }
    }

    /**
     * Takes a single photo in three chained steps: SHOOT_PHOTO mode, SINGLE shoot mode, then the
     * shot. Each step starts only after the previous one succeeds, and the callback gets the first
     * failure or null.
     */
    @Override
    public void takePhoto(final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
            return;
        }
        final Camera camera = aircraft.getCamera();
        if (camera == null) {
            if (callback != null)
                callback.completed(new Error("Video recording not supported by drone"));
            return;
        }
        camera.setMode(SettingsDefinitions.CameraMode.SHOOT_PHOTO, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                if (djiError != null) {
                    if (callback != null)
                        callback.completed(new Error("setMode failed: " + djiError.getDescription()));
                } else {
                    camera.setShootPhotoMode(SettingsDefinitions.ShootPhotoMode.SINGLE, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                if (callback != null)
                                    callback.completed(new Error("setShootPhotoMode failed: " + djiError.getDescription()));
                            } else {
                                camera.startShootPhoto(new CommonCallbacks.CompletionCallback() {
                                    @Override
                                    public void onResult(DJIError djiError) {
                                        Error error = (djiError != null) ? new Error("startShootPhoto failed: " + djiError.getDescription()) : null;
                                        if (callback != null)
                                            callback.completed(error);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Modes 1 to 9 select ISO 100 up to 25600, doubling per step, and any other value selects
     * AUTO. AUTO sets PROGRAM exposure before the ISO, a fixed ISO sets MANUAL exposure first.
     * Example: mode 4 gives manual exposure at ISO 800.
     */
    @Override
    public void setIso(int mode, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
            return;
        }
        SettingsDefinitions.ISO iso;
        switch (mode) {
            case 1:
                iso = SettingsDefinitions.ISO.ISO_100;
                break;
            case 2:
                iso = SettingsDefinitions.ISO.ISO_200;
                break;
            case 3:
                iso = SettingsDefinitions.ISO.ISO_400;
                break;
            case 4:
                iso = SettingsDefinitions.ISO.ISO_800;
                break;
            case 5:
                iso = SettingsDefinitions.ISO.ISO_1600;
                break;
            case 6:
                iso = SettingsDefinitions.ISO.ISO_3200;
                break;
            case 7:
                iso = SettingsDefinitions.ISO.ISO_6400;
                break;
            case 8:
                iso = SettingsDefinitions.ISO.ISO_12800;
                break;
            case 9:
                iso = SettingsDefinitions.ISO.ISO_25600;
                break;
            default:
                iso = SettingsDefinitions.ISO.AUTO;
                break;

        }

        final Camera camera = aircraft.getCamera();
        if (camera != null) {
            App.log.info("Camera name: " + camera.getDisplayName() + ";" + camera.getClass());
            if (iso == SettingsDefinitions.ISO.AUTO) {
                camera.setExposureMode(SettingsDefinitions.ExposureMode.PROGRAM, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError != null) {
                            Error error = new Error("setCameraExposureMode failed: " + djiError.getDescription());
                            if (callback != null)
                                callback.completed(error);
                        } else {
                            camera.setISO(iso, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    Error error = (djiError != null) ? new Error("setCameraISO failed: " + djiError.getDescription()) : null;
                                    if (callback != null)
                                        callback.completed(error);
                                }
                            });
                        }
                    }
                });


            } else {
                camera.setExposureMode(SettingsDefinitions.ExposureMode.MANUAL, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError != null) {
                            Error error = new Error("setCameraExposureMode failed: " + djiError.getDescription());
                            if (callback != null)
                                callback.completed(error);
                        } else {
                            camera.setISO(iso, new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError djiError) {
                                    Error error = (djiError != null) ? new Error("setCameraISO failed: " + djiError.getDescription()) : null;
                                    if (callback != null)
                                        callback.completed(error);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Quality 0 reports success at once without touching the link, even with no drone connected. 1
     * gives 4 Mbps, 2 gives 6 Mbps, 3 gives 10 Mbps and any other value keeps 4 Mbps; only a
     * Lightbridge link is changed, other links fail as not supported.
     */
    @Override
    public void setVideoLinkQuality(int quality, final CompletionCallback callback) {
        if (quality == 0) {
            if (callback != null)
                callback.completed(null);
            return;
        }
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
            return;
        }
        LightbridgeDataRate dataRate = LightbridgeDataRate.BANDWIDTH_4_MBPS;
        switch (quality) {
            case 1:
                dataRate = LightbridgeDataRate.BANDWIDTH_4_MBPS;
                break;
            case 2:
                dataRate = LightbridgeDataRate.BANDWIDTH_6_MBPS;
                break;
            case 3:
                dataRate = LightbridgeDataRate.BANDWIDTH_10_MBPS;
                break;
        }
        if (aircraft.getAirLink() != null) {
            LightbridgeLink lightbridgeLink = aircraft.getAirLink().getLightbridgeLink();
            if (lightbridgeLink != null) {
                lightbridgeLink.setDataRate(dataRate, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        Error error = (djiError != null) ? new Error("setVideoLinkQuality failed: " + djiError.getDescription()) : null;
                        if (callback != null)
                            callback.completed(error);
                    }
                });
            } else {
                if (callback != null)
                    callback.completed(new Error("setVideoLinkQuality not supported by drone"));
            }
        } else {
            if (callback != null)
                callback.completed(new Error("setVideoLinkQuality not supported by drone"));
        }
    }

    /**
     * Mode 1 is yaw follow, 2 FPV and 3 free; any other value keeps yaw follow. configureGimbal
     * passes the configGimbalMode preference here.
     */
    @Override
    public void setGimbalMode(int mode, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
            return;
        }
        GimbalMode gimbalMode = GimbalMode.YAW_FOLLOW;
        switch (mode) {
            case 1:
                gimbalMode = GimbalMode.YAW_FOLLOW;
                break;
            case 2:
                gimbalMode = GimbalMode.FPV;
                break;
            case 3:
                gimbalMode = GimbalMode.FREE;
                break;
        }
        Gimbal gimbal = aircraft.getGimbal();
        if (gimbal != null) {
            gimbal.setMode(gimbalMode, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    Error error = (djiError != null) ? new Error("setGimbalMode failed: " + djiError.getDescription()) : null;
                    if (callback != null)
                        callback.completed(error);
                }
            });
        } else {
            if (callback != null)
                callback.completed(new Error("setGimbalMode not supported"));
        }
    }

    /**
     * Time in milliseconds until which goTo skips gimbal moves and reports success; the
     * system-state callback extends it while panorama photos are being taken.
     */
    protected long panoramaHoldUntil = 0;
    /**
     * Used when configGimbalPositioningMethod is unset. goTo handles ABSOLUTE and SPEED; any other
     * string matches neither branch and nothing is sent.
     */
    protected String defaultGimbalPositioning = "SPEED";

    /**
     * Moves the gimbal toward the given pitch, roll and yaw after clamping each to the ranges from
     * configureGimbal, either to an absolute angle or at a speed derived from the difference to
     * the current attitude. Axes are moved only when enabled by getCapabilities and the matching
     * head-tracking preference.
     */
    @Override
    public void goTo(float pitchGimbal, float rollGimbal, float yawGimbal, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error("No drone connected"));
            return;
        }
        // During a panorama hold the call is skipped and reported as a success.
        if (panoramaHoldUntil > System.currentTimeMillis()) {
            if (callback != null)
                callback.completed(null);
            return;
        }

        Gimbal gimbal = aircraft.getGimbal();
        if (gimbal == null) {
            if (callback != null)
                callback.completed(new Error("No gimbal available"));
            return;
        }

        // Example: a pitch request of -120 with min -90 and max 30 from slots 45 and 44 is clamped
        // to -90; roll and yaw are clamped the same way.
        double gimbalMinPitch = telemetry.getValue(45);
        double gimbalMaxPitch = telemetry.getValue(44);
        float gimbalPitch = (float) Math.min(Math.max(pitchGimbal, gimbalMinPitch), gimbalMaxPitch);

        double gimbalMinRoll = telemetry.getValue(42);
        double gimbalMaxRoll = telemetry.getValue(41);
        float gimbalRoll = (float) Math.min(Math.max(rollGimbal, gimbalMinRoll), gimbalMaxRoll);

        double gimbalMinYaw = telemetry.getValue(48);
        double gimbalMaxYaw = telemetry.getValue(47);
        float gimbalYaw = (float) Math.min(Math.max(yawGimbal, gimbalMinYaw), gimbalMaxYaw);

        String gimbalPositioning = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configGimbalPositioningMethod", defaultGimbalPositioning);

        //////////////////////////////////////////////////////////////
        // Move gimbal to angle
        //////////////////////////////////////////////////////////////
        if (gimbalPositioning.equals("ABSOLUTE")) {
            // ABSOLUTE sends target angles with a 0.25 s move time; axes that are not enabled get
            // Float.MAX_VALUE instead of an angle.
            Rotation.Builder rotBuilder = new Rotation.Builder().mode(RotationMode.ABSOLUTE_ANGLE);
            rotBuilder.time(0.25);

            double pitchDiff = 0, rollDiff = 0, yawDiff = 0;
            // getCapabilities returns 1 in this class, so only the pitch bit passes here; roll
            // (bit 2) and yaw (bit 4) move only when a subclass returns those bits.
            int capabilities = getCapabilities();
            if ((capabilities & 1) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingPitch", false)) {
                pitchDiff = Math.abs(gimbalPitch - telemetry.getValue(43));
                rotBuilder.pitch(gimbalPitch);
            } else
                rotBuilder.pitch(Float.MAX_VALUE);

            if ((capabilities & 2) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingRoll", false)) {
                rollDiff = Math.abs(gimbalRoll - telemetry.getValue(40));
                rotBuilder.roll(gimbalRoll);
            } else
                rotBuilder.roll(Float.MAX_VALUE);

            if ((capabilities & 4) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingYaw", false)) {
                yawDiff = Math.abs(gimbalYaw - telemetry.getValue(46));
                rotBuilder.yaw(gimbalYaw);
            } else
                rotBuilder.yaw(Float.MAX_VALUE);

            // While a rotate is in flight gimbalMoving drops new commands, which still report
            // success; a zero difference on every enabled axis also sends nothing. The flag is
            // cleared in the rotate callback.
            if (!gimbalMoving && (pitchDiff > 0 || rollDiff > 0 || yawDiff > 0)) {
                gimbalMoving = true;
                gimbal.rotate(rotBuilder.build(), new CommonCallbacks.CompletionCallback() {
                    public void onResult(DJIError djiError) {
                        Error err = (djiError != null) ? new Error("rotateGimbalByAngle failed: " + djiError.getDescription()) : null;
                        if (callback != null)
                            callback.completed(err);
                        gimbalMoving = false;
                    }
                });
            } else {
                if (callback != null)
                    callback.completed(null);
            }
        }
        //////////////////////////////////////////////////////////////
        // Move gimbal with speed
        //////////////////////////////////////////////////////////////
        else if (gimbalPositioning.equals("SPEED")) {
            // SPEED sends a speed per axis with time 0; disabled axes get Float.MAX_VALUE, as in
            // ABSOLUTE mode.
            Rotation.Builder rotBuilder = new Rotation.Builder().mode(RotationMode.SPEED);
            rotBuilder.time(0);

            double pitchSpeed = 0, rollSpeed = 0, yawSpeed = 0;
            int capabilities = getCapabilities();
            if ((capabilities & 1) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingPitch", false)) {
                pitchSpeed = gimbalPitch - telemetry.getValue(43);
                // The speed keeps the sign of the error and grows as its magnitude to the power
                // 1.3. Example: a pitch error of 10 gives about 19.95, and -10 gives about -19.95.
                // Roll uses the same curve.
                pitchSpeed = (Math.pow(Math.abs(pitchSpeed), 1.3) * 1.0) * (pitchSpeed > 0 ? 1 : -1);
                rotBuilder.pitch((float) pitchSpeed);
            } else
                rotBuilder.pitch(Float.MAX_VALUE);

            if ((capabilities & 2) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingRoll", false)) {
                rollSpeed = gimbalRoll - telemetry.getValue(40);
                rollSpeed = (Math.pow(Math.abs(rollSpeed), 1.3) * 1.0) * (rollSpeed > 0 ? 1 : -1);
                rotBuilder.roll((float) rollSpeed);
            } else
                rotBuilder.roll(Float.MAX_VALUE);

            if ((capabilities & 4) > 0 && PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("configHeadtrackingYaw", false)) {
                // Yaw speed adds slot 32, the aircraft yaw from the flight controller, to the
                // gimbal error and uses exponent 1.1. Example: target 20, gimbal 10 and aircraft
                // yaw 5 give 15, sent as about 19.7.
                yawSpeed = (gimbalYaw - telemetry.getValue(46)) + telemetry.getValue(32);
                yawSpeed = (Math.pow(Math.abs(yawSpeed), 1.1) * 1.0) * (yawSpeed > 0 ? 1 : -1);
                rotBuilder.yaw((float) yawSpeed);
            } else
                rotBuilder.yaw(Float.MAX_VALUE);

            if (!gimbalMoving && (Math.abs(pitchSpeed) > 0 || Math.abs(rollSpeed) > 0 || Math.abs(yawSpeed) > 0)) {
                gimbalMoving = true;
                gimbal.rotate(rotBuilder.build(), new CommonCallbacks.CompletionCallback() {
                    public void onResult(DJIError djiError) {
                        Error err = (djiError != null) ? new Error("rotateGimbalBySpeed failed: " + djiError.getDescription()) : null;
                        if (callback != null)
                            callback.completed(err);
                        gimbalMoving = false;
                    }
                });
            } else {
                if (callback != null)
                    callback.completed(null);
            }
        }
    }

    /**
     * Set just before a rotate is sent and cleared in its callback; goTo sends no new rotate while
     * it is true.
     */
    boolean gimbalMoving = false;

    /**
     * Sets the flight controller's height limit; configureFlightController applies the
     * configMaxHeight preference the same way on connect.
     */
    @Override
    public void setMaxHeight(int maxHeight, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }
        FlightController controller = aircraft.getFlightController();
        if (controller != null) {
            controller.setMaxFlightHeight(maxHeight, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    Error error = (djiError != null) ? new Error("setMaxFlightHeight failed: " + djiError.getDescription()) : null;
                    if (callback != null)
                        callback.completed(error);
                }
            });
        } else {
            if (callback != null)
                callback.completed(new Error("No flight controller found"));
        }
    }

    /**
     * Passes x and y unchanged as a PointF focus target to the camera; the callback gets the SDK
     * error wrapped in an Error, or null on success.
     */
    @Override
    public void setFocusTarget(float x, float y, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }
        Camera camera = aircraft.getCamera();
        if (camera == null) {
            if (callback != null)
                callback.completed(new Error("No camera found"));
            return;
        }
        camera.setFocusTarget(new PointF(x, y), new CommonCallbacks.CompletionCallback() {
            public void onResult(DJIError djiError) {
                Error error = (djiError != null) ? new Error("setCameraFocusPoint failed: " + djiError.getDescription()) : null;
                if (callback != null)
                    callback.completed(error);
            }
        });
    }

    /**
     * Turns the front LEDs, rear LEDs, beacons and status indicator all on or off together with
     * one flag.
     */
    @Override
    public void setLightMode(boolean on, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }
        FlightController controller = aircraft.getFlightController();
        if (controller == null) {
            if (callback != null)
                callback.completed(new Error("No flight controller found"));
            return;
        }
        LEDsSettings ledsSettings = new LEDsSettings.Builder().frontLEDsOn(on).rearLEDsOn(on).beaconsOn(on).statusIndicatorOn(on).build();
        // The SDK error, if any, is wrapped in an Error; success reports null.
        controller.setLEDsEnabledSettings(ledsSettings, error -> {
            Error lightError = (error != null) ? new Error("setLightMode failed: " + error.getDescription()) : null;
            if (callback != null)
                callback.completed(lightError);
        });
    }

    /**
     * Returns false when no aircraft or camera is present, otherwise whether the camera supports
     * internal storage.
     */
    public boolean hasInternalStorage() {
        Aircraft aircraft = this.aircraft;
        if (aircraft == null)
            return false;
        Camera camera = aircraft.getCamera();
        if (camera == null)
            return false;

        return camera.isInternalStorageSupported();
    }

    /**
     * Location 2 selects internal storage and every other value the SD card; configureCamera calls
     * this with the configStorageLocation preference.
     */
    public void setStorageLocation(int location, final CompletionCallback callback) {
        if (aircraft == null || !aircraft.isConnected()) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_not_connected)));
            return;
        }
        Camera camera = aircraft.getCamera();
        if (camera == null) {
            if (callback != null)
                callback.completed(new Error(App.getContext().getString(R.string.err_camera_not_connected)));
            return;
        }
        SettingsDefinitions.StorageLocation loc = SettingsDefinitions.StorageLocation.SDCARD;
        if (location == 2)
            loc = SettingsDefinitions.StorageLocation.INTERNAL_STORAGE;
        camera.setStorageLocation(loc, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                Error error = (djiError != null) ? new Error("setStorageLocation failed: " + djiError.getDescription()) : null;
                if (callback != null)
                    callback.completed(error);
            }
        });
    }

    /**
     * Bitmask read by goTo: bit 1 pitch, bit 2 roll, bit 4 yaw. This class returns 1, so only
     * pitch head tracking can move the gimbal.
     */
    @Override
    public int getCapabilities() {

        return 1;
    }

    /**
     * Always reports that a maximum height can be set, which setMaxHeight does through the flight
     * controller.
     */
    @Override
    public boolean supportsMaxHeight() {
        return true;
    }
}
