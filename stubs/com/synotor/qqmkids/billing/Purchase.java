/*
 * Stand-in for the in-app billing helper's purchase: no purchase is ever made here, so there is
 * no sku to give.
 */
package com.synotor.qqmkids.billing;

public class Purchase {

	public String getSku() {
		return null;
	}
}
