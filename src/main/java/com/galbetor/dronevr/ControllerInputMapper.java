/*
 * Singleton that turns gamepad key events, joystick axis motion, orientation changes and
 * controller notifications into calls on each KeyBinding's ControlOutput. Every input is checked
 * against both slots of each binding in the public bindings list, and the list's monitor is held
 * for the whole scan, so code that edits the list should synchronize on it too. The enabled flag
 * gates each input handler. setEnabled also adds or removes this mapper as an OrientationSensor
 * listener, so orientation callbacks arrive only after setEnabled(true).
 */
package com.galbetor.dronevr;

import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galbetor.foundation.util.HSNotificationCenter;

import java.util.ArrayList;

public class ControllerInputMapper implements OrientationSensor.OrientationListener {
	/**
	 * Built eagerly, so the constructor's notification subscription happens the first time the
	 * class is used.
	 */
	private static ControllerInputMapper INSTANCE = new ControllerInputMapper();

	/**
	 * These stay at 0 after initialization, so each orientation delta is measured from 0.
	 */
	private float lastRoll = 0.0f;
	private float lastPitch = 0.0f;
	private float lastYaw = 0.0f;

	/**
	 * Receiver that a binding drives: onPress gets a signed, scaled value and onRelease gets a
	 * release value.
	 */
	public abstract static class ControlOutput {
		public abstract void onPress(float value);
		public abstract void onRelease(float value);
	}

	public ArrayList<KeyBinding> bindings = new ArrayList<KeyBinding>(10);

	public static ControllerInputMapper getInstance() {
		return INSTANCE;
	}

	/**
	 * A payload of Integer 0 is ignored; any other payload, null included, lets an Integer key
	 * release matching bindings with 1.0 whatever their multiplier.
	 */
	private HSNotificationCenter.Listener notificationListener = new HSNotificationCenter.Listener() {
		@Override
		public void onNotification(Object sender, Object key, Object obj) {
			if (!enabled)
				return;

			if (obj != null && obj instanceof Integer && ((Integer) obj).intValue() == 0) {
				return;
			}

			// Stays 0 for keys the switch does not list, such as 11 or 12, which skips the release
			// loop; the order is not sequential (4 gives 2007, 6 gives 2004).
			int keycode = 0;
			if (key instanceof Integer) {
				// map the controller button to its binding key code
				switch ((Integer) key)
				{
					case 1:
						keycode = 2001;
						break;
					case 2:
						keycode = 2002;
						break;
					case 3:
						keycode = 2003;
						break;
					case 4:
						keycode = 2007;
						break;
					case 5:
						keycode = 2006;
						break;
					case 6:
						keycode = 2004;
						break;
					case 7:
						keycode = 2005;
						break;
					case 8:
						keycode = 2008;
						break;
					case 9:
						keycode = 2009;
						break;
					case 10:
						keycode = 2010;
						break;

					case 13:
						keycode = 2011;
						break;
				}

				// release every binding bound to the pressed button
				if (keycode != 0) {
					synchronized (bindings) {
						for (KeyBinding binding : bindings) {
							for (int i = 0; i < 2; ++i) {
								if (binding.getKeyCode(i) == keycode) {
									binding.output.onRelease(1.0f);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Starts true, but orientation callbacks need setEnabled(true) to register with
	 * OrientationSensor.
	 */
	private boolean enabled = true;

	private ControllerInputMapper() {
		// Passes a Handler bound to the main looper along with the listener and this mapper as the
		// observer.
		HSNotificationCenter.getInstance().addObserver("CONTROLLER_CHANGED_NOTIFICATION", notificationListener, new Handler(Looper.getMainLooper()), null, this);
	}

	void setEnabled(boolean _enabled) {
		enabled = _enabled;
		if (enabled) {
			OrientationSensor.getInstance().addListener(this);
		}
		else {
			OrientationSensor.getInstance().removeListener(this);
		}
	}
	/**
	 * Clears only slots whose code and multiplier both match exactly, so resetBinding(1001, -1.0f)
	 * leaves a 1001 slot with multiplier 1.0 alone; each of the three setters calls save(), so one
	 * cleared slot commits preferences three times.
	 */
	public void resetBinding(int keyCode, float multiplier) {
		synchronized (bindings) {
			for (KeyBinding binding: bindings) {
				for (int i = 0; i < 2; ++i) {
					if (binding.getKeyCode(i) == keyCode &&
							binding.getMultiplier(i) == multiplier) {
						binding.setKeyCode(i, 0);
						binding.setDescriptor(i, "");
						binding.setMultiplier(i, 1.0f);
					}
				}
			}
		}
	}
	/**
	 * Any gamepad-sourced event returns true and is consumed, even with no matching binding;
	 * ACTION_DOWN presses and ACTION_UP releases with the slot multiplier, e.g. -1.0 for an
	 * inverted slot, and other actions call nothing.
	 */
	public boolean onKeyEvent(KeyEvent event) {
		if (!enabled)
			return false;

		if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			// Process key events
			int keyCode = event.getKeyCode();

			synchronized (bindings) {
				for (KeyBinding binding : bindings) {
					for (int i = 0; i < 2; ++i) {
						if (binding.getKeyCode(i) == keyCode) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								binding.output.onPress(1.0f * binding.getMultiplier(i));
							} else if (event.getAction() == KeyEvent.ACTION_UP) {
								binding.output.onRelease(1.0f * binding.getMultiplier(i));
							}
						}
					}
				}
			}

			return true; // consume the event
		}

		return false;
	}

	/**
	 * Codes 1000 to 1005 select X, Y, Z, RZ, HAT_X and HAT_Y; a multiplier of -1 with AXIS_Y at
	 * 0.5 gives onPress(-0.5), and a centred stick presses with 0 rather than releasing; returns
	 * true whenever enabled, whatever the source.
	 */
	public boolean onMotionEvent(MotionEvent event) {
		if (!enabled)
			return false;

		float leftXAxis =  event.getAxisValue(MotionEvent.AXIS_X);
		float leftYAxis =  event.getAxisValue(MotionEvent.AXIS_Y);
		float rightXAxis =  event.getAxisValue(MotionEvent.AXIS_Z);
		float rightYAxis =  event.getAxisValue(MotionEvent.AXIS_RZ);
		float hatXAxis =  event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float hatYAxis =  event.getAxisValue(MotionEvent.AXIS_HAT_Y);

		if ((event.getSource() &
				InputDevice.SOURCE_JOYSTICK) ==
				InputDevice.SOURCE_JOYSTICK) {
			synchronized (bindings) {
				for (KeyBinding binding: bindings) {
					for (int i = 0; i < 2; ++i) {
						if (binding.getKeyCode(i) == 1000) {
							float value = binding.getMultiplier(i) * leftXAxis;
							binding.output.onPress(value);
						}
						if (binding.getKeyCode(i) == 1001) {
							float value = binding.getMultiplier(i) * leftYAxis;
							binding.output.onPress(value);
						}
						if (binding.getKeyCode(i) == 1004) {
							float value = binding.getMultiplier(i) * hatXAxis;
							binding.output.onPress(value);
						}
						if (binding.getKeyCode(i) == 1005) {
							float value = binding.getMultiplier(i) * hatYAxis;
							binding.output.onPress(value);
						}
						if (binding.getKeyCode(i) == 1002) {
							float value = binding.getMultiplier(i) * rightXAxis;
							binding.output.onPress(value);
						}
						if (binding.getKeyCode(i) == 1003) {
							float value = binding.getMultiplier(i) * rightYAxis;
							binding.output.onPress(value);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Codes 1011, 1010 and 1012 read pitch, roll and yaw; the delta is last minus current, scaled
	 * by multiplier/45, so pitch 20 gives onPress(-0.444) at multiplier 1, while magnitudes of 5
	 * or less call onRelease with the small scaled value, acting as a dead zone.
	 */
	@Override
	public void onOrientationChanged(float pitch, float roll, float yaw) {
		if (!enabled)
			return;

		float pitchDiff = lastPitch - pitch;
		float rollDiff = lastRoll - roll;
		float yawDiff = lastYaw - yaw;

		synchronized (bindings) {
			for (KeyBinding binding: bindings) {
				for (int i = 0; i < 2; ++i) {
					if (binding.getKeyCode(i) == 1011) {
						if (Math.abs(pitchDiff) > 5)
							binding.output.onPress(binding.getMultiplier(i) * pitchDiff / 45.0f);
						else
							binding.output.onRelease(binding.getMultiplier(i) * pitchDiff / 45.0f);
					}
					if (binding.getKeyCode(i) == 1010) {
						if (Math.abs(rollDiff) > 5)
							binding.output.onPress(binding.getMultiplier(i) * rollDiff / 45.0f);
						else
							binding.output.onRelease(binding.getMultiplier(i) * rollDiff / 45.0f);
					}
					if (binding.getKeyCode(i) == 1012) {
						if (Math.abs(yawDiff) > 5)
							binding.output.onPress(binding.getMultiplier(i) * yawDiff / 45.0f);
						else
							binding.output.onRelease(binding.getMultiplier(i) * yawDiff / 45.0f);
					}
				}
			}
		}
	}
}
