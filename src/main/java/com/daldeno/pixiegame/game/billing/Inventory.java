package com.daldeno.pixiegame.game.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of Skus and owned items mapped by item id.
 */
public class Inventory {
	/**
	 * Keyed by SKU, so adding details or a purchase for a SKU already present replaces the earlier
	 * entry.
	 */
	Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() { }

	/** Returns the SKUs of all owned items of the given type. */
	List<String> getSkusByType(String type) {
		List<String> result = new ArrayList<String>();
		for (Purchase p: purchases.values()) {
			if (p.getItemType().equals(type)) {
				result.add(p.getSku());
			}
		}
		return result;
	}

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		skuDetails.put(d.getSku(), d);
	}

	/**
	 * Returns the purchase of the given SKU, or null if it isn't owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
	
	public boolean hasDetails(String sku) {
		return skuDetails.containsKey(sku);
	}
}
