/*
 * Stand-in for the in-app billing helper's inventory: nothing is owned; the details of the
 * products asked for.
 */
package com.synotor.qqmkids.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, SkuDetails> detalhes = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) {
		return false;
	}

	public SkuDetails getSkuDetails(String sku) {
		return detalhes.get(sku);
	}
}
