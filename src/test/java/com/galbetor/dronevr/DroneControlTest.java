/*
 * Drives a Mavic 2 and a Phantom 4 Pro against the DJI simulation and checks what reaches the
 * aircraft or the app: gimbal moves from goTo in absolute and speed positioning, RC button codes
 * posted as CONTROLLER_CHANGED_NOTIFICATION, and video link settings read back from the air link
 * and camera. Each test passes registration, connects a drone to a model, acts on the drone, then
 * waits on or reads the simulated state. tearDown resets the simulation after every test.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.galbetor.foundation.util.HSNotificationCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.LightbridgeDataRate;
import dji.common.airlink.OcuSyncBandwidth;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.product.Model;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.products.Aircraft;

/** Head tracking, the RC's buttons and the video link settings on the simulated aircraft. */
@RunWith(RobolectricTestRunner.class)
public class DroneControlTest {
	/**
	 * Every completion error in call order; null means the call succeeded, so n successful calls
	 * leave n nulls.
	 */
	private final List<Error> results = new ArrayList<Error>();
	/**
	 * One callback is shared by every call in a test, and each completion adds one entry to
	 * results.
	 */
	private final Drone.CompletionCallback result = new Drone.CompletionCallback() {
		@Override
		public void completed(Error error) {
			results.add(error);
		}
	};

	@After
	public void tearDown() throws Exception {
		// The reset clears the simulation, so each test must pass registration and connect again.
		DjiTesting.reset();
	}

	@Test
	public void headTrackingTurnsTheGimbalWithinItsLimits() throws Exception {
		DjiTesting.passRegistration();
		// commit() writes synchronously, so both axes and absolute positioning are set before the
		// drone is built and moved.
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean("configHeadtrackingPitch", true)
				.putBoolean("configHeadtrackingYaw", true).putString("configGimbalPositioningMethod", "ABSOLUTE").commit();
		final Mavic2Drone drone = new Mavic2Drone();
		DjiTesting.connect(drone, Model.MAVIC_2_ZOOM);

		drone.goTo(-120f, 0f, 20f, result);
		// -120 is past the limit, so this wait ends only once telemetry value 43 settles at the
		// clamped -90.
		DjiTesting.waitFor(() -> drone.getTelemetry().getValue(43) == -90);
		assertNull(results.get(0));
		assertEquals(-90, drone.getTelemetry().getValue(43), 0);
		// The third goTo argument, 20, comes back unchanged as value 46.
		assertEquals(20, drone.getTelemetry().getValue(46), 0);

		// by speed: the gimbal turns towards the head
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("configGimbalPositioningMethod", "SPEED").commit();
		drone.goTo(0f, 0f, 20f, result);
		// In speed mode the move from -90 towards 0 is gradual, so the check catches a value
		// strictly between the two rather than a jump to 0.
		DjiTesting.waitFor(() -> drone.getTelemetry().getValue(43) > -90);
		assertTrue(drone.getTelemetry().getValue(43) > -90 && drone.getTelemetry().getValue(43) < 0);
	}

	@Test
	public void theRcButtonsReachTheControllerNotification() throws Exception {
		DjiTesting.passRegistration();
		final Mavic2Drone drone = new Mavic2Drone();
		Aircraft aircraft = DjiTesting.connect(drone, Model.MAVIC_2_PRO);
		final List<Object> codes = new ArrayList<Object>();
		// Keeps only keys sent by this drone, in arrival order.
		HSNotificationCenter.getInstance().addObserver("CONTROLLER_CHANGED_NOTIFICATION", new HSNotificationCenter.Listener() {
			@Override
			public void onNotification(Object sender, Object key, Object obj) {
				if (sender == drone)
					codes.add(key);
			}
		}, null, null, this);

		HardwareState pressed = new HardwareState();
		pressed.getC1Button().setClicked(true);
		pressed.getRecordButton().setClicked(true);
		pressed.getFiveDButton().setVerticalDirection(HardwareState.FiveDButtonDirection.POSITIVE);
		// Three buttons pressed in one state should give three codes.
		aircraft.getRemoteController().sendHardwareState(pressed);
		// held: no repeat
		aircraft.getRemoteController().sendHardwareState(pressed);
		DjiTesting.waitFor(() -> codes.size() >= 3);
		// An empty state releases every button, so the next C1 click counts as a new press and
		// adds one more 1.
		aircraft.getRemoteController().sendHardwareState(new HardwareState());
		HardwareState again = new HardwareState();
		again.getC1Button().setClicked(true);
		aircraft.getRemoteController().sendHardwareState(again);
		DjiTesting.waitFor(() -> codes.size() >= 4);
		assertEquals(Arrays.<Object>asList(1, 8, 6, 1), codes);
	}

	@Test
	public void videoLinkSettingsReachTheAirLink() throws Exception {
		DjiTesting.passRegistration();
		Mavic2Drone mavic = new Mavic2Drone();
		final Aircraft aircraft = DjiTesting.connect(mavic, Model.MAVIC_2_PRO);
		// Quality 1 on the OcuSync link expects 10 MHz bandwidth with manual channel selection.
		mavic.setVideoLinkQuality(1, result);
		assertEquals(OcuSyncBandwidth.Bandwidth10MHz, DjiTesting.<OcuSyncBandwidth>got(c -> aircraft.getAirLink().getOcuSyncLink().getChannelBandwidth(c)));
		assertEquals(ChannelSelectionMode.MANUAL, DjiTesting.<ChannelSelectionMode>got(c -> aircraft.getAirLink().getOcuSyncLink().getChannelSelectionMode(c)));
		// Resolution 8 expects 3840x2160 video with HD live view turned off.
		mavic.setVideoLinkResolution(8, result);
		assertEquals(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160,
				DjiTesting.<ResolutionAndFrameRate>got(c -> aircraft.getCamera().getVideoResolutionAndFrameRate(c)).getResolution());
		assertEquals(Boolean.FALSE, DjiTesting.<Boolean>got(c -> aircraft.getCamera().getHDLiveViewEnabled(c)));
		// Reset in mid-test so the Phantom connects to a fresh simulation; registration has to be
		// passed again after it.
		DjiTesting.reset();

		// a Lightbridge link takes a data rate
		DjiTesting.passRegistration();
		Phantom4ProDrone phantom = new Phantom4ProDrone();
		final Aircraft p4p = DjiTesting.connect(phantom, Model.PHANTOM_4_PRO);
		// On the Lightbridge link quality 3 expects a 10 Mbps data rate.
		phantom.setVideoLinkQuality(3, result);
		assertEquals(LightbridgeDataRate.BANDWIDTH_10_MBPS, DjiTesting.<LightbridgeDataRate>got(c -> p4p.getAirLink().getLightbridgeLink().getDataRate(c)));
		// Three calls took the callback, two on the Mavic and one on the Phantom; results is a
		// field and outlives the reset, so it holds all three nulls.
		assertEquals(Arrays.asList((Error) null, null, null), results);
	}
}
