/*
 * Eager singleton that reports whether the device can reach a network and, when it cannot, reads
 * the Wi-Fi state and may ask the user to turn Wi-Fi on. test and askUser store the context that
 * check, connectionFound and enableWIFIDialog then use, so connectionFound needs one of those
 * calls first. The Wi-Fi loops read the state at most maxTries times with no wait between reads.
 * The dialog is posted to the main looper, so it can be raised from any thread.
 */
package com.synotor.qqmkids.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.synotor.qqmkids.classes.App;

public class TestConnection {
	private static TestConnection instance= new TestConnection();

	private Context ctx;
	private boolean stateOk = false;
	/**
	 * Upper bound on Wi-Fi state reads per loop; in practice only DISABLING and UNKNOWN states
	 * repeat.
	 */
	private final int maxTries = 10;

	private TestConnection () {
	}

	public static TestConnection Instance() {
		return instance;
	}

	public boolean test(Context ctx) {
		return test(ctx, true);
	}

	/**
	 * pergunta false only suppresses the dialog; the returned value is the same.
	 */
	public boolean test(Context ctx, boolean pergunta) {
		this.ctx = ctx;

		return check(pergunta);
	}

	/**
	 * Returns true when a network is active, or when Wi-Fi is enabled and associated with a
	 * network; otherwise false. DISABLED, ENABLING and enabled-but-unassociated all set stateOk
	 * and leave the loop at once with false. DISABLING or UNKNOWN is read again, up to 10 times,
	 * then false.
	 */
	private boolean check(boolean pergunta) {
		boolean save = true;

		if (!connectionFound())
		{
			WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

			stateOk = false;
			int mTries = 0;

			while(!stateOk && mTries < maxTries){
				switch(wifiManager.getWifiState()){
				case WifiManager.WIFI_STATE_DISABLED:
					if (pergunta) {
						enableWIFIDialog();
					}
					stateOk = true;
					break;

				case WifiManager.WIFI_STATE_ENABLING:
					mTries++;
					stateOk = true;
					break;

				case WifiManager.WIFI_STATE_ENABLED:
					stateOk = true;

					// A network id of -1 means Wi-Fi is not associated with any configured
					// network.
					if (wifiManager.getConnectionInfo().getNetworkId()==-1) mTries++;
					else return save;
					break;

				case WifiManager.WIFI_STATE_DISABLING:
				case WifiManager.WIFI_STATE_UNKNOWN:
				default:
					stateOk = false;
					mTries++;
					break;
				}
			}

			// Sem rede ativa nem Wi-Fi associado a uma rede
			save = false;
		}

		return save;
	}

	/**
	 * True for an active network that is connected or still connecting; getActiveNetworkInfo gives
	 * null when there is none.
	 */
	public boolean connectionFound() {
		@SuppressLint("MissingPermission") ConnectivityManager cm =
				(ConnectivityManager) ctx.getSystemService(Context.
						CONNECTIVITY_SERVICE);

		@SuppressLint("MissingPermission") NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Asks, on the main looper and over the stored context, whether to turn Wi-Fi on: yes opens
	 * the Wi-Fi settings.
	 */
	private void enableWIFIDialog() {
		// A final copy keeps the dialog on this call's context even if a later test or askUser
		// replaces ctx before the post runs.
		final Context dialogCtx = ctx;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(dialogCtx)
						.setMessage(App.getMyString("pergunta_ligar_wifi"))
						.setPositiveButton(App.getMyString("sim"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialogCtx.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							}
						})
						.setNegativeButton(App.getMyString("nao"), null)
						.show();
			}
		});
	}

	/**
	 * Runs the same Wi-Fi loop as check, without first checking connectivity. It always offers the
	 * dialog when Wi-Fi is disabled and returns nothing.
	 */
	public void askUser(Context ctx) {
		this.ctx = ctx;

		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

		stateOk = false;
		int mTries = 0;

		while(!stateOk && mTries < maxTries){
			switch(wifiManager.getWifiState()){
			case WifiManager.WIFI_STATE_DISABLED:
				enableWIFIDialog();
				stateOk = true;
				break;

			case WifiManager.WIFI_STATE_ENABLING:
				mTries++;
				stateOk = true;
				break;

			case WifiManager.WIFI_STATE_ENABLED:
				stateOk = true;

				if (wifiManager.getConnectionInfo().getNetworkId()==-1) mTries++;
				else return;
				break;

			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_UNKNOWN:
			default:
				stateOk = false;
				mTries++;
				break;
			}
		}
	}
}
