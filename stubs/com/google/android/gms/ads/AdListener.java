/*
 * Stand-in for the ad listener: the app overrides onAdClosed only.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
