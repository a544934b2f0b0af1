/*
 * Renders single frames of FlyDroneRenderer in a StereoView and checks the HUD's texts, which a
 * shadow of TextRenderer records before drawing each one. setUp connects a RaspiDrone as
 * App.drone, fills its telemetry and gives it an hour of entitlement. Each test then changes
 * preferences, telemetry, the entitlement or the menu and calls frame(). The checks cover units
 * and yaw wrapping, the recording clock, the HUD switches, a message against the not-connected
 * notice, the trial countdown with disconnection, the settings menu and the pitch ladder.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbetor.foundation.graphics.StereoView;
import com.galbetor.foundation.graphics.TextRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/** Frames of the flight screen, run as the GL thread runs them (GL calls do nothing here). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.galbetor.foundation.graphics", shadows = FlyDroneRendererTest.ShadowTextRenderer.class)
public class FlyDroneRendererTest {
	/** Notes each text the HUD draws, then draws it. */
	@Implements(TextRenderer.class)
	public static class ShadowTextRenderer {
		/**
		 * Static because there is one shadow per renderer; frame() clears it before each frame and
		 * copies it after.
		 */
		static final List<String> drawn = new ArrayList<String>();
		@RealObject TextRenderer real;

		@Implementation
		protected void drawText(String text, float x, float y, float z, float[] model) {
			drawn.add(text);
			// Calls the real drawText through the reflector so the HUD is still drawn; calling it
			// directly would come back into this shadow.
			reflector(TextRendererReflector.class, real).drawText(text, x, y, z, model);
		}
	}

	@ForType(TextRenderer.class)
	interface TextRendererReflector {
		@Direct
		void drawText(String text, float x, float y, float z, float[] model);
	}

	/**
	 * Product id of the Raspi model, used to set its entitlement.
	 */
	private static final String RASPI = "com.galbetor.dronevr.raspi";
	private RaspiDrone drone;
	private StereoView view;
	private FlyDroneRenderer renderer;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
		drone = new RaspiDrone();
		// Set directly so the drone counts as connected without any link.
		drone.state = Drone.State.CONNECTED;
		App.drone = drone;
		App.batteryLevel = 55;
		// An hour ahead, so the model stays unexpired unless a test sets its own expiry.
		App.purchaseManager.getProducts().get(RASPI).entitlementExpiry = System.currentTimeMillis() + 3600000;

		DroneState t = drone.telemetry;
		t.setValue(28, 37);          // altitude
		t.setValue(29, 13);          // speed
		t.setValue(32, -30);         // yaw
		t.setValue(36, 47.0);        // home latitude
		t.setValue(35, 8.0);         // home longitude
		// 30 / 6371000 is the angle in radians that 30 m spans on a 6371 km sphere, about 0.00027
		// degrees of latitude.
		t.setValue(34, 47.0 + Math.toDegrees(30 / 6371000.0)); // 30 m north of home
		t.setValue(33, 8.0);
		t.setValue(2, 75);           // drone battery
		t.setValue(3, 60);           // remote battery
		t.setValue(24, 11);          // satellites
		t.setValue(38, 90);          // downlink
		t.setValue(37, 80);          // uplink
		t.setValue(39, 10);          // link rate
		t.setFlightModeText("P-GPS");

		view = new StereoView(App.getContext());
		renderer = new FlyDroneRenderer();
		view.setRenderer(renderer);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);
	}

	@After
	public void tearDown() {
		App.drone = null;
	}

	/** One frame, both eyes; returns the texts drawn. */
	private List<String> frame() {
		ShadowTextRenderer.drawn.clear();
		// Both eyes are drawn, so a text can be recorded twice; the tests only check contains.
		view.onDrawFrame(null);
		return new ArrayList<String>(ShadowTextRenderer.drawn);
	}

	@Test
	public void showsTheTelemetryInMetres() {
		List<String> texts = frame();
		// altitude, speed, yaw -30 wrapped to 330, and home 48 m away (30 m south, 37 m down) behind on the left
		for (String s : new String[] { "37", "13", "330", "< 48m", "D 75%", "P 55%", "R 60%", "D 90%", "U 80%", "R 10.0Mbs", "11", "P-GPS" })
			assertTrue(s + " in " + texts, texts.contains(s));
	}

	@Test
	public void showsTheTelemetryInFeetAndWrapsTheYaw() {
		// Imperial units: 37 m altitude gives 37 × 3.2808 ≈ 121, speed 13 gives 8 (13 × 0.6214 ≈
		// 8.08), and the 47.6 m home distance gives 156 ft.
		prefs.edit().putBoolean("configHUDMetric", false).commit();
		// 725 wraps by two full turns, 725 − 720 = 5.
		drone.telemetry.setValue(32, 725);
		List<String> texts = frame();
		for (String s : new String[] { "121", "8", "5" })
			assertTrue(s + " in " + texts, texts.contains(s));
		// At yaw 5 the arrow is on the right, where at yaw -30 the text was "< 48m".
		assertTrue(texts.contains("156ft >"));
	}

	@Test
	public void showsTheRecordingTimeOrTheMissingCard() {
		// Value 49 holds a start time in ms: 125500 ms ago is 125.5 s, shown as 02:05 with the
		// half second dropped.
		drone.telemetry.setValue(49, System.currentTimeMillis() - 125500);
		assertTrue(frame().contains("02:05"));

		drone.telemetry.setValue(49, 0);
		// With value 49 at 0 and value 51 at -1, the card notice is shown.
		drone.telemetry.setValue(51, -1);
		assertTrue(frame().contains("No SD card"));
	}

	@Test
	public void hudSwitchesHideTheirParts() {
		prefs.edit().putBoolean("configHUDCompass", false).putBoolean("configHUDSpeed", false)
				.putBoolean("configHUDAltitude", false).putBoolean("configHUDBattery", false)
				.putBoolean("configHUDConnection", false).putBoolean("configHUDSatellites", false).commit();
		List<String> texts = frame();
		// Each switch hides its texts; the flight mode has no switch here and stays.
		for (String s : new String[] { "37", "13", "330", "< 48m", "D 75%", "D 90%", "11" })
			assertFalse(s + " in " + texts, texts.contains(s));
		assertTrue(texts.contains("P-GPS"));

		// HUD mode 1 draws no text at all.
		prefs.edit().putString("configHUDMode", "1").commit();
		assertEquals(0, frame().size());
	}

	@Test
	public void aMessageComesBeforeTheNotConnectedNotice() {
		drone.state = Drone.State.DISCONNECTED;
		assertTrue(frame().contains("Not connected"));

		// A message held for 60000 takes the notice's place.
		renderer.showMessage("Landing", 60000);
		List<String> texts = frame();
		assertTrue(texts.contains("Landing"));
		assertFalse(texts.contains("Not connected"));
	}

	@Test
	public void showsTheTrialCountdownAndDisconnectsAnExpiredModel() {
		// 300.5 s are left; depending on the time that passes and the rounding before the frame,
		// 300 or 299 is shown.
		App.purchaseManager.getProducts().get(RASPI).entitlementExpiry = System.currentTimeMillis() + 300500;
		List<String> texts = frame();
		assertTrue(texts.toString(), texts.contains("Trial mode: 300 seconds left") || texts.contains("Trial mode: 299 seconds left"));
		assertEquals(Drone.State.CONNECTED, drone.getState());

		// Expired one ms ago: the first frame disconnects the drone and the next one shows the
		// notice.
		App.purchaseManager.getProducts().get(RASPI).entitlementExpiry = System.currentTimeMillis() - 1;
		frame();
		assertEquals(Drone.State.DISCONNECTED, drone.getState());
		assertTrue(frame().contains("Not connected"));
	}

	@Test
	public void drawsTheOpenMenuWithItsValues() {
		MenuItem root = new MenuItem("root", "Settings");
		MenuItem camera = root.add(new MenuItem("camera", "Camera"));
		camera.add(new MenuItem("iso", "ISO")).setStatusText("Auto");
		camera.add(new MenuItem("hidden", "Hidden")).setEnabled(false);
		renderer.settingsMenu.setRoot(root);
		// Until it is pushed the menu is closed and draws none of its items.
		assertFalse(frame().contains("Camera"));

		// Pushing the root onto itself and applying opens the menu at its top level.
		root.push(root);
		root.apply(false);
		List<String> texts = frame();
		for (String s : new String[] { "Camera", ">", "ISO", "Auto" })
			assertTrue(s + " in " + texts, texts.contains(s));
		// A disabled item is not drawn.
		assertFalse(texts.contains("Hidden"));
	}

	@Test
	public void thePitchLadderIsLabelledInDegrees() {
		// At -20 the ladder's rungs are 10 degrees apart, so -10, -20 and -30 are all drawn.
		drone.telemetry.setValue(30, -20);
		List<String> texts = frame();
		for (String s : new String[] { "-10", "-20", "-30" })
			assertTrue(s + " in " + texts, texts.contains(s));
	}
}
