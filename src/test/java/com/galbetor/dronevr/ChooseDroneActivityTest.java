/*
 * Robolectric tests of the drone chooser: it lists the registry's drones, offers the AIO only
 * while its product is owned, and on a choice sets App.drone, saves the choice and opens the
 * flight screen once the drone connects. Each test opens the activity through open() and picks a
 * drone with choose(). App.drone, the DJI registration state and the registry are static, so
 * tearDown stops and drops the drone and resets them for the next test.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.foundation.util.HSNotificationCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.ArrayList;
import java.util.List;

import dji.common.product.Model;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

@RunWith(RobolectricTestRunner.class)
public class ChooseDroneActivityTest {
	private ChooseDroneActivity chooser;
	private ListView list;
	private TextView stateText;
	private Button settingsButton;

	@After
	public void tearDown() throws Exception {
		// Stops the viewer server and disconnects before dropping App.drone, so no drone from this
		// test keeps running into the next.
		if (App.drone != null) {
			App.drone.stopViewerServer();
			App.drone.disconnect();
		}
		App.drone = null;
		DjiTesting.reset();
		// the registry as the app starts with it (the chooser may have dropped the AIO)
		DjiTesting.renew(DroneRegistry.class, "INSTANCE");
	}

	private void open() {
		chooser = Robolectric.buildActivity(ChooseDroneActivity.class).setup().get();
		// Relies on the layout's first child holding the state text, settings button and list at
		// positions 0, 1 and 2.
		LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		stateText = (TextView) layout.getChildAt(0);
		settingsButton = (Button) layout.getChildAt(1);
		list = (ListView) layout.getChildAt(2);
	}

	private void choose(Class<? extends Drone> type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (type.isInstance(list.getAdapter().getItem(i))) {
				// Clicks the first row whose item is of type; position and id are both i.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(type + " not offered");
	}

	/** Whether the flight screen opened (once the drone reported it is connected). */
	private boolean flightScreenStarted() throws Exception {
		final boolean[] started = new boolean[1];
		// getNextStartedActivity removes each intent it returns, so every poll drains them all,
		// and |= keeps a match once found. After waitFor's twenty seconds this returns false.
		DjiTesting.waitFor(() -> {
			for (Intent next; (next = shadowOf(chooser).getNextStartedActivity()) != null; )
				started[0] |= next.getComponent().getClassName().equals(FlyDroneActivity.class.getName());
			return started[0];
		});
		return started[0];
	}

	private boolean offered(Class<? extends Drone> type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (type.isInstance(list.getAdapter().getItem(i)))
				return true;
		return false;
	}

	@Test
	public void listsTheDronesInOrderWithTheirNamesAndPictures() {
		open();
		Drone[] drones = DroneRegistry.getInstance().getDrones();
		assertEquals(drones.length, list.getAdapter().getCount());
		for (int i = 0; i < drones.length; i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertEquals(chooser.getString(drones[i].getModel().displayName), row.getText().toString());
			assertNotNull(row.getCompoundDrawables()[0]);
		}
		// Before any choice there is no settings screen to show.
		assertEquals(View.GONE, settingsButton.getVisibility());
	}

	@Test
	public void theLegacyAioIsOfferedOnlyWhileItsProductIsOwned() throws Exception {
		open();
		assertFalse(offered(AioDrone.class));

		DjiTesting.renew(DroneRegistry.class, "INSTANCE");
		// An expiry one minute past now makes the product owned for the second chooser.
		App.purchaseManager.getProducts().get("com.galbetor.dronevr.xq3vf").entitlementExpiry = System.currentTimeMillis() + 60000;
		open();
		assertTrue(offered(AioDrone.class));
	}

	@Test
	public void aChosenDjiDroneIsKeptConnectedBehindTheRegistrationCheckAndFlown() throws Exception {
		DjiTesting.passRegistration();
		DJISDKManager.getInstance().setConnectedProduct(new Aircraft(Model.MAVIC_PRO));
		open();
		choose(MavicProDrone.class);

		assertTrue(App.drone instanceof MavicProDrone);
		assertSame(chooser, DJIBaseDrone.currentActivity);
		assertEquals(9, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("configSelectedDroneKey", 0));
		assertTrue(flightScreenStarted());
		assertTrue(stateText.getText().toString().contains(chooser.getString(R.string.drone_connected)));
		// The status line must have been built from set values, with no null pasted into it.
		assertFalse(stateText.getText().toString().contains("null"));

		// its settings screen
		assertEquals(View.VISIBLE, settingsButton.getVisibility());
		// A chosen DJI drone shows the settings button, which opens the DJI settings screen.
		settingsButton.performClick();
		assertEquals(DJISettingsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMismatchedAircraftIsShownAndTheFlightScreenStaysClosed() throws Exception {
		DjiTesting.passRegistration();
		DJISDKManager.getInstance().setConnectedProduct(new Aircraft(Model.MAVIC_AIR_2));
		open();
		// delivered on the main looper after the chooser's listener
		final List<Object> posted = new ArrayList<Object>();
		HSNotificationCenter.getInstance().addObserver("DRONE_STATE_CHANGED_NOTIFICATION", (sender, key, obj) -> posted.add(key),
				new Handler(Looper.getMainLooper()), null, this);
		choose(MavicAirDrone.class);
		// The Mavic Air 2 on the line does not match the Mavic Air drone chosen, yet a CONNECTED
		// state is posted; waiting for it means the chooser has handled it before the checks
		// below.
		DjiTesting.waitFor(() -> posted.contains(Drone.State.CONNECTED));

		// The drone ends disconnected and its status, shown in the state text, explains why; no
		// flight screen was started.
		assertEquals(Drone.State.DISCONNECTED, App.drone.getState());
		assertTrue(stateText.getText().toString().contains(App.drone.getStatus()));
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void aRefusedRegistrationIsShownAndNothingFlies() throws Exception {
		// Only initSdk, without passRegistration, so the registration stays refused and the chosen
		// drone ends in FAILED.
		DJIBaseDrone.initSdk(App.getContext());
		open();
		choose(MavicProDrone.class);
		DjiTesting.waitFor(() -> App.drone.getState() == Drone.State.FAILED);
		assertTrue(stateText.getText().toString().contains(App.drone.getStatus()));
		assertTrue(stateText.getText().toString().contains(chooser.getString(R.string.drone_failed)));
		assertNull(shadowOf(chooser).getNextStartedActivity());
	}

	@Test
	public void theViewerWatchesAServerOnThisMachine() throws Exception {
		// A drone in this process serves the viewer; finally stops the server even when an
		// assertion fails.
		Drone server = new MavicProDrone();
		server.startViewerServer();
		try {
			open();
			choose(ViewerDrone.class);
			assertEquals(201, PreferenceManager.getDefaultSharedPreferences(chooser).getInt("configSelectedDroneKey", 0));

			ShadowNsdManager nsd = Shadow.extract(App.getContext().getSystemService(Context.NSD_SERVICE));
			// Hands the viewer the service the server registered with the NSD shadow, as if found
			// on the network.
			ViewerDroneTest.findOnThisMachine(nsd, nsd.getRegisteredServiceInfo(server.registrationListener));

			assertTrue(flightScreenStarted());
			// The viewer has no settings screen.
			assertEquals(View.GONE, settingsButton.getVisibility());
		} finally {
			server.stopViewerServer();
		}
	}
}
