/*
 * Startup screen that settles USB accessory access and runtime permissions, then initializes the
 * DJI SDK and hands over to ChooseDroneActivity. There are three launch paths. An
 * accessory-attached launch tells the DJI SDK about the accessory and goes straight to permission
 * checks. A normal launch with an accessory present first asks for USB permission and continues in
 * usbPermissionReceiver once the answer comes. A normal launch with no accessory goes straight to
 * permission checks. checkPermissions either requests the missing runtime permissions, whose
 * answer arrives in onRequestPermissionsResult, or calls startDroneChooser directly.
 * startDroneChooser is the single exit that closes this activity.
 */
package com.galbetor.dronevr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
    private boolean accessoryAttached;

    /**
     * One-shot receiver for the answer to the USB permission request made in onCreate; it is
     * registered only on the normal-launch path and removes itself after the first answer.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            App.log.info("USB Broadcast receiver");
            String action = intent.getAction();
            if ("com.galbetor.dronevr.USB_PERMISSION".equals(action)) {
                // The lock here is the anonymous receiver object, not the activity.
                synchronized (this) {
                    // The accessory may be null; it is used only in log messages.
                    UsbAccessory accessory = intent.getParcelableExtra("accessory");
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (accessory != null) {
                            App.log.info("permission granted for accessory " + accessory);
                        }
                        // Announces the accessory to the DJI SDK, just as an accessory-attached
                        // launch does, then continues with the runtime permission checks.
                        Intent attachIntent = new Intent();
                        attachIntent.setAction(DJISDKManager.USB_ACCESSORY_ATTACHED);
                        sendBroadcast(attachIntent);
                        checkPermissions();
                    } else {
                        App.log.info("permission denied for accessory " + accessory);
                    }
                    // Unregistering can also happen in onDestroy, so whichever call comes second
                    // gets IllegalArgumentException, which is ignored.
                    try {
                        unregisterReceiver(usbPermissionReceiver);
                    } catch (IllegalArgumentException e) {
                        //nothing
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        // Handle Intent
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // The system started this activity because an accessory was plugged in, so no separate
            // USB permission request is made on this path.
            if ("android.hardware.usb.action.USB_ACCESSORY_ATTACHED".equals(action)) {
                App.log.info("Launched with ACTION_USB_ACCESSORY_ATTACHED");

                accessoryAttached = true;

                Intent attachIntent = new Intent();
                attachIntent.setAction(DJISDKManager.USB_ACCESSORY_ATTACHED);
                sendBroadcast(attachIntent);
                checkPermissions();
            } else if ("android.intent.action.MAIN".equals(action)) {
                UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
                UsbAccessory[] accessories = manager.getAccessoryList();
                // getAccessoryList can return null, which is treated the same as an empty list.
                if (accessories != null && accessories.length > 0) {
                    accessoryAttached = true;

                    // Permissions for the accessory
                    UsbAccessory accessory = accessories[0];
                    PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.galbetor.dronevr.USB_PERMISSION"), 0);
                    IntentFilter filter = new IntentFilter("com.galbetor.dronevr.USB_PERMISSION");
                    // The receiver is registered before the request so that the asynchronous
                    // answer has somewhere to arrive.
                    registerReceiver(usbPermissionReceiver, filter);
                    manager.requestPermission(accessory, permissionIntent);

                    App.log.info("Launched with ACTION_MAIN, accessory: " + accessory.getDescription());
                } else {
                    accessoryAttached = false;
                    checkPermissions();
                }
            }
        }
    }

    private void checkPermissions() {
        // Below Android M there are no runtime permissions to ask for, so the chooser starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
            };
            // Only permissions not yet granted are requested; if every one is already granted, no
            // dialog appears.
            List<String> missingPermission = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermission.add(permission);
                }
            }
            if (!missingPermission.isEmpty()) {
                // Request code 1; the result arrives in onRequestPermissionsResult, which alone
                // decides whether the chooser starts.
                ActivityCompat.requestPermissions(this, missingPermission.toArray(new String[0]), 1);
            } else {
                startDroneChooser();
            }
        } else {
            startDroneChooser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, for example from a cancelled request, leaves this true, so
        // the chooser still starts.
        boolean startChooser = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Denials of these two permissions are ignored. For example, if
                // ACCESS_FINE_LOCATION is granted and SYSTEM_ALERT_WINDOW is denied, the chooser
                // still starts.
                if (permissions[i].equalsIgnoreCase(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) || permissions[i].equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    continue;
                }
                String message = String.format(getString(R.string.launch_permissions));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_info);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing the dialog ends the launcher without starting the chooser.
                        finish();
                    }
                });
                builder.create().show();
                startChooser = false;
                // Only the first blocking denial is reported, so at most one dialog is shown.
                break;
            }
        }
        if (startChooser) {
            startDroneChooser();
        }
    }

    private void startDroneChooser() {
        // Runs on the main looper 1000 ms later; the SDK is initialized before the chooser
        // activity is started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DJIBaseDrone.initSdk(LaunchActivity.this);

                Intent intent = new Intent(App.getContext(), ChooseDroneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing removes the launcher from the back stack once the chooser is up.
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume so the system bars are hidden again when the activity returns
        // to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A permission answer that has not come by now is not waited for.
        try {
            unregisterReceiver(usbPermissionReceiver);
        } catch (IllegalArgumentException e) {
            //nothing
        }
    }
}
