/*
 * Holds process-wide state in static fields that other classes read: a logger, the application
 * context, the drone chosen to fly with, the purchase manager and the phone's battery level.
 * onCreate sets all of it up when the process starts: it fills in preference defaults, builds the
 * purchase manager from the product ids, and registers a receiver that keeps batteryLevel current.
 */
package com.galbetor.dronevr;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.galbetor.foundation.util.HSPurchaseManager;

import java.util.logging.Logger;

public class App extends Application {
	public static final Logger log = Logger.getLogger("DroneVR");

	/**
	 * Set in onCreate, so getContext returns null until the application has been created.
	 */
	private static Context context;

	/** the drone chosen to fly with */
	public static volatile Drone drone;

	public static HSPurchaseManager purchaseManager;

	/** the phone's battery, in percent */
	public static volatile float batteryLevel = 101;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// setDefaultValues only writes keys that have no value yet, so settings the user already
		// changed stay as they are, even though readAgain is true.
		context = getApplicationContext();
		for (int prefs : new int[] { R.xml.pref_general, R.xml.pref_video, R.xml.pref_gimbal, R.xml.pref_hud, R.xml.pref_general_tello })
			PreferenceManager.setDefaultValues(this, prefs, true);
		// One id per purchasable product; ChooseDroneActivity looks up one of these keys by its
		// exact string, so the ids must match.
		purchaseManager = new HSPurchaseManager(
				"com.galbetor.dronevr.phantom2v", "com.galbetor.dronevr.phantom3a", "com.galbetor.dronevr.phantom3p",
				"com.galbetor.dronevr.phantom3s", "com.galbetor.dronevr.inspire1", "com.galbetor.dronevr.phantom4",
				"com.galbetor.dronevr.phantom4k", "com.galbetor.dronevr.phantom4p", "com.galbetor.dronevr.phantom4a",
				"com.galbetor.dronevr.mavicpro", "com.galbetor.dronevr.spark", "com.galbetor.dronevr.mavicair",
				"com.galbetor.dronevr.mavic2", "com.galbetor.dronevr.mavicmini", "com.galbetor.dronevr.mavicair2",
				"com.galbetor.dronevr.mavicair2s", "com.galbetor.dronevr.mini2", "com.galbetor.dronevr.raspi",
				"com.galbetor.dronevr.viewer", "com.galbetor.dronevr.xq3vf", "com.galbetor.dronevr.tello");
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
		// state right after it is registered.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// A missing level gives -1 and a missing or zero scale fails the check below, so
				// batteryLevel keeps its last value (101 at start). For example, level 45 on scale
				// 50 gives 90.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (level >= 0 && scale > 0)
					batteryLevel = level * 100f / scale;
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
}
