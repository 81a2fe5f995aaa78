/*
 * Stand-in for the analytics tracker: keeps and logs each hit it is given, sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;
	private final List<Map<String, String>> enviados = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context ctx) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public synchronized void send(Map<String, String> hit) {
		enviados.add(hit);
		Log.i("EasyTracker", "send " + hit);
	}

	public void activityStart(Activity act) {
		Log.i("EasyTracker", "activityStart " + act.getClass().getSimpleName());
	}

	public void activityStop(Activity act) {
		Log.i("EasyTracker", "activityStop " + act.getClass().getSimpleName());
	}

	/** The hits given to send, oldest first (the list itself, so a test may clear it). */
	public List<Map<String, String>> getEnviados() {
		return enviados;
	}
}
