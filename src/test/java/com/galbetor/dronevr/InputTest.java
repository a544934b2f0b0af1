/*
 * Checks ControllerInputMapper end to end: RC codes posted as notifications, gamepad keys and
 * joystick axes reach the KeyBinding bound to them, and its ControlOutput records each press and
 * release in events. bind() replaces the singleton mapper's bindings and enables it; it runs
 * before and after each test with no bindings, so none leak between tests. Other checks cover how
 * bindings label their codes and keep changes in the preferences, and that OrientationSensor turns
 * through 180 degrees without a jump and lets a listener remove itself.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galbetor.foundation.util.HSNotificationCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** Gamepad, joystick and RC buttons through ControllerInputMapper to the bindings' outputs. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/** Notes "name press value" and "name release value". */
	private final List<String> events = new ArrayList<String>();

	/**
	 * An output that writes "name press f" or "name release f" to events.
	 */
	private ControllerInputMapper.ControlOutput output(final String name) {
		return new ControllerInputMapper.ControlOutput() {
			@Override
			public void onPress(float f) {
				events.add(name + " press " + f);
			}

			@Override
			public void onRelease(float f) {
				events.add(name + " release " + f);
			}
		};
	}

	private ControllerInputMapper bind(KeyBinding... bindings) {
		ControllerInputMapper mapper = ControllerInputMapper.getInstance();
		// Cleared and refilled under the list's own lock.
		synchronized (mapper.bindings) {
			mapper.bindings.clear();
			for (KeyBinding b : bindings)
				mapper.bindings.add(b);
		}
		mapper.setEnabled(true);
		return mapper;
	}

	@Before
	@After
	public void unbind() {
		bind();
	}

	@Test
	public void rcButtonsReachTheirBindingsWith5dRightAndLeftApart() {
		bind(new KeyBinding("Right", "Right", output("right"), false, new int[] { 2007, 0 }),
				new KeyBinding("Left", "Left", output("left"), false, new int[] { 2006, 0 }),
				new KeyBinding("Photo", "Photo", output("photo"), false, new int[] { 2009, 0 }));

		// the aircraft posts 4 for the 5D button pushed right, 5 for left, 9 for the shutter
		HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 4, this);
		HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 5, this);
		HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", 9, this);
		// Runs what the notifications left on the main looper, so the outputs have fired before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		// Each RC code gives only a release of 1.0, with no press, and right and left reach
		// separate bindings.
		assertEquals("[right release 1.0, left release 1.0, photo release 1.0]", events.toString());
	}

	@Test
	public void aGamepadKeyAndAStickReachTheirBindings() {
		ControllerInputMapper mapper = bind(new KeyBinding("Yaw", "Yaw", output("yaw"), false, new int[] { KeyEvent.KEYCODE_BUTTON_A, -1000 }));

		// onKeyEvent returns true for a bound key; key down gives a press of 1.0 and key up a
		// release.
		assertTrue(mapper.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD)));
		assertTrue(mapper.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD)));

		// the left stick's X, bound with its sign turned
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
		// One pointer with X at 0.5, from a joystick source.
		MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, 1, 0, InputDevice.SOURCE_JOYSTICK, 0);
		assertTrue(mapper.onMotionEvent(stick));

		// The stick's 0.5 comes out as a press of -0.5 through the turned sign.
		assertEquals("[yaw press 1.0, yaw release 1.0, yaw press -0.5]", events.toString());
	}

	@Test
	public void bindingsAreLabelledAndKeptInThePreferences() {
		KeyBinding binding = new KeyBinding("Test", "Test", output("test"), false, new int[] { 2006, -1011 });
		// 2006 is labelled as the RC's 5D left, and a negative code gets a minus before its name.
		assertEquals("RC 5D left", binding.getLabel(0));
		assertEquals("-Head pitch", binding.getLabel(1));

		// Stored under the binding's name, so a new binding named Test reads 2008 back in place of
		// its default 2006.
		binding.setKeyCode(0, 2008);
		KeyBinding again = new KeyBinding("Test", "Test", output("test"), false, new int[] { 2006, -1011 });
		assertEquals("RC record", again.getLabel(0));
		// The negative code in the second slot gives a multiplier of -1.
		assertEquals(-1.0f, again.getMultiplier(1), 0);
	}

	@Test
	public void headTrackingTurnsSmoothlyThroughTheBackAndALeavingListenerStopsAlone() throws Exception {
		// A fresh singleton, so it finds the sensor added next.
		DjiTesting.renew(OrientationSensor.class, "instance");
		ShadowSensorManager sensors = Shadow.extract(App.getContext().getSystemService(Context.SENSOR_SERVICE));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR);
		sensors.addSensor(sensor);
		final OrientationSensor orientation = OrientationSensor.getInstance();
		// start returns true now that a game rotation vector sensor is present.
		assertTrue(orientation.start());
		orientation.addListener(new OrientationSensor.OrientationListener() {
			@Override
			public void onOrientationChanged(float pitch, float roll, float yaw) {
				events.add("turned");
				// Removing itself during the call must work and stop further calls, so events ends
				// with a single entry.
				orientation.removeListener(this);
			}
		});

		// the heading settles at 170 degrees, then the head turns on to 190, through the back
		for (int i = 0; i < 30; i++) {
			// 170, then 190 degrees about z; yaw is measured from the settled 170, so the turn is
			// 190 − 170 = 20 degrees and not a jump across ±180.
			double half = Math.toRadians(i < 15 ? 170 : 190) / 2;
			float[] rotation = { 0, 0, (float) Math.sin(half), (float) Math.cos(half) };
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, rotation).build());
			// Until the heading settles yaw is NaN; after that it must never leave ±20.1 degrees.
			assertTrue(orientation.getYaw() + " at " + i, Float.isNaN(orientation.getYaw()) || Math.abs(orientation.getYaw()) <= 20.1f);
		}
		// The final yaw magnitude is the 20-degree turn, to within 0.1.
		assertEquals(20, Math.abs(orientation.getYaw()), 0.1f);
		assertEquals("[turned]", events.toString());
		orientation.stop();
	}
}
