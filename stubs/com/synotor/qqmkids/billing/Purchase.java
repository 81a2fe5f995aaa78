/*
 * Stand-in for the in-app billing helper's purchase: only the sku.
 */
package com.synotor.qqmkids.billing;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
