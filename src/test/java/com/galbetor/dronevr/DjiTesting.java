package com.galbetor.dronevr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import com.galbetor.foundation.util.HSNotificationCenter;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * For the DJI drones' tests: registration is asked for (the stand-in refuses it), then the test sets the state as if
 * it had passed and hands the drone a simulated aircraft.
 */
final class DjiTesting {
	static void passRegistration() {
		// Registration is asked for first; the fields are then overwritten as if it had passed.
		DJIBaseDrone.initSdk(App.getContext());
		DJIBaseDrone.registrationError = null;
		DJIBaseDrone.registrationState = DJIBaseDrone.RegistrationState.REGISTERED;
	}

	/** Takes the aircraft away and puts back the refused registration. */
	static void reset() throws Exception {
		DJISDKManager.getInstance().setConnectedProduct(null);
		// Runs the main looper for one step, so callbacks from removing the aircraft arrive before
		// the state is reset.
		waitFor(() -> true);
		// Restores the tests' default: registration FAILED with the no-internet message.
		DJIBaseDrone.registrationError = DJIBaseDrone.getErrorMessage(DJISDKError.COULD_NOT_CONNECT_TO_INTERNET);
		DJIBaseDrone.registrationState = DJIBaseDrone.RegistrationState.FAILED;
	}

	/** Puts a new instance of a singleton in its static field, made as the app's start makes it. */
	static <T> void renew(Class<T> type, String field) throws Exception {
		// The type needs a no-argument constructor (which may be private), and the field must be
		// static.
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Field instance = type.getDeclaredField(field);
		instance.setAccessible(true);
		instance.set(null, constructor.newInstance());
	}

	static void setPreference(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString(key, value).commit();
	}

	/** Connects drone to a new aircraft of model and waits until its components are configured. */
	static Aircraft connect(final DJIBaseDrone drone, Model model) throws Exception {
		Aircraft aircraft = new Aircraft(model);
		DJISDKManager.getInstance().setConnectedProduct(aircraft);
		drone.connect();
		// waitFor does not throw, so callers must check the state themselves after a timeout.
		waitFor(() -> drone.getState() == Drone.State.CONNECTED && drone.getTelemetry().isValid(38));
		return aircraft;
	}

	/** What a DJI getter answers, or null when it fails; the aircraft answers on the caller's thread. */
	static <T> T got(Consumer<CommonCallbacks.CompletionCallbackWith<T>> getter) {
		// Only answers given during the call are seen. A later or failed answer gives null, and
		// only the first answer counts.
		final List<T> answers = new ArrayList<T>();
		getter.accept(new CommonCallbacks.CompletionCallbackWith<T>() {
			@Override
			public void onSuccess(T value) {
				answers.add(value);
			}

			@Override
			public void onFailure(DJIError error) {
			}
		});
		return answers.isEmpty() ? null : answers.get(0);
	}

	/** The states that drone posts from now on, as their observers get them. */
	static List<Object> statesPostedBy(final Drone drone) {
		// Synchronized, because with no handler the observer runs on whichever thread posts.
		final List<Object> posted = Collections.synchronizedList(new ArrayList<Object>());
		HSNotificationCenter.getInstance().addObserver("DRONE_STATE_CHANGED_NOTIFICATION", (sender, key, obj) -> {
			if (sender == drone)
				posted.add(key);
		}, null, null, drone);
		return posted;
	}

	/** Runs the main looper (where the aircraft calls back) until condition holds, for at most twenty seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked after every step, and at least one step always runs. Each step
		// advances the looper clock by 10 ms and sleeps 10 ms so other threads progress. A timeout
		// does not throw.
		long deadline = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		} while (!condition.call() && System.currentTimeMillis() < deadline);
	}
}
