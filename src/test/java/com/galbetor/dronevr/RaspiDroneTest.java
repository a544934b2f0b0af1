package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RaspiDroneTest {
	@Test
	public void passesTheStreamOnAsVideoAndEndsOnEndOfStream() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString("configRaspiAddress", "127.0.0.1").commit();
		final ByteArrayOutputStream video = new ByteArrayOutputStream();
		RaspiDrone drone = new RaspiDrone();
		drone.setEventListener(new Drone.EventListener() {
			@Override
			public void onVideoData(byte[] data, int length) {
				// onVideoData runs on the drone's reading thread, so the writes and the final
				// comparison share one lock.
				synchronized (video) {
					video.write(data, 0, length);
				}
			}

			@Override
			public void onStatusChanged(Drone drone, String status) {
			}
		});
		// A pattern that depends on position, so a dropped or reordered chunk shows in the
		// comparison: byte 37 is 259 cast to a byte, which is 3.
		byte[] stream = new byte[25000];
		for (int i = 0; i < stream.length; i++)
			stream[i] = (byte) (i * 7);

		try (ServerSocket pi = new ServerSocket(8123, 1, InetAddress.getByName("127.0.0.1"))) {
			// A drone that never connects fails the test after 5 s instead of hanging it.
			pi.setSoTimeout(5000);
			drone.connect();
			// Closing the socket after the write gives the drone end of stream, which is what ends
			// the connection.
			try (Socket socket = pi.accept()) {
				socket.getOutputStream().write(stream);
			}
		}
		DjiTesting.waitFor(() -> drone.getState() == Drone.State.DISCONNECTED);

		assertEquals(Drone.State.DISCONNECTED, drone.getState());
		synchronized (video) {
			assertArrayEquals(stream, video.toByteArray());
		}
	}

	@Test
	public void disconnectClosesTheSocketAndTheStatesComeFromTheDrone() throws Exception {
		DjiTesting.setPreference("configRaspiAddress", "127.0.0.1");
		final RaspiDrone drone = new RaspiDrone();
		final List<Object> posted = DjiTesting.statesPostedBy(drone);

		try (ServerSocket pi = new ServerSocket(8123, 1, InetAddress.getByName("127.0.0.1"))) {
			pi.setSoTimeout(5000);
			drone.connect();
			try (Socket socket = pi.accept()) {
				DjiTesting.waitFor(() -> posted.contains(Drone.State.CONNECTED));
				assertTrue(posted.contains(Drone.State.CONNECTED));
				drone.disconnect();
				// the read under way ends with these bytes; then the drone closes its end
				socket.getOutputStream().write(new byte[] { 1, 2, 3 });
				socket.setSoTimeout(5000);
				// Reading -1 shows the drone has closed its end once the pending read returned.
				assertEquals(-1, socket.getInputStream().read());
			}
		}
		// The exact list rules out both duplicate and missing states.
		assertEquals(List.of(Drone.State.CONNECTING, Drone.State.CONNECTED, Drone.State.DISCONNECTED), posted);
	}
}
