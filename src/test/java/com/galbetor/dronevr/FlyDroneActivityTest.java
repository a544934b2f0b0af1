package com.galbetor.dronevr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import dji.common.product.Model;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GraphicsVideoDecoderTest.ShadowCodecList.class)
public class FlyDroneActivityTest {
	@After
	public void tearDown() throws Exception {
		App.drone = null;
		DjiTesting.reset();
	}

	private static void press(int rcButton) throws Exception {
		HSNotificationCenter.getInstance().postNotification("CONTROLLER_CHANGED_NOTIFICATION", rcButton, null);
		DjiTesting.waitFor(() -> true);
	}

	/** How many NAL units of the given type the decoder was given. */
	private static int unitsOfType(byte[] queued, int type) {
		int count = 0;
		for (int i = 0; i + 4 < queued.length; i++)
			if (queued[i] == 0 && queued[i + 1] == 0 && queued[i + 2] == 1 && (queued[i + 3] & 0x1f) == type)
				count++;
		return count;
	}

	@Test
	public void theFlightScreenDecodesTheVideoTurnsTheGimbalAndTakesTheRcButtons() throws Exception {
		final ByteArrayOutputStream queued = new ByteArrayOutputStream();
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
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean("configHeadtrackingPitch", true)
				.putString("configGimbalPositioningMethod", "ABSOLUTE").commit();
		final MavicProDrone drone = new MavicProDrone();
		DjiTesting.connect(drone, Model.MAVIC_PRO);
		App.drone = drone;

		ActivityController<FlyDroneActivity> controller = Robolectric.buildActivity(FlyDroneActivity.class).setup();
		StereoView view = (StereoView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		view.onSurfaceCreated(null, null);
		view.onSurfaceChanged(null, 1920, 1080);

		// the drone's init frame (its parameter sets), then the live stream, reach the decoder
		DjiTesting.waitFor(() -> {
			synchronized (queued) {
				return unitsOfType(queued.toByteArray(), 1) >= 2;
			}
		});
		synchronized (queued) {
			assertEquals(1, unitsOfType(queued.toByteArray(), 7));
			assertTrue(unitsOfType(queued.toByteArray(), 1) >= 2);
		}

		// the head's orientation turns the gimbal
		controller.get().onOrientationChanged(-30f, 0f, 0f);
		DjiTesting.waitFor(() -> drone.getTelemetry().getValue(43) == -30);
		assertEquals(-30, drone.getTelemetry().getValue(43), 0);

		// the RC's 5D button opens the headset's menu and moves through it
		MenuItem menu = drone.getVideoSettings();
		assertTrue(menu.getStack().isEmpty());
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
}
