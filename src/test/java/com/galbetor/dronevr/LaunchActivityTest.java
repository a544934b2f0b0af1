/*
 * Tests what LaunchActivity does at start under Robolectric, depending on which runtime
 * permissions are granted and whether a USB accessory is attached. Each test launches the activity
 * with ACTION_MAIN through launch, then uses startedAfterASecond to advance the main looper one
 * second and look for a started ChooseDroneActivity. Permissions are either granted on the shadow
 * application before launch, or left ungranted so the activity requests them with code 1 and the
 * test answers through onRequestPermissionsResult.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	/**
	 * The permissions the activity is expected to request, in request order; the refusal test
	 * compares the whole request against this array and indexes into it to deny chosen entries.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE, Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.SYSTEM_ALERT_WINDOW };

	/**
	 * setup() creates, starts and resumes the activity, so any permission request or delayed start
	 * has already been made when the instance is returned.
	 */
	private static LaunchActivity launch(String action) {
		// a new String, as an action that arrives from another process is
		return Robolectric.buildActivity(LaunchActivity.class, new Intent(new String(action))).setup().get();
	}

	/** The chooser's intent, if the launch started it within a second. */
	private static Intent startedAfterASecond(LaunchActivity activity) {
		// Runs the main-looper tasks that fall due within the next second, so a start posted with
		// a delay of up to one second fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Drains the queue of started intents and returns the first whose component is the
		// chooser; intents for other components are skipped, and null means the queue emptied
		// without one.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
			if (next.getComponent() != null && next.getComponent().getClassName().equals(ChooseDroneActivity.class.getName()))
				return next;
		return null;
	}

	@Test
	public void withItsPermissionsGrantedTheChooserOpensAfterASecond() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		LaunchActivity activity = launch(Intent.ACTION_MAIN);
		// Nothing is started during setup: the chooser only comes after the delay.
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertNotNull(startedAfterASecond(activity));
		// Handing on to the chooser also finishes the launcher.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRefusedPermissionShowsTheDialogAndNoChooserExceptTheTwoThatMayBeRefused() {
		LaunchActivity activity = launch(Intent.ACTION_MAIN);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

		// A new int array is all zeros, which is PERMISSION_GRANTED, so every entry starts granted
		// and only the named ones are then denied.
		int[] results = new int[PERMISSIONS.length];
		results[Arrays.asList(PERMISSIONS).indexOf(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)] = PackageManager.PERMISSION_DENIED;
		results[Arrays.asList(PERMISSIONS).indexOf(Manifest.permission.SYSTEM_ALERT_WINDOW)] = PackageManager.PERMISSION_DENIED;
		activity.onRequestPermissionsResult(1, PERMISSIONS, results);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(startedAfterASecond(activity));

		// results still holds the two denials from the first round, so this launch sees those plus
		// INTERNET denied, and INTERNET alone makes the difference.
		activity = launch(Intent.ACTION_MAIN);
		results[Arrays.asList(PERMISSIONS).indexOf(Manifest.permission.INTERNET)] = PackageManager.PERMISSION_DENIED;
		activity.onRequestPermissionsResult(1, PERMISSIONS, results);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.launch_permissions), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(startedAfterASecond(activity));
		// Confirming the dialog, then running the queued main-thread work, finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAccessoryAttachedAtLaunchHasItsPermissionAskedFirst() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Context context = RuntimeEnvironment.getApplication();
		UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = new UsbAccessory("DJI", "RC", "remote controller", "1", "", "1");
		shadowOf(usb).setAttachedUsbAccessory(accessory);

		LaunchActivity activity = launch(Intent.ACTION_MAIN);
		// With an accessory attached, the start waits on the USB permission reply instead of
		// running the one-second timer.
		assertNull("no chooser before the accessory's permission is answered", startedAfterASecond(activity));
		assertFalse(activity.isFinishing());

		// Plays the system's reply to the USB permission request: granted, with the accessory
		// under the "accessory" key; idling the main looper delivers it.
		Intent answer = new Intent("com.galbetor.dronevr.USB_PERMISSION");
		answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
		answer.putExtra("accessory", accessory);
		context.sendBroadcast(answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(startedAfterASecond(activity));
	}
}
