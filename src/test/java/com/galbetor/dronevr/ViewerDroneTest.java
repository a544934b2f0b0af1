/*
 * Tests ViewerDrone, which finds a serving drone through NSD service discovery and then opens
 * telemetry and video links to it. ShadowNsdManager runs no network, so findOnThisMachine calls
 * the viewer's own discovery and resolve listeners with a service resolved to 127.0.0.1. The
 * server is either a real Drone running its viewer server or bare ServerSockets on 8123 and 8124.
 * The tests check the states posted through HSNotificationCenter, and that disconnect or a stopped
 * server leaves the threads and the multicast lock cleared.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;

import com.galbetor.foundation.util.HSNotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerDroneTest {
	/** The network: the viewers' discovery finds the registered service, which resolves to this machine. */
	static void findOnThisMachine(ShadowNsdManager nsd, NsdServiceInfo registered) throws Exception {
		// Tells every discovery listener for the type that the service was found, then idles so
		// that a resolve request made in response is registered before the resolve listeners are
		// read.
		for (NsdManager.DiscoveryListener listener : nsd.getDiscoveryListeners(registered.getServiceType()))
			listener.onServiceFound(registered);
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh info object carries the host, which the registered info does not set.
		NsdServiceInfo resolved = new NsdServiceInfo();
		resolved.setServiceName(registered.getServiceName());
		resolved.setServiceType(registered.getServiceType());
		resolved.setHost(InetAddress.getByName("127.0.0.1"));
		resolved.setPort(registered.getPort());
		for (NsdManager.ResolveListener listener : nsd.getResolveListeners(registered))
			listener.onServiceResolved(resolved);
	}

	@Test
	public void viewerFindsTheServerThroughNsdAndGetsItsTelemetryAndVideoUntilStop() throws Exception {
		final Drone server = new MavicProDrone();
		// Telemetry values set on the server, which the viewer must later report the same.
		server.telemetry.setValue(28, 42.5);
		server.telemetry.setValue(2, 76);
		// Registers the service through registrationListener, which the test later uses to look it
		// up.
		server.startViewerServer();

		final ViewerDrone viewer = new ViewerDrone();
		final ByteArrayOutputStream video = new ByteArrayOutputStream();
		viewer.setEventListener(new Drone.EventListener() {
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
		try {
			NsdManager nsdManager = (NsdManager) App.getContext().getSystemService(Context.NSD_SERVICE);
			ShadowNsdManager nsd = Shadow.extract(nsdManager);
			NsdServiceInfo registered = nsd.getRegisteredServiceInfo(server.registrationListener);
			assertEquals("_dronevr._tcp.", registered.getServiceType());

			final List<Object> posted = new ArrayList<Object>();
			// Records only the states whose sender is the viewer, so states posted by the server
			// are not counted.
			HSNotificationCenter.getInstance().addObserver("DRONE_STATE_CHANGED_NOTIFICATION", new HSNotificationCenter.Listener() {
				@Override
				public void onNotification(Object sender, Object key, Object obj) {
					if (sender == viewer)
						posted.add(key);
				}
			}, null, null, this);
			// the network: the viewer's discovery finds the registered service, which resolves to this machine
			viewer.connect();
			// connect posts CONNECTING at once, before any discovery result.
			assertEquals(Drone.State.CONNECTING, posted.get(0));
			findOnThisMachine(nsd, registered);

			// Waits for both the viewer to be CONNECTED and the server to hold a data connection,
			// so the broadcast has a receiver.
			DjiTesting.waitFor(() -> viewer.getState() == Drone.State.CONNECTED && !server.dataConnections.isEmpty());
			assertEquals(Drone.State.CONNECTED, viewer.getState());
			final byte[] chunk = new byte[12000];
			Arrays.fill(chunk, (byte) 0x5a);
			server.broadcastVideo(chunk, chunk.length);

			// Waits until the whole 12000-byte chunk and the telemetry value have both arrived.
			DjiTesting.waitFor(() -> video.size() == chunk.length && Math.abs(viewer.getTelemetry().getValue(28) - 42.5) < 0.01);
			synchronized (video) {
				assertArrayEquals(chunk, video.toByteArray());
			}
			assertEquals(42.5, viewer.getTelemetry().getValue(28), 0.01);
			assertEquals(76, viewer.getTelemetry().getValue(2), 1e-9);
			// the served model picks the init frame: a grey H.264 keyframe
			assertEquals(9, viewer.droneType);
			byte[] frame = viewer.readFrame();
			// 0, 0, 0, 1 is the H.264 Annex B start code.
			assertArrayEquals(new byte[] { 0, 0, 0, 1 }, Arrays.copyOf(frame, 4));
			assertTrue(frame.length > 100);

			// the server sends a telemetry line per update interval
			try (Socket client = new Socket("127.0.0.1", registered.getPort())) {
				BufferedReader lines = new BufferedReader(new InputStreamReader(client.getInputStream()));
				lines.readLine();
				lines.readLine();
				long start = System.currentTimeMillis();
				int count = 0;
				for (; System.currentTimeMillis() - start < 2000; count++)
					lines.readLine();
				assertTrue(count + " lines", count <= 2000 / server.getUpdateInterval() + 1);
			}

			// Stopping the server drops the viewer to FAILED, sets the connection count to -1 and
			// unregisters the service.
			server.stopViewerServer();
			DjiTesting.waitFor(() -> viewer.getState() == Drone.State.FAILED && server.getConnectionCount() == -1);
			assertEquals(Drone.State.FAILED, viewer.getState());
			assertEquals(-1, server.getConnectionCount());
			assertNull(nsd.getRegisteredServiceInfo(server.registrationListener));
		} finally {
			// Runs even when an assertion fails, so no server port or viewer thread carries over
			// into later tests.
			server.stopViewerServer();
			viewer.disconnect();
		}
	}

	@Test
	public void aServiceWithNothingListeningEndsFailedNotConnected() throws Exception {
		int port;
		// The port of a socket that is already closed, so nothing listens there.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		NsdServiceInfo stale = new NsdServiceInfo();
		stale.setServiceName("DroneVR");
		stale.setServiceType("_dronevr._tcp.");
		stale.setPort(port);

		final ViewerDrone viewer = new ViewerDrone();
		final List<Object> posted = DjiTesting.statesPostedBy(viewer);
		try {
			viewer.connect();
			findOnThisMachine(Shadow.extract(App.getContext().getSystemService(Context.NSD_SERVICE)), stale);
			// both links fail; the connecting thread then wakes
			DjiTesting.waitFor(() -> Collections.frequency(posted, Drone.State.FAILED) == 2);
			// Gives a late CONNECTED time to appear before checking there was none.
			Thread.sleep(500);
			assertEquals(Drone.State.FAILED, viewer.getState());
			assertFalse(posted.contains(Drone.State.CONNECTED));
		} finally {
			viewer.disconnect();
		}
	}

	@Test
	public void disconnectWhileTheLinksWaitToRedialEndsThemAndTheStatesComeFromTheViewer() throws Exception {
		final ViewerDrone viewer = new ViewerDrone();
		final List<Object> posted = DjiTesting.statesPostedBy(viewer);
		InetAddress local = InetAddress.getByName("127.0.0.1");
		// Only 8123 is advertised; the video link is accepted on 8124.
		try (ServerSocket telemetry = new ServerSocket(8123, 5, local); ServerSocket video = new ServerSocket(8124, 5, local)) {
			telemetry.setSoTimeout(5000);
			video.setSoTimeout(5000);
			NsdServiceInfo service = new NsdServiceInfo();
			service.setServiceName("DroneVR");
			service.setServiceType("_dronevr._tcp.");
			service.setPort(8123);
			viewer.connect();
			findOnThisMachine(Shadow.extract(App.getContext().getSystemService(Context.NSD_SERVICE)), service);
			// the server drops both links at once: each waits a second before it dials again
			telemetry.accept().close();
			video.accept().close();
			DjiTesting.waitFor(() -> posted.contains(Drone.State.CONNECTED));
			assertTrue(posted.contains(Drone.State.CONNECTED));
			// TIMED_WAITING shows both threads sleeping before they dial again.
			DjiTesting.waitFor(() -> viewer.telemetryThread.getState() == Thread.State.TIMED_WAITING && viewer.videoThread.getState() == Thread.State.TIMED_WAITING);

			viewer.disconnect();
			// disconnect must end both waiting threads and clear the fields, posting FAILED on the
			// way.
			DjiTesting.waitFor(() -> viewer.telemetryThread == null && viewer.videoThread == null);
			assertNull(viewer.telemetryThread);
			assertNull(viewer.videoThread);
			assertTrue(posted.contains(Drone.State.FAILED));
		} finally {
			viewer.disconnect();
		}
	}

	@Test
	public void aDiscoveryThatCannotStartEndsFailed() throws Exception {
		final ViewerDrone viewer = new ViewerDrone();
		final List<Object> posted = DjiTesting.statesPostedBy(viewer);
		try {
			viewer.connect();
			NsdManager nsdManager = (NsdManager) App.getContext().getSystemService(Context.NSD_SERVICE);
			ShadowNsdManager nsd = Shadow.extract(nsdManager);
			NsdManager.DiscoveryListener listener = nsd.getDiscoveryListeners("_dronevr._tcp.").get(0);
			// as the system does, the listener is dropped before it hears that discovery could not start
			nsdManager.stopServiceDiscovery(listener);
			listener.onStartDiscoveryFailed("_dronevr._tcp.", NsdManager.FAILURE_INTERNAL_ERROR);

			DjiTesting.waitFor(() -> posted.contains(Drone.State.FAILED));
			assertEquals(Drone.State.FAILED, viewer.getState());
			assertTrue(posted.contains(Drone.State.FAILED));
			// A failed discovery releases the multicast lock and clears the field.
			assertNull(viewer.multicastLock);
		} finally {
			viewer.disconnect();
		}
	}
}
