package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
				synchronized (video) {
					video.write(data, 0, length);
				}
			}

			@Override
			public void onStatusChanged(Drone drone, String status) {
			}
		});
		byte[] stream = new byte[25000];
		for (int i = 0; i < stream.length; i++)
			stream[i] = (byte) (i * 7);

		try (ServerSocket pi = new ServerSocket(8123, 1, InetAddress.getByName("127.0.0.1"))) {
			pi.setSoTimeout(5000);
			drone.connect();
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
}
