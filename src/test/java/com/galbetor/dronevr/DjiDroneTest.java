/*
 * Robolectric tests of the DJI drone classes against simulated aircraft: a refused registration, a
 * connect that applies stored preferences and fills the telemetry, a model mismatch, video after a
 * reconnect and after a disconnect, the default gimbal mode, and that a disconnected drone can be
 * collected. Most tests pass registration first and connect through DjiTesting.connect, which
 * waits until the drone is CONNECTED and telemetry value 38 is valid; tearDown removes the
 * aircraft and restores the refused registration.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.gimbal.GimbalMode;
import dji.common.product.Model;
import dji.sdk.products.Aircraft;

@RunWith(RobolectricTestRunner.class)
public class DjiDroneTest {
	private final Context context = App.getContext();

	@After
	public void tearDown() throws Exception {
		DjiTesting.reset();
	}

	@Test
	public void refusedRegistrationEndsInFailedWithItsMessage() throws Exception {
		// With only initSdk the registration is refused, so connect ends in FAILED with the
		// no-internet message.
		DJIBaseDrone.initSdk(context);
		final Drone drone = new MavicProDrone();
		drone.connect();
		DjiTesting.waitFor(() -> drone.getState() == Drone.State.FAILED);
		assertEquals(Drone.State.FAILED, drone.getState());
		assertEquals(context.getString(R.string.djierr_registration_no_internet), drone.getStatus());
	}

	@Test
	public void behindTheCheckADroneConnectsAppliesThePreferencesAndReportsTelemetry() throws Exception {
		DjiTesting.passRegistration();
		// The stored strings set up what the asserts check: gimbal mode 2 gives FPV, storage
		// location 2 internal storage, and video link resolution 4 gives 1920x1080 with HD live
		// view on.
		DjiTesting.setPreference("configGimbalMode", "2");
		DjiTesting.setPreference("configMaxHeight", "200");
		DjiTesting.setPreference("configStorageLocation", "2");
		DjiTesting.setPreference("configVideoLinkResolution", "4");
		final Mavic2Drone drone = new Mavic2Drone();
		Aircraft aircraft = DjiTesting.connect(drone, Model.MAVIC_2_PRO);
		assertEquals(Drone.State.CONNECTED, drone.getState());

		// the preferences reached the aircraft
		assertEquals(Integer.valueOf(200), DjiTesting.got(aircraft.getFlightController()::getMaxFlightHeight));
		assertEquals(GimbalMode.FPV, drone.gimbalState.getMode());
		assertEquals(SettingsDefinitions.StorageLocation.INTERNAL_STORAGE, DjiTesting.got(aircraft.getCamera()::getStorageLocation));
		assertEquals(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080,
				DjiTesting.<ResolutionAndFrameRate>got(aircraft.getCamera()::getVideoResolutionAndFrameRate).getResolution());
		assertEquals(Boolean.TRUE, DjiTesting.got(aircraft.getCamera()::getHDLiveViewEnabled));

		// its state reaches the telemetry: battery, position (filtered), attitude, satellites, modes, link
		DjiTesting.waitFor(() -> Math.abs(drone.getTelemetry().getValue(34) - 47.3977) < 1e-6);
		DroneState telemetry = drone.getTelemetry();
		assertEquals(100, telemetry.getValue(2), 0);
		assertEquals(90, telemetry.getValue(3), 0);
		assertEquals(47.3977, telemetry.getValue(34), 1e-6);
		assertEquals(8.5456, telemetry.getValue(33), 1e-6);
		assertTrue(telemetry.isValid(30) && telemetry.isValid(31) && telemetry.isValid(32));
		assertEquals(14, telemetry.getValue(24), 0);
		assertEquals(100, telemetry.getValue(38), 0);
		assertEquals(context.getString(R.string.menu_dji_flightmode_gps_atti), telemetry.getFlightModeText());
		assertEquals(context.getString(R.string.cm_record_video), telemetry.getCameraModeText());
	}

	@Test
	public void anotherModelIsRefusedWithTheMismatchMessage() throws Exception {
		DjiTesting.passRegistration();
		final Mavic2Drone drone = new Mavic2Drone();
		// The aircraft on the line is a Phantom 4 while the drone is a Mavic 2, so connect is
		// refused and the status names both, formatted from drone_mismatch.
		dji.sdk.sdkmanager.DJISDKManager.getInstance().setConnectedProduct(new Aircraft(Model.PHANTOM_4));
		drone.connect();
		DjiTesting.waitFor(() -> drone.getState() == Drone.State.DISCONNECTED);
		assertEquals(Drone.State.DISCONNECTED, drone.getState());
		assertEquals(String.format(context.getString(R.string.drone_mismatch), "PHANTOM_4", context.getString(R.string.drone_name_mavic2)), drone.getStatus());
	}

	@Test
	public void aReconnectPassesEachVideoChunkOnOnceAndADisconnectStopsTheVideo() throws Exception {
		DjiTesting.passRegistration();
		final MavicProDrone drone = new MavicProDrone();
		final List<String> chunks = new ArrayList<String>();
		drone.setEventListener(new Drone.EventListener() {
			@Override
			public void onVideoData(byte[] data, int length) {
				synchronized (chunks) {
					// ISO-8859-1 maps each byte to one char, so chunks with equal bytes give equal
					// strings and the set below finds repeats; the lock is there as video may
					// arrive on another thread.
					chunks.add(new String(data, 0, length, java.nio.charset.StandardCharsets.ISO_8859_1));
				}
			}

			@Override
			public void onStatusChanged(Drone drone, String status) {
			}
		});
		DjiTesting.connect(drone, Model.MAVIC_PRO);
		drone.disconnect();
		drone.connect();
		DjiTesting.waitFor(() -> drone.getState() == Drone.State.CONNECTED);
		// Gives the stream time to start after the reconnect, then counts only the chunks of the
		// next 800 ms.
		Thread.sleep(1500);
		synchronized (chunks) {
			chunks.clear();
		}
		Thread.sleep(800);
		synchronized (chunks) {
			assertFalse(chunks.isEmpty());
			// A chunk passed on twice would make the list longer than its set.
			assertEquals(chunks.size(), new HashSet<String>(chunks).size());
		}

		drone.disconnect();
		// Lets chunks already in flight arrive before clearing, so only those after the disconnect
		// count.
		Thread.sleep(200);
		synchronized (chunks) {
			chunks.clear();
		}
		Thread.sleep(800);
		synchronized (chunks) {
			assertTrue(chunks.isEmpty());
		}
	}

	@Test
	public void aGimbalModeNeverSavedConnectsTheGimbalInYawFollow() throws Exception {
		DjiTesting.passRegistration();
		// Removing the key means the drone uses its default gimbal mode, YAW_FOLLOW.
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("configGimbalMode").commit();
		final Phantom4Drone drone = new Phantom4Drone();
		DjiTesting.connect(drone, Model.PHANTOM_4);
		assertTrue(drone.getTelemetry().isValid(38));
		assertEquals(GimbalMode.YAW_FOLLOW, drone.gimbalState.getMode());
	}

	@Test
	public void theFeedKeepsNoDisconnectedDrone() throws Exception {
		DjiTesting.passRegistration();
		Phantom4Drone first = new Phantom4Drone();
		DjiTesting.connect(first, Model.PHANTOM_4);
		first.disconnect();
		WeakReference<Drone> gone = new WeakReference<Drone>(first);
		// Only the weak reference is left in the test, so first can be collected unless the feed
		// still holds it.
		first = null;
		final Phantom4Drone second = new Phantom4Drone();
		// A second drone connects and starts getting telemetry before the collection is checked.
		second.connect();
		DjiTesting.waitFor(() -> second.getTelemetry().isValid(38));
		DjiTesting.waitFor(() -> {
			// Asks for collection on each poll until the reference clears; after twenty seconds
			// the assertion below fails.
			System.gc();
			return gone.get() == null;
		});
		assertNull(gone.get());
	}
}
