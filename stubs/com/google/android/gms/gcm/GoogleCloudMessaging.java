/*
 * Stand-in for the push service client: register makes up a registration id from a random UUID;
 * nothing is contacted.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context ctx) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}
}
