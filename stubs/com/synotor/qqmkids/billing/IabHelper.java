/*
 * Stand-in for the in-app billing helper: no store is contacted and callbacks run at once, on the
 * caller's thread. Setup succeeds; the one product offered is PRODUTO, not owned; a purchase fails.
 */
package com.synotor.qqmkids.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

	public static final String PRODUTO = "com.synotor.qqmkids.ads";

	private boolean debug = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String chavePublica) {
	}

	public void enableDebugLogging(boolean debug) {
		this.debug = debug;
	}

	private void log(String msg) {
		if (debug)
			Log.d("IabHelper", msg);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		log("startSetup");
		listener.onIabSetupFinished(new IabResult(true, "Setup concluído"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (querySkuDetails && moreSkus != null && moreSkus.contains(PRODUTO))
			inv.detalhes.put(PRODUTO, new SkuDetails("Remover publicidade", "Jogo sem anúncios", "0,99 €"));
		log("queryInventory");
		listener.onQueryInventoryFinished(new IabResult(true, "Inventário obtido"), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		log("launchPurchaseFlow " + sku + " falhou");
		listener.onIabPurchaseFinished(new IabResult(false, "Compra não concluída: não há loja"), null);
	}

	/** No purchase flow of this stand-in waits for an activity result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		log("dispose");
	}
}
