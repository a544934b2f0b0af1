/*
 * Checks the drone registry singleton: the fixed order of its listed drones by model id, that
 * createDrone builds a new drone for each known type and null for an unknown one, and which
 * purchase products a freshly made registry marks as free.
 */
package com.galbetor.dronevr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.galbetor.foundation.util.HSPurchaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DroneRegistryTest {
	@Test
	public void listsTheDronesInOrder() {
		Drone[] drones = DroneRegistry.getInstance().getDrones();
		int[] ids = new int[drones.length];
		for (int i = 0; i < drones.length; i++)
			ids[i] = drones[i].getModel().id;
		// The order is fixed, and id 12 appears twice, in seventh place and second to last.
		assertArrayEquals(new int[] { 18, 17, 15, 16, 9, 14, 12, 10, 5, 2, 3, 7, 6, 8, 11, 4, 200, 201, 12, 1 }, ids);
	}

	@Test
	public void createsAFreshDroneForEachTypeAndNoneForAnUnknownType() {
		int[] types = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16, 17, 18, 100, 200, 201 };
		for (int type : types) {
			Drone drone = DroneRegistry.getInstance().createDrone(type);
			assertEquals(type, drone.getModel().id);
			// Two calls with the same type never return the same object.
			assertNotSame(drone, DroneRegistry.getInstance().createDrone(type));
		}
		// the Mavic Air under its other number
		assertEquals(MavicAirDrone.class, DroneRegistry.getInstance().createDrone(13).getClass());
		// 99 is not a known type, so createDrone gives null.
		assertNull(DroneRegistry.getInstance().createDrone(99));
	}

	@Test
	public void makesTheViewerTelloAndPhantom2VisionFree() throws Exception {
		// a registry made now, on this test's unpaid purchase manager
		DjiTesting.renew(DroneRegistry.class, "INSTANCE");

		List<String> free = Arrays.asList("com.galbetor.dronevr.viewer", "com.galbetor.dronevr.tello", "com.galbetor.dronevr.phantom2v");
		// Free products get an expiry of Long.MAX_VALUE; every other product stays at 0, unpaid.
		for (HSPurchaseManager.ProductInfo product : App.purchaseManager.getProducts().values())
			assertEquals(product.productId, free.contains(product.productId) ? Long.MAX_VALUE : 0L, product.entitlementExpiry);
	}
}
