/*
 * Tests camera actions of a Mavic 2 on a simulated aircraft: the Record and Focus key bindings and
 * takePhoto. Before each test, registration is passed, light mode 3 is stored and the drone is
 * connected; every status the drone reports goes to statuses and every completion error, null on
 * success, to results.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dji.common.flightcontroller.LEDsSettings;
import dji.common.product.Model;
import dji.sdk.products.Aircraft;

/** Recording, photos and focus through the Drone API and the bindings the models give them. */
@RunWith(RobolectricTestRunner.class)
public class DroneCameraTest {
	private final List<String> statuses = new ArrayList<String>();
	private final List<Error> results = new ArrayList<Error>();
	private Mavic2Drone drone;
	private Aircraft aircraft;

	private final Drone.CompletionCallback result = new Drone.CompletionCallback() {
		@Override
		public void completed(Error error) {
			results.add(error);
		}
	};

	@Before
	public void connect() throws Exception {
		DjiTesting.passRegistration();
		DjiTesting.setPreference("configLightMode", "3");
		drone = new Mavic2Drone();
		drone.setEventListener(new Drone.EventListener() {
			@Override
			public void onVideoData(byte[] data, int length) {
			}

			@Override
			public void onStatusChanged(Drone drone, String status) {
				statuses.add(status);
			}
		});
		aircraft = DjiTesting.connect(drone, Model.MAVIC_2_PRO);
	}

	@After
	public void tearDown() throws Exception {
		DjiTesting.reset();
	}

	/**
	 * Returns the drone's channel with this prefix, or null if it has none.
	 */
	private KeyBinding binding(String prefix) {
		for (KeyBinding binding : drone.getChannels())
			if (binding.prefix.equals(prefix))
				return binding;
		return null;
	}

	private boolean frontLedsOn() {
		// Reads the LED settings from the aircraft at once; in these tests, with light mode 3, the
		// front LEDs follow recording.
		return DjiTesting.<LEDsSettings>got(aircraft.getFlightController()::getLEDsEnabledSettings).areFrontLEDsOn();
	}

	@Test
	public void theRecordBindingStartsAndStopsRecordingWithTheLightsFollowing() throws Exception {
		// Releasing the binding starts recording; a second release stops it.
		binding("Record").output.onRelease(1);
		DjiTesting.waitFor(() -> drone.isRecording());
		assertTrue(drone.isRecording());
		assertTrue(frontLedsOn());

		binding("Record").output.onRelease(1);
		// Waits for the status too, as the saved file name is reported after recording stops.
		DjiTesting.waitFor(() -> !drone.isRecording() && !statuses.isEmpty());
		assertFalse(drone.isRecording());
		assertFalse(frontLedsOn());
		assertEquals(App.getContext().getString(R.string.recoding_saved, "DJI_0001.MOV"), statuses.get(0));
	}

	@Test
	public void takePhotoShootsASinglePhoto() throws Exception {
		drone.takePhoto(result);
		DjiTesting.waitFor(() -> !statuses.isEmpty());
		assertEquals(1, results.size());
		// The callback ran once, with no error.
		assertNull(results.get(0));
		assertEquals(App.getContext().getString(R.string.recoding_saved, "DJI_0001.JPG"), statuses.get(0));
	}

	@Test
	public void theFocusBindingFocusesTheCameraAndABadPointIsRefused() throws Exception {
		binding("Focus").output.onRelease(1);
		// Focusing is reported at once, without running the looper.
		assertEquals(App.getContext().getString(R.string.focusing), statuses.get(0));

		drone.setFocusTarget(2f, 0.5f, result);
		// The point 2, 0.5 is refused and the callback's Error names setCameraFocusPoint, reported
		// before the looper runs.
		assertTrue(results.get(0).getMessage().startsWith("setCameraFocusPoint failed: "));
	}
}
