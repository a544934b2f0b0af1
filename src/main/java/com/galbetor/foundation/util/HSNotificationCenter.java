/*
 * Keeps one shared list of observers, each with a name, a listener, an optional handler and an
 * object. postNotification calls every observer whose name equals the posted one, passing the
 * sender, the posted object as key and the observer's own object as obj.
 */
package com.galbetor.foundation.util;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Process-wide notification center. Observers register for a name and get each posted object
 * as the key of onNotification, delivered on the handler they registered with.
 */
public class HSNotificationCenter {
	public interface Listener {
		void onNotification(Object sender, Object key, Object obj);
	}

	private static class Observer {
		String name;
		Listener listener;
		Handler handler;
		Object object;
		Object owner;
	}

	private static final HSNotificationCenter INSTANCE = new HSNotificationCenter();

	private final ArrayList<Observer> observers = new ArrayList<Observer>();

	public static HSNotificationCenter getInstance() {
		return INSTANCE;
	}

	public synchronized void addObserver(String name, Listener listener, Handler handler, Object object, Object owner) {
		Observer observer = new Observer();
		observer.name = name;
		observer.listener = listener;
		observer.handler = handler;
		observer.object = object;
		observer.owner = owner;
		observers.add(observer);
	}

	public void postNotification(final String name, final Object object, final Object sender) {
		ArrayList<Observer> targets;
		synchronized (this) {
			// Copies the list under the lock and delivers outside it, so a listener may add
			// observers while it runs without deadlocking or changing the list being walked.
			targets = new ArrayList<Observer>(observers);
		}
		for (final Observer observer : targets) {
			if (!observer.name.equals(name))
				continue;
			Runnable delivery = new Runnable() {
				@Override
				public void run() {
					observer.listener.onNotification(sender, object, observer.object);
				}
			};
			// With no handler the listener runs at once on the posting thread.
			if (observer.handler != null)
				observer.handler.post(delivery);
			else
				delivery.run();
		}
	}
}
