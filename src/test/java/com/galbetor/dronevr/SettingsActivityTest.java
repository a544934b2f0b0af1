/*
 * Opens the settings screens' preference pages under Robolectric and checks that values written to
 * the default SharedPreferences reach the connected drone's simulated aircraft. open builds one
 * activity with EXTRA_SHOW_FRAGMENT naming a single page and returns that page's fragment. Tests
 * that connect a drone set App.drone, and tearDown clears it together with DjiTesting's state, so
 * the next test starts with no drone.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import dji.common.product.Model;
import dji.sdk.products.Aircraft;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	@After
	public void tearDown() throws Exception {
		// App.drone is static and would otherwise carry over into the next test.
		App.drone = null;
		DjiTesting.reset();
	}

	private static int maxFlightHeight(Aircraft aircraft) {
		// Reads the current max flight height back through the SDK getter.
		return DjiTesting.<Integer>got(aircraft.getFlightController()::getMaxFlightHeight);
	}

	private static void change(String key, String value) throws Exception {
		// commit rather than apply, so the value is stored before the aircraft is checked.
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString(key, value).commit();
		DjiTesting.waitFor(() -> true);
	}

	private static PreferenceFragment open(Class<? extends Activity> screen, Class<? extends PreferenceFragment> page) {
		Intent intent = new Intent(App.getContext(), screen).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, page.getName());
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs the pending fragment transaction so the page named in the extra is attached; get(0)
		// takes it as the only fragment.
		activity.getFragmentManager().executePendingTransactions();
		return (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
	}

	@Test
	public void theDjiSettingsPagesOpenWithTheirDefaultsAndAChangeReachesTheConnectedDrone() throws Exception {
		// the defaults the settings files give, applied at start
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString("configGimbalMode", ""));
		// App.drone makes the connected Mavic Pro the drone the pages address.
		DjiTesting.passRegistration();
		MavicProDrone drone = new MavicProDrone();
		Aircraft aircraft = DjiTesting.connect(drone, Model.MAVIC_PRO);
		App.drone = drone;

		assertTrue(open(DJISettingsActivity.class, DJISettingsActivity.GeneralPreferenceFragment.class).findPreference("configMaxHeight").isEnabled());
		assertNotNull(open(DJISettingsActivity.class, DJISettingsActivity.VideoPreferenceFragment.class).findPreference("configVideoLinkResolution"));
		// the Mavic Pro's gimbal turns in pitch only
		PreferenceFragment gimbal = open(DJISettingsActivity.class, DJISettingsActivity.GimbalPreferenceFragment.class);
		assertTrue(gimbal.findPreference("configHeadtrackingPitch").isEnabled());
		assertFalse(gimbal.findPreference("configHeadtrackingYaw").isEnabled());
		assertFalse(gimbal.findPreference("configHeadtrackingRoll").isEnabled());
		assertNotNull(open(DJISettingsActivity.class, DJISettingsActivity.HUDPreferenceFragment.class).findPreference("configHUDMode"));

		// 250 is accepted and reaches the aircraft.
		change("configMaxHeight", "250");
		assertEquals(250, maxFlightHeight(aircraft));

		// a height the aircraft refuses is told
		change("configMaxHeight", "5000");
		// The refused 5000 leaves the earlier 250 in place, and a toast starting with the error
		// text is shown.
		assertEquals(250, maxFlightHeight(aircraft));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(App.getContext().getString(R.string.toast_error)));
	}

	@Test
	public void theTelloSettingsPagesOpenAndTheMaxHeightReachesTheConnectedDrone() throws Exception {
		DjiTesting.passRegistration();
		Mavic2Drone drone = new Mavic2Drone();
		// The Tello pages are opened while a Mavic2Drone is connected, and configTelloMaxHeight
		// still sets that aircraft's max height.
		Aircraft aircraft = DjiTesting.connect(drone, Model.MAVIC_2_PRO);
		App.drone = drone;

		assertNotNull(open(RyzeTelloSettingsActivity.class, RyzeTelloSettingsActivity.GeneralPreferenceFragment.class).findPreference("configTelloMaxHeight"));
		assertNotNull(open(RyzeTelloSettingsActivity.class, RyzeTelloSettingsActivity.VideoPreferenceFragment.class));
		assertNotNull(open(RyzeTelloSettingsActivity.class, RyzeTelloSettingsActivity.HUDPreferenceFragment.class).findPreference("configHUDMetric"));

		change("configTelloMaxHeight", "40");
		assertEquals(40, maxFlightHeight(aircraft));
	}

	@Test
	public void theGimbalPageOpensWithItsHeadTrackingAxesOffWhileNoDroneIsChosen() {
		// No drone was set here, so App.drone is null when the page opens.
		PreferenceFragment gimbal = open(DJISettingsActivity.class, DJISettingsActivity.GimbalPreferenceFragment.class);
		assertFalse(gimbal.findPreference("configHeadtrackingYaw").isEnabled());
		assertFalse(gimbal.findPreference("configHeadtrackingRoll").isEnabled());
	}
}
