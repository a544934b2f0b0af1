/*
 * Drives the DroneMenu that a DJIBaseDrone subclass builds, against the SDK's simulated Aircraft
 * of a chosen model. Each test connects a drone to a fresh Aircraft, then moves through the menu
 * with press and select as input would, and checks both the value that reached the aircraft, read
 * back through DjiTesting.got, and the text the row shows. The menu keeps a stack of open levels
 * with the root menu at the bottom; apply on the top level acts on its selected row, and goBack
 * pops a level. Some settings return to the parent level only after a delay, so tests advance the
 * main looper with idle.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.WhiteBalance;
import dji.common.error.DJISDKError;
import dji.common.flightcontroller.LEDsSettings;
import dji.common.gimbal.GimbalMode;
import dji.common.product.Model;
import dji.sdk.camera.Camera;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * The in-headset settings menu as a Mavic 2 builds it, driven the way input drives it (push, select, apply, back),
 * on the simulated Mavic 2 Pro.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * All three are set by connect before each test and replaced when a test connects another
	 * model.
	 */
	private Aircraft aircraft;
	private DJIBaseDrone drone;
	private DroneMenu menu;

	@Before
	public void connect() {
		// The model every test gets unless it connects another one itself.
		connect(new Mavic2Drone(), Model.MAVIC_2_PRO);
	}

	/** Hands the drone a simulated aircraft of this model, as connecting does, and builds its menu. */
	private void connect(DJIBaseDrone drone, Model model) {
		this.drone = drone;
		aircraft = new Aircraft(model);
		// Callbacks come on the caller's thread, as from an SDK thread that has no looper.
		DJISDKManager.getInstance().setCallbackRunInUIThread(false);
		// Makes this aircraft the product the SDK reports as connected; disconnect clears it so a
		// later test does not see it.
		DJISDKManager.getInstance().setConnectedProduct(aircraft);
		drone.aircraft = aircraft;
		// Mirrors the aircraft's flight controller and camera states into the drone's fields,
		// which connecting would otherwise set up.
		aircraft.getFlightController().setStateCallback(state -> drone.flightControllerState = state);
		aircraft.getCamera().setSystemStateCallback(state -> drone.systemState = state);
		// The cast is needed because the tests use DroneMenu's stack methods, such as peekLast,
		// push and goBack.
		menu = (DroneMenu) drone.getVideoSettings();
	}

	@After
	public void disconnect() {
		DJISDKManager.getInstance().setConnectedProduct(null);
	}

	/** Moves the open level's selection to the row with this id. */
	private MenuItem select(String id) {
		// Works on whichever level is on top of the stack.
		MenuItem level = menu.peekLast();
		// Steps the selection at most children.size() + 1 times, enough to pass every row once if
		// it wraps; with 3 rows and an id that is not shown, the loop runs 4 times and the
		// assertion below then fails.
		for (int i = 0; i <= level.getChildren().size() && !id.equals(idOf(level.getSelectedOption())); i++)
			level.selectNextChild();
		assertEquals(id, idOf(level.getSelectedOption()));
		return level.getSelectedOption();
	}

	private static String idOf(MenuItem item) {
		// A level may have no selected row, so null is passed through.
		return item == null ? null : item.getId();
	}

	/** Opens the menu if it is closed, then enters (or applies) each row of the path in turn. */
	private MenuItem press(String... path) {
		// With an empty path, press only opens the root level.
		if (menu.getStack().isEmpty())
			menu.push(menu);
		MenuItem row = null;
		for (String id : path) {
			row = select(id);
			// The selected row is applied on the top level: a row with children opens as a new
			// level, while a leaf sets its value.
			menu.peekLast().apply(false);
		}
		// Returns the last row selected, so press("camera", "whitebalance") returns the
		// whitebalance row, whose text the test can read after later changes.
		return row;
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs the tasks due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// navigation

	@Test
	public void opensMovesEntersAndGoesBack() {
		press();
		assertSame(menu, menu.peekLast());
		// Two steps back from "video" pass "camera" and wrap to "presets", which shows that
		// selection wraps and that "presets" is the last row.
		assertEquals("camera", idOf(menu.getSelectedOption()));
		menu.selectNextChild();
		assertEquals("video", idOf(menu.getSelectedOption()));
		menu.selectPreviousChild();
		menu.selectPreviousChild();
		assertEquals("presets", idOf(menu.getSelectedOption()));

		press("camera");
		assertEquals("camera", menu.peekLast().getId());
		// The stack now holds the root and the camera level.
		assertEquals(2, menu.getStack().size());
		menu.goBack();
		assertSame(menu, menu.peekLast());
	}

	@Test
	public void openingALevelSelectsItsLastRowWhenOnlyThatOneIsShown() {
		menu.setFeature("video.standard.pal", false);
		press("video", "standard");
		assertEquals("ntsc", idOf(menu.peekLast().getSelectedOption()));
	}

	@Test
	public void theModelHidesOptionsByPath() {
		// Mavic2Drone hides camera.iso.fixed and flight.mode; the MP4 format is found under its own id.
		assertFalse(menu.findByPath("camera.iso.fixed").isActive());
		assertFalse(menu.findByPath("flight.mode").isActive());
		assertNotNull(menu.findByPath("video.format.mp4"));
		press("camera", "iso");
		MenuItem iso = menu.peekLast();
		// Stepping through every row never lands on the hidden one.
		for (int i = 0; i < iso.getChildren().size(); i++) {
			iso.selectNextChild();
			assertNotEquals("fixed", idOf(iso.getSelectedOption()));
		}
	}

	// one setting per group

	@Test
	public void cameraWhiteBalanceReachesTheAircraft() {
		MenuItem whiteBalance = press("camera", "whitebalance");
		assertEquals("Auto", whiteBalance.getText());
		// Applying "sunny" on the open white balance level sets the camera and closes that level,
		// back to camera.
		press("sunny");
		assertEquals(SettingsDefinitions.WhiteBalancePreset.SUNNY,
				DjiTesting.<WhiteBalance>got(aircraft.getCamera()::getWhiteBalance).getWhiteBalancePreset());
		assertEquals("Sunny", whiteBalance.getText());
		assertEquals("camera", menu.peekLast().getId());
	}

	@Test
	public void videoStandardSetOffTheMainThreadReturnsAfterItsDelay() throws Exception {
		MenuItem standard = press("video", "standard");
		select("pal");
		// Applies from a thread that is not the main thread; the value has reached the aircraft
		// once join returns, but the level stays open until 1000 ms pass on the main looper.
		Thread input = new Thread(() -> menu.peekLast().apply(false));
		input.start();
		input.join();
		assertEquals(SettingsDefinitions.VideoStandard.PAL, DjiTesting.got(aircraft.getCamera()::getVideoStandard));
		assertEquals("PAL", standard.getText());
		assertSame(standard, menu.peekLast());
		idle(1000);
		assertEquals("video", menu.peekLast().getId());
	}

	@Test
	public void superResolutionPanoramaShowsItsShotCount() {
		// The Spark offers the super resolution panorama (the Mavic 2 hides it).
		connect(new SparkDrone(), Model.Spark);
		press("photo", "mode", "panorama");
		press("panomode", "superres");
		assertEquals(SettingsDefinitions.PhotoPanoramaMode.PANORAMA_MODE_SUPER_RESOLUTION, DjiTesting.got(aircraft.getCamera()::getPhotoPanoramaMode));
		MenuItem begin = select("begin");
		begin.isActive();
		press("begin");
		idle(300);
		begin.isActive();
		assertEquals("1/9", begin.getText());
	}

	@Test
	public void flightTakeOffLiftsTheAircraft() {
		// The row reads OK at once, but the simulated state only reports flying after a second.
		MenuItem takeoff = press("flight", "takeoff", "begin");
		assertEquals("OK", takeoff.getText());
		idle(1000);
		assertTrue(drone.flightControllerState.isFlying());
	}

	@Test
	public void hotpointMissionIsRefusedOnTheGroundAndRunsInFlight() {
		press("flight", "missions", "hotpoint");
		MenuItem begin = press("begin");
		// On the ground the mission start fails, and the row shows the SDK error's description.
		assertEquals(DJISDKError.COMMAND_EXECUTION_FAILED.getDescription(), begin.getText());

		// Takes off through the flight controller directly and gives the simulator 2 s to get
		// airborne before the mission is started again.
		aircraft.getFlightController().startTakeoff(null);
		idle(2000);
		press("begin");
		assertEquals("Started", begin.getText());
		idle(1100);
		assertEquals("Executing", begin.getText());
	}

	@Test
	public void airLinkManualChannelModeOpensTheChannelSettings() {
		MenuItem mode = press("airlink", "ocusyncmode");
		// The bandwidth row stays hidden until the channel mode is manual.
		assertFalse(menu.findByPath("airlink.ocusyncbandwidth").isActive());
		press("manual");
		assertEquals(ChannelSelectionMode.MANUAL, DjiTesting.got(aircraft.getAirLink().getOcuSyncLink()::getChannelSelectionMode));
		assertEquals("Manual", mode.getText());
		assertTrue(menu.findByPath("airlink.ocusyncbandwidth").isActive());
		assertTrue(menu.findByPath("airlink.ocusyncband").isActive());

		// MavicProDrone hides the band
		connect(new MavicProDrone(), Model.MAVIC_PRO);
		press("airlink", "ocusyncmode", "manual");
		assertTrue(menu.findByPath("airlink.ocusyncbandwidth").isActive());
		assertFalse(menu.findByPath("airlink.ocusyncband").isActive());
	}

	@Test
	public void storageLocationReachesTheAircraft() {
		MenuItem location = press("storage", "location");
		press("internal");
		assertEquals(SettingsDefinitions.StorageLocation.INTERNAL_STORAGE, DjiTesting.got(aircraft.getCamera()::getStorageLocation));
		assertEquals("Internal", location.getText());
	}

	@Test
	public void gimbalModeReachesTheGimbal() {
		// A one-element array, so that the lambda can write to it.
		GimbalMode[] reported = new GimbalMode[1];
		aircraft.getGimbal().setStateCallback(state -> reported[0] = state.getMode());
		MenuItem mode = press("gimbal", "mode");
		press("fpv");
		assertEquals(GimbalMode.FPV, reported[0]);
		// The row's value holds the enum itself, not its text.
		assertEquals(GimbalMode.FPV, mode.getValue());
	}

	@Test
	public void miscLightsToggleInPlace() {
		// The lights are on; applying the row flips them without opening a level.
		press("misc", "lights");
		assertEquals("misc", menu.peekLast().getId());
		// A single apply turns the front LEDs off, and the row's text follows.
		assertFalse(DjiTesting.<LEDsSettings>got(aircraft.getFlightController()::getLEDsEnabledSettings).areFrontLEDsOn());
		assertEquals("Off", menu.findByPath("misc.lights").getText());
	}

	// presets

	@Test
	public void presetsSaveAndLoadTheSettings() {
		Camera camera = aircraft.getCamera();
		press("camera", "whitebalance", "sunny");
		select("focus");
		menu.goBack();
		press("video", "format", "mp4");
		menu.goBack();
		// Saving returns to the presets level and marks the save row OK, so the next press picks
		// "load" from there.
		press("presets", "save", "preset2");
		assertEquals("OK", menu.findByPath("presets.save").getText());

		// Changes the camera directly, behind the menu, and reloads the two rows from it, so that
		// loading the preset has to set both values back.
		camera.setWhiteBalance(new WhiteBalance(SettingsDefinitions.WhiteBalancePreset.AUTO), null);
		camera.setVideoFileFormat(SettingsDefinitions.VideoFileFormat.MOV, null);
		menu.findByPath("camera.whitebalance").load();
		menu.findByPath("video.format").load();

		press("load", "preset2");
		assertEquals("OK", menu.findByPath("presets.load").getText());
		assertEquals(SettingsDefinitions.WhiteBalancePreset.SUNNY, DjiTesting.<WhiteBalance>got(camera::getWhiteBalance).getWhiteBalancePreset());
		assertEquals(SettingsDefinitions.VideoFileFormat.MP4, DjiTesting.got(camera::getVideoFileFormat));
	}
}
