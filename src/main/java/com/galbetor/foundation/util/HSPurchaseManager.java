package com.galbetor.foundation.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Entitlements per product. There is no store behind it: every product starts unpaid (expiry 0).
 */
public class HSPurchaseManager {
	/**
	 * An expiry of 0 is already in the past, so every product starts unusable until its expiry is
	 * set ahead of now.
	 */
	public static class ProductInfo {
		public final String productId;
		/** epoch ms until which the product may be used */
		public long entitlementExpiry;

		public ProductInfo(String productId) {
			this.productId = productId;
		}
	}

	private final Map<String, ProductInfo> products = new HashMap<String, ProductInfo>();

	public HSPurchaseManager(String... productIds) {
		// A repeated id keeps only its last entry.
		for (String productId : productIds)
			products.put(productId, new ProductInfo(productId));
	}

	/**
	 * The internal map itself, so changing an entry here changes it for every caller.
	 */
	public Map<String, ProductInfo> getProducts() {
		return products;
	}
}
