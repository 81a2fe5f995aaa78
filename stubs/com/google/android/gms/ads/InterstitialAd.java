/*
 * Stand-in for the full-screen ad: fetches and shows nothing. loadAd marks it loaded; show() on a
 * loaded ad counts it in mostrados, marks it not loaded and calls the listener's onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	/** Ads shown in this process; a test may read it or set it back to 0. */
	public static int mostrados = 0;

	private String adUnitId;
	private AdListener listener;
	private boolean carregado = false;

	public InterstitialAd(Context ctx) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		carregado = true;
	}

	public boolean isLoaded() {
		return carregado;
	}

	public void show() {
		if (!carregado)
			return;
		carregado = false;
		mostrados++;
		Log.i("InterstitialAd", "show " + adUnitId);
		if (listener != null)
			listener.onAdClosed();
	}
}
