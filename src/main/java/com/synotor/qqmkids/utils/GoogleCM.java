package com.synotor.qqmkids.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.Log;

import java.io.IOException;

/**
 * Registers the device for push messages once: the registration id is kept in SavedValues under
 * CHAVE_REGISTO and asked for again only while none is stored. register blocks, so it runs in an
 * AsyncTask off the main thread.
 */
public class GoogleCM {

	public static final String SENDER_ID = "000000000000";
	public static final String CHAVE_REGISTO = "gcm_registration_id";

	public static void regista(Context ctx) {
		if (!Utils.isEmptyDB(App.DB().getValue(CHAVE_REGISTO, true)))
			return;

		final Context appCtx = ctx.getApplicationContext();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return GoogleCloudMessaging.getInstance(appCtx).register(SENDER_ID);
				} catch (IOException e) {
					Log.e("GoogleCM", "Erro no registo: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String id) {
				if (id != null)
					App.DB().insertValue(id, CHAVE_REGISTO, true);
			}
		}.execute();
	}
}
