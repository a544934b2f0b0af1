/*
 * Opens FlyDroneActivity on a drone connected to a simulated aircraft and checks the flight
 * screen's path: stream bytes reach a Robolectric decoder, head orientation moves telemetry, RC
 * codes posted as notifications move through the video settings menu, and closing the screen
 * changes the drone's connection count. fly() registers a decoder that copies all of its input
 * into queued, connects the drone, sets App.drone and builds the activity. queuedUnits() then
 * counts NAL units by type in those copied bytes. tearDown clears App.drone and resets the
 * simulation.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.galbetor.foundation.graphics.StereoView;
import com.galbetor.foundation.util.HSNotificationCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import dji.common.product.Model;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraphicsVideoDecoderTest.ShadowCodecList.class)
public class FlyDroneActivityTest {
	@After
	public void tearDown() throws Exception {
		// Cleared so a later test does not find this test's drone.
		App.drone = null;
		DjiTesting.reset();
	}

	private static void press(int rcButton) throws Exception {
		// Posts the code with a null sender; waitFor with a condition that is already true gives
		// the handling its turn before the caller asserts.
		HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", rcButton, null);
		DjiTesting.waitFor(() -> true);
	}

	/**
	 * Every byte handed to the decoder; the codec side writes it and queuedUnits reads it, both
	 * under its lock.
	 */
	private final ByteArrayOutputStream queued = new ByteArrayOutputStream();

	/** How many NAL units of the given type the decoder was given. */
	private int queuedUnits(int type) {
		synchronized (queued) {
			byte[] bytes = queued.toByteArray();
			int count = 0;
			// Matches the 3-byte start code 00 00 01, which also finds the tail of a 4-byte one;
			// the low five bits of the next byte are the H.264 nal_unit_type, e.g. 0x67 & 0x1f =
			// 7. A header that is the very last byte is not counted.
			for (int i = 0; i + 4 < bytes.length; i++)
				if (bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1 && (bytes[i + 3] & 0x1f) == type)
					count++;
			return count;
		}
	}

	/** Connects drone to a simulated aircraft of model and opens the flight screen on it, its decoder the test's. */
	private ActivityController<FlyDroneActivity> fly(DJIBaseDrone drone, Model model) throws Exception {
		// The shadow codec list answers this name for any format, so the activity's decoder is
		// this one.
		ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100000, 100000, new ShadowMediaCodec.CodecConfig.Codec() {
			@Override
			public void process(ByteBuffer in, ByteBuffer out) {
				synchronized (queued) {
					while (in.hasRemaining())
						queued.write(in.get());
				}
			}
		}));
		DjiTesting.passRegistration();
		DjiTesting.connect(drone, model);
		// Set before the activity is built.
		App.drone = drone;

		ActivityController<FlyDroneActivity> controller = Robolectric.buildActivity(FlyDroneActivity.class).setup();
		StereoView view = (StereoView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The surface callbacks are called directly at 1920x1080, so the renderer is set up
		// without a GL thread.
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);
		return controller;
	}

	@Test
	public void theFlightScreenDecodesTheVideoTurnsTheGimbalAndTakesTheRcButtons() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean("configHeadtrackingPitch", true)
				.putString("configGimbalPositioningMethod", "ABSOLUTE").commit();
		final MavicProDrone drone = new MavicProDrone();
		ActivityController<FlyDroneActivity> controller = fly(drone, Model.MAVIC_PRO);

		// the drone's init frame (its parameter sets), then the live stream, reach the decoder
		DjiTesting.waitFor(() -> queuedUnits(1) >= 2);
		assertTrue(queuedUnits(7) >= 1);
		assertTrue(queuedUnits(1) >= 2);

		// the head's orientation turns the gimbal
		controller.get().onOrientationChanged(-30f, 0f, 0f);
		DjiTesting.waitFor(() -> drone.getTelemetry().getValue(43) == -30);
		assertEquals(-30, drone.getTelemetry().getValue(43), 0);

		// the RC's 5D button opens the headset's menu and moves through it
		MenuItem menu = drone.getVideoSettings();
		assertTrue(menu.getStack().isEmpty());
		// Code 3 opens the menu, one level on the stack; 7 moves the selection down a row; 4
		// enters the selected row, a second level; each 5 goes back a level, so two of them empty
		// the stack.
		press(3);
		assertEquals(1, menu.getStack().size());
		int row = menu.peekLast().getSelectedOption().getIndex();
		press(7);
		assertEquals(row + 1, (int) menu.peekLast().getSelectedOption().getIndex());
		press(4);
		assertEquals(2, menu.getStack().size());
		press(5);
		press(5);
		assertTrue(menu.getStack().isEmpty());

		// viewers can watch while the screen is open
		assertTrue(drone.getConnectionCount() >= 0);
		controller.pause().stop().destroy();
		assertEquals(-1, drone.getConnectionCount());
	}

	@Test
	public void onAMavic2TheStreamsParameterSetsReachTheDecoderAndHeadTrackingTurnsTheYaw() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean("configHeadtrackingYaw", true)
				.putString("configGimbalPositioningMethod", "SPEED").commit();
		// a headset phone with a game rotation vector sensor, its heading not settled yet
		DjiTesting.renew(OrientationSensor.class, "instance");
		// The shadow behind the sensor service, so a sensor can be added and its events sent by
		// hand.
		ShadowSensorManager sensors = Shadow.extract(App.getContext().getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR);
		sensors.addSensor(sensor);

		final Mavic2Drone drone = new Mavic2Drone();
		ActivityController<FlyDroneActivity> controller = fly(drone, Model.MAVIC_2_PRO);

		// the init frame, then the live stream's parameter sets and keyframe, and its pictures
		DjiTesting.waitFor(() -> queuedUnits(5) >= 2 && queuedUnits(1) >= 1);
		// Types 7 and 8, the sequence and picture parameter sets, each arrive at least twice, from
		// the init frame and from the stream.
		assertTrue(queuedUnits(7) >= 2);
		assertTrue(queuedUnits(8) >= 2);
		assertTrue(queuedUnits(5) >= 2 && queuedUnits(1) >= 1);

		// the heading settles while the head looks ahead, then the head turns by 30 degrees
		for (int i = 0; i < 30; i++) {
			// A rotation by angle a about z is the quaternion (0, 0, sin a/2, cos a/2); the first
			// 15 events hold 0 degrees and the last 15 hold 30, e.g. i = 15 gives sin 15° ≈ 0.259
			// and cos 15° ≈ 0.966.
			double half = Math.toRadians(i < 15 ? 0 : 30) / 2;
			float[] rotation = { 0, 0, (float) Math.sin(half), (float) Math.cos(half) };
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, rotation).build());
			DjiTesting.waitFor(() -> true);
		}
		// In speed mode the 30-degree turn only has to move value 46 by more than 1 in either
		// direction.
		DjiTesting.waitFor(() -> Math.abs(drone.getTelemetry().getValue(46)) > 1);
		assertTrue(Math.abs(drone.getTelemetry().getValue(46)) > 1);
		controller.pause().stop().destroy();
	}

	@Test
	public void theMavicsGiveTheDecoderTheirInitFrame() throws Exception {
		byte[] initFrame;
		try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_mavic)) {
			// The raw resource is the reference for all four Mavic classes.
			initFrame = stream.readAllBytes();
		}
		// readFrame on a fresh drone must return exactly these bytes; the class name labels any
		// failure.
		for (Drone drone : new Drone[] { new Mavic2Drone(), new MavicAir2Drone(), new MavicAir2SDrone(), new MavicMini2Drone() })
			assertArrayEquals(drone.getClass().getSimpleName(), initFrame, drone.readFrame());
	}
}
