/*
 * Checks that a notification posted from a worker thread reaches an observer registered with a
 * main-looper Handler only once that looper runs, on that looper, with the poster as sender, the
 * posted 7 as key and the registration's data as payload, while the other name is not delivered.
 */
package com.galbetor.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HSNotificationCenterTest {
	@Test
	public void deliversOnTheObserversHandlerWithThePostedObjectAsKey() throws Exception {
		final List<Object[]> received = new ArrayList<Object[]>();
		final Object owner = new Object();
		HSNotificationCenter.getInstance().addObserver("TEST_NOTIFICATION", new HSNotificationCenter.Listener() {
			@Override
			public void onNotification(Object sender, Object key, Object obj) {
				received.add(new Object[] { sender, key, obj, Looper.myLooper() });
			}
		}, new Handler(Looper.getMainLooper()), "observer data", owner);

		final Object sender = new Object();
		Thread poster = new Thread(new Runnable() {
			@Override
			public void run() {
				HSNotificationCenter.getInstance().postNotification("TEST_NOTIFICATION", 7, sender);
				HSNotificationCenter.getInstance().postNotification("OTHER_NOTIFICATION", 8, sender);
			}
		});
		poster.start();
		// Joining ensures both posts have finished, so the empty list shows that delivery waits
		// for the looper rather than racing the poster.
		poster.join();
		assertTrue("delivered only when the observer's looper runs", received.isEmpty());

		// Idling runs the messages Robolectric holds queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		assertSame(sender, received.get(0)[0]);
		assertEquals(7, received.get(0)[1]);
		assertEquals("observer data", received.get(0)[2]);
		assertSame(Looper.getMainLooper(), received.get(0)[3]);
	}
}
