/*
 * Stand-in for the in-app billing helper: no store is contacted and callbacks run at once, on the
 * caller's thread. Setup succeeds; the one product offered is PRODUTO, not owned; a purchase fails.
 * Only a test may call marcaComprado: the sku then counts as owned and its purchase succeeds.
 */
package com.synotor.qqmkids.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

	public static final String PRODUTO = "com.synotor.qqmkids.ads";

	private static final Set<String> comprados = new HashSet<String>();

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

	/** For tests only: the sku counts as owned from now on. */
	public static synchronized void marcaComprado(String sku) {
		comprados.add(sku);
	}

	/** For tests only: nothing counts as owned any more. */
	public static synchronized void limpaCompras() {
		comprados.clear();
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
		synchronized (IabHelper.class) {
			inv.comprados.addAll(comprados);
		}
		if (querySkuDetails && moreSkus != null && moreSkus.contains(PRODUTO))
			inv.detalhes.put(PRODUTO, new SkuDetails("Remover publicidade", "Jogo sem anúncios", "0,99 €"));
		log("queryInventory " + inv.comprados);
		listener.onQueryInventoryFinished(new IabResult(true, "Inventário obtido"), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		boolean comprado;
		synchronized (IabHelper.class) {
			comprado = comprados.contains(sku);
		}
		log("launchPurchaseFlow " + sku + (comprado ? " comprado" : " falhou"));
		if (comprado)
			listener.onIabPurchaseFinished(new IabResult(true, "Compra concluída"), new Purchase(sku));
		else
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
