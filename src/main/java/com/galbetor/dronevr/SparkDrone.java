/*
 * Configures the Spark model on DJIBaseDrone. The constructor passes its DroneInfo and sets
 * attitude limits. getVideoSettings builds a DroneMenu with many camera, video, photo, flight,
 * airlink, gimbal and misc features switched off. readFrame loads a bundled raw resource as an
 * initial frame, and getBatteryLevel returns a constant.
 */
package com.galbetor.dronevr;

import java.io.InputStream;

/**
 * Spark model: drone type 10 and product id "com.galbetor.dronevr.spark", matching the case 10
 * in DroneRegistry.createDrone.
 */
public class SparkDrone extends DJIBaseDrone {
	public SparkDrone() {
		super(new
				DroneInfo(10, R.string.drone_name_spark,
				R.drawable.spark, "com.galbetor.dronevr.spark", "Spark"));
		attitudeLimits = new TelemetrySample(0.8, 0, 0, 1, -120, 120);
	}

	@Override
	public MenuItem getVideoSettings() {
		// The menu is built once, on the first call, and cached in settingsMenu; every later
		// call returns that same object, so setFeature changes made here after the first call have
		// no effect.
		if (settingsMenu == null) {
			// Only disabling happens here; features not named keep whatever DroneMenu defaults to.
			DroneMenu menu = new DroneMenu(this);
			menu.setFeature("camera.focus", false);
			menu.setFeature("camera.whitebalance.custom", false);
			menu.setFeature("camera.whitebalance.neutral", false);

			menu.setFeature("video.resolution.5472x3078", false);
			menu.setFeature("video.resolution.4096x2160", false);
			menu.setFeature("video.resolution.3840x2160", false);
			menu.setFeature("video.resolution.2720x1530", false);
			menu.setFeature("video.resolution.2704x1520", false);
			menu.setFeature("video.resolution.2688x1512", false);

			menu.setFeature("video.framerate.23_976", false);
			menu.setFeature("video.framerate.24", false);
			menu.setFeature("video.framerate.25", false);
			menu.setFeature("video.framerate.30", false);
			menu.setFeature("video.framerate.47_950", false);
			menu.setFeature("video.framerate.48", false);
			menu.setFeature("video.framerate.50", false);
			menu.setFeature("video.framerate.59_940", false);
			menu.setFeature("video.framerate.60", false);
			menu.setFeature("video.framerate.90", false);
			menu.setFeature("video.framerate.96", false);
			menu.setFeature("video.framerate.100", false);
			menu.setFeature("video.framerate.120", false);
			menu.setFeature("video.framerate.240", false);

			menu.setFeature("video.standard.pal", false);

			menu.setFeature("video.compression", false);
			menu.setFeature("video.format", false);

			menu.setFeature("photo.mode.hdr", false);

			menu.setFeature("photo.mode.rawburst", false);
			menu.setFeature("photo.aspectratio", false);
			menu.setFeature("photo.fileformat", false);

			menu.setFeature("flight.takeoff.beginprecision", false);
			menu.setFeature("flight.mode", false);

			menu.setFeature("airlink", false);

			menu.setFeature("gimbal.trackroll", false);
			menu.setFeature("gimbal.trackyaw", false);
			menu.setFeature("gimbal.followyaw", false);
			menu.setFeature("gimbal.centeryaw", false);

			menu.setFeature("misc.mobilechargemode", false);

			settingsMenu = menu;
		}
		return settingsMenu;
	}

	@Override
	public byte[] readFrame() {
		byte[] data = null;
		try (InputStream stream = App.getContext().getResources().openRawResource(R.raw.initframe_spark)) {
			int len = stream.available();
			data = new byte[len];
			stream.read(data, 0, len);
		} catch (Exception e) {
			App.log.severe("Failed to load initframe: " + e.toString());
		}
		return data;
	}
	@Override
	public int getBatteryLevel() {
		// Constant, independent of any telemetry.
		return 3;
	}
}
