/*
 * Stand-in for the in-app billing helper's inventory: the skus owned and the details of the
 * products asked for.
 */
package com.synotor.qqmkids.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Inventory {

	final Set<String> comprados = new HashSet<String>();
	final Map<String, SkuDetails> detalhes = new HashMap<String, SkuDetails>();

	public boolean hasPurchase(String sku) {
		return comprados.contains(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return detalhes.get(sku);
	}
}
