/*
 * Singleton holding the drone models offered to the user, and a factory that builds a fresh drone
 * from a numeric type. The constructor fills the list in display order and sets the entitlement
 * expiry of three purchase products to Long.MAX_VALUE. App.purchaseManager must already hold those
 * products when the class is first touched, or the cast chain throws. getDrones copies the list
 * out, and removeLegacyDrone drops the first AioDrone from it.
 */
package com.galbetor.dronevr;

import com.galbetor.foundation.util.HSPurchaseManager;

import java.util.ArrayList;
import java.util.Arrays;

public class DroneRegistry {
	private static DroneRegistry INSTANCE = new DroneRegistry();

	public static DroneRegistry getInstance() {
		return INSTANCE;
	}

	private ArrayList<Drone> drones;

	public Drone[] getDrones() {
		// A new array each call, so callers cannot change the list through it; the Drone objects
		// themselves are shared.
		return drones.toArray(new Drone[drones.size()]);
	}

	/**
	 * Returns an instance separate from those in the list; an unknown type is logged and gives
	 * null, so callers must check. Types 12 and 13 both build MavicAirDrone.
	 */
	public Drone createDrone(int droneType) {
		Drone drone = null;
		switch(droneType) {
			case 1:
				drone = new Phantom2VDrone();
				break;
			case 4:
				drone = new Inspire1Drone();
				break;
			case 2:
				drone = new Phantom3AdvancedDrone();
				break;
			case 3:
				drone = new Phantom3ProDrone();
				break;
			case 5:
				drone = new Phantom3StandardDrone();
				break;
			case 6:
				drone = new Phantom4Drone();
				break;
			case 7:
				drone = new Phantom4KDrone();
				break;
			case 8:
				drone = new Phantom4ProDrone();
				break;
			case 11:
				drone = new Phantom4AdvancedDrone();
				break;
			case 9:
				drone = new MavicProDrone();
				break;
			case 10:
				drone = new SparkDrone();
				break;
			case 100:
				drone = new RaspiDrone();
				break;
			case 200:
				drone = new AioDrone();
				break;
			case 13:
				drone = new MavicAirDrone();
				break;
			case 16:
				drone = new MavicAir2Drone();
				break;
			case 17:
				drone = new MavicAir2SDrone();
				break;
			case 14:
				drone = new Mavic2Drone();
				break;
			case 15:
				drone = new MavicMiniDrone();
				break;
			case 18:
				drone = new MavicMini2Drone();
				break;
			case 12:
				drone = new MavicAirDrone();
				break;
			case 201:
				drone = new ViewerDrone();
				break;
			default:
				App.log.severe("Failed to create unkown drone type: " + droneType);
				break;
		}
		return drone;
	}

	public void removeLegacyDrone() {
		for (Drone drone : drones) {
			if (drone instanceof AioDrone) {
				// The break right after remove ends the for-each before its iterator advances
				// again, which avoids ConcurrentModificationException; only the first AioDrone
				// goes.
				drones.remove(drone);
				break;
			}
		}
	}

	private DroneRegistry() {
		// This order is the order getDrones returns; MavicAirDrone appears twice as separate
		// instances.
		drones = new ArrayList<Drone>(Arrays.asList(new Drone[] {
				new MavicMini2Drone(),
				new MavicAir2SDrone(),
				new MavicMiniDrone(),
				new MavicAir2Drone(),
				new MavicProDrone(),
				new Mavic2Drone(),
				new MavicAirDrone(),
				new SparkDrone(),
				new Phantom3StandardDrone(),
				new Phantom3AdvancedDrone(),
				new Phantom3ProDrone(),
				new Phantom4KDrone(),
				new Phantom4Drone(),
				new Phantom4ProDrone(),
				new Phantom4AdvancedDrone(),
				new Inspire1Drone(),
				new AioDrone(),
				new ViewerDrone(),
                new MavicAirDrone(),
				new Phantom2VDrone()
		}));

        // viewer, tello and phantom2v products never expire
        ((HSPurchaseManager.ProductInfo) App.purchaseManager.getProducts().get("com.galbetor.dronevr.viewer")).entitlementExpiry = Long.MAX_VALUE;
		((HSPurchaseManager.ProductInfo) App.purchaseManager.getProducts().get("com.galbetor.dronevr.tello")).entitlementExpiry = Long.MAX_VALUE;
		((HSPurchaseManager.ProductInfo) App.purchaseManager.getProducts().get("com.galbetor.dronevr.phantom2v")).entitlementExpiry = Long.MAX_VALUE;
	}
}
