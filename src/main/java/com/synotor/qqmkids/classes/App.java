/*
 * Holds process-wide game state in static fields: the current question index, the question list
 * with its spare questions, and the help-option flags. It also holds a lazily opened database
 * adapter, the background-music singleton, the in-app billing helper and an interstitial ad.
 * onCreate opens the database, configures the image loader, starts music when the stored
 * "isMusicaOn" value is "1", resets both age selections and then starts billing setup. Billing's
 * asynchronous inventory query stores "mostraPublicidade" as "0" when the ad product is owned, or
 * "1" when it is not. The ad methods load and show ads only while that value isn't "0". Static
 * helpers resolve strings and drawables by name, preferring language-suffixed or tablet variants.
 */
package com.synotor.qqmkids.classes;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.synotor.qqmkids.R;
import com.synotor.qqmkids.billing.IabHelper;
import com.synotor.qqmkids.billing.IabResult;
import com.synotor.qqmkids.billing.Inventory;
import com.synotor.qqmkids.billing.Purchase;
import com.synotor.qqmkids.billing.SkuDetails;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.DBAdapter;
import com.synotor.qqmkids.utils.PopUp;
import com.synotor.qqmkids.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

	public static final boolean isDebug = false;

	/**
	 * Each of these picks its value from isDebug at compile time; with isDebug false they are 20,
	 * 15 and 70.
	 */
	public static final int TEMPO_MAXIMO = isDebug ? 60 : 20;
	public static final int NUMERO_PERGUNTAS = isDebug ? 1 : 15;
	public static final int PONTUACAO_MAXIMA = 100;
	public static final int PERCENTAGEM_MAXIMA = isDebug ? 10 : 70;
	public static final boolean MOSTRA_IDADES = false;
	/**
	 * mostraPublicidade sets mostrouPublicidade on the first ad it shows, and refuses to show
	 * another while the flag stays true.
	 */
	public static boolean primeiraVez = true, mostrouPublicidade = false;
	/**
	 * Index into Perguntas; getPerguntaAtual returns null once it reaches or passes the list size.
	 */
	public static int PerguntaAtual;
	/**
	 * Perguntas is the playable list; PerguntasTroca receives the three questions that
	 * getPerguntas takes out of it.
	 */
	public static ArrayList<Pergunta> Perguntas = null, PerguntasTroca = null;
	public static String PontosAtuais;

	public static boolean is5050Disponivel = true, isTrocaDisponivel = true, isPublicoDisponivel = true, isTelefoneDisponivel = true;

	/**
	 * Set in onCreate; the static helpers dereference it, so they depend on onCreate having run
	 * first.
	 */
	protected static App instance;
	protected static InterstitialAd interstitial;
	protected static DBAdapter db;
	private MusicaFundo Musica;
	private Context ctx;

	@Override
	public synchronized void onCreate() {
		super.onCreate();
		// Assigned before MusicaFundo is first touched, because that class's static initialiser
		// builds a player through App.getContext(), which reads instance.
		App.instance = this;

		instance.Musica = MusicaFundo.getInstance();

		// Opened eagerly here; DB() only creates and opens a new adapter when db is null.
		db = new DBAdapter(this);
		db.open();

		// The memory cache is 10485760 bytes (10 MB), the disc cache is 100 MB, and loading uses
		// 10 threads, with in-memory images limited to 480x800.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(480, 800)
		.enableLogging()
		.memoryCacheSize(10485760)
		.discCacheSize(100 * 1024 * 1024)
		.threadPoolSize(10)
		.build();

		ImageLoader.getInstance().init(config);

		// Music starts only when the stored value is exactly "1"; any other value leaves it
		// silent.
		if (DB().getValue("isMusicaOn", true).equals("1"))
			instance.Musica.start();

		// insertValue takes the value first and the key second, so both age selections are reset
		// to "0" on every process start.
		DB().insertValue("0", "IdadeSelecionada");
		DB().insertValue("0", "IdadeConquistasSelecionada");
		
		// Runs after the database is open, because the billing callbacks write their result
		// through DB().
		setUpInApp(this);
	}

	/**
	 * Null before setup and after unbindHelper; iniciaCompra and activityResult check for null
	 * before using it.
	 */
	static IabHelper mHelper;
	private static void setUpInApp(Context ctx){
		// The public key passed here is produced by Utils.desencriptaValor during class
		// initialisation.
		mHelper = new IabHelper(ctx, GP_B64);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.e("InApp", "Problem setting up In-app Billing: " + result);
				} else {
					Log.e("InApp", "Sucesso");
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							// When the query fails, the previously stored value decides: "0"
							// releases the helper, and anything else fetches product details so a
							// purchase stays possible.
							if (result.isFailure()) {
								if (DB().getValue("mostraPublicidade", true).equals("0"))
									unbindHelper();
								else
									obtemDetalhesInApp();
							} else if (inventory.hasPurchase(SKU_AD)) {
								DB().insertValue("0", "mostraPublicidade", true);
								unbindHelper();
							}  else {
								// The product is not owned, so ads are switched on and its details
								// are fetched for the purchase popup.
								DB().insertValue("1", "mostraPublicidade", true);
								obtemDetalhesInApp();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Queries again with product details for SKU_AD. On success it fills inAppProduct, which
	 * iniciaCompra needs; on failure inAppProduct keeps its previous value.
	 */
	static void obtemDetalhesInApp(){
		List<String> additionalSkuList = new ArrayList<String>();
		additionalSkuList.add(SKU_AD);
		mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				if (!result.isFailure()) {
					inAppProduct = inv.getSkuDetails(SKU_AD);
				}
			}
		});
	}

	/**
	 * Disposes the helper and clears it; a second call finds mHelper null and only reassigns null.
	 */
	public static void unbindHelper(){
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	private static final String GP_B64 = Utils.desencriptaValor("GSskL3/CsFQcFRoLP1YLES0zZzYvPBJ8YmsJDAgXGxcAFRdTCm4eDRlYBhUgGFsVEhIRLHcJNCceIhkTDRVkXBw6ATpnZwYDNxx4Lx08NgYiYHcnPmUxbC4tKEkQfW4DPmguGwAFQRJ2Zgs9ZxUKJBUiMQMoGzlQGhwwczpWeg4DIlUfEzs6BnsENwgkGQ0TdDMscBIYLyA/fXAxeGsibwZjYQNmFwwCOCAlHi8yMVEeYwgkZTR2FHE9bGZ2MTEhfBEMMQ4xDXF2Hi11HB8AGwU2cxYwHER/IDg+LjERISIdJTwpdC8odCU5OTsMTQ8ELyB7F3YEaBxXLy8IPzlhAxo5HXl3bB90LGcsMRQgeTN1GXFyXjkXYmwSKWYyZ25XPzk3OzJTCmMGHzNsAj1nJ18WOicJPDkQCzwgVhpuNS11IwIzFzp9LTUuJSlaMHUHMBstLgIOPy8eBBc6P3wSJwNjegsgeGUHdwkfLxYpGTg6OxJSPRIkAGtjLDR7ZVgYM28zB2E1IGBpEBQhDwIbfzMIJSdxIA40FCFmGBEqYRQoAQIJLWkvGQQeCFgXPzAjIXg=");

	public static  final String SKU_AD = "com.synotor.qqmkids.ads";

	/**
	 * Stays null until obtemDetalhesInApp succeeds.
	 */
	public static SkuDetails inAppProduct = null;

	/**
	 * Request code for the purchase activity; activityResult hands the matching result back to the
	 * helper.
	 */
	private static final int IN_APP_BILLING_CODE = 159753;

	/**
	 * With both the helper and product details ready, shows a yes/no popup reading
	 * "title\ndescription (price)"; otherwise shows a one-button error. Choosing yes starts the
	 * purchase flow for SKU_AD.
	 */
	public static void iniciaCompra(final Activity act){
		if (mHelper != null && inAppProduct != null){
			PopUp.showPopUp(act, PopUp.POPUP_DOIS_BOTOES);
			PopUp.setMensagem(inAppProduct.getTitle() + "\n"+inAppProduct.getDescription()+ " ("+inAppProduct.getPrice()+")");
			PopUp.setTextBotao(App.getMyString("sim"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
					mHelper.launchPurchaseFlow(act, SKU_AD, IN_APP_BILLING_CODE, new IabHelper.OnIabPurchaseFinishedListener() {

						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result.isFailure()) {
								Log.d("InApp", "Error purchasing: " + result);
								PopUp.showPopUp(act, PopUp.POPUP_UM_BOTAO);
								PopUp.setMensagem(App.getMyString("erro_in_app"));
								PopUp.setTextBotao("Ok", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PopUp.hidePopUp();
									}
								}, PopUp.BOTAO_UM);
							} else if (info.getSku().equals(SKU_AD)) {
								// Storing "0" stops carregaPublicidade and mostraPublicidade from
								// handling ads. Releasing the helper makes later iniciaCompra
								// calls show the unavailable message.
								DB().insertValue("0", "mostraPublicidade", true);
								unbindHelper();
								PopUp.showPopUp(act, PopUp.POPUP_UM_BOTAO);
								PopUp.setMensagem(App.getMyString("publicidade_adquirida"));
								PopUp.setTextBotao("Ok", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PopUp.hidePopUp();
									}
								}, PopUp.BOTAO_UM);
							}
						}
					}, "");
				}
			}, PopUp.BOTAO_UM);
			PopUp.setTextBotao(App.getMyString("nao"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
				}
			}, PopUp.BOTAO_DOIS);
		}else{
			PopUp.showPopUp(act, PopUp.POPUP_UM_BOTAO);
			PopUp.setMensagem(App.getMyString("erro_in_app_nao_disponivel"));
			PopUp.setTextBotao("Ok", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
				}
			}, PopUp.BOTAO_UM);
		}
	}

	/**
	 * Returns true only when a helper exists and it consumed the result; the purchase listener in
	 * iniciaCompra receives the outcome through this call.
	 */
	public static boolean activityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null) return false;
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			return false;
		}
		else {
			return true;
		}
	}

	@Override
	public void onTerminate() {
		try {
			// Exceptions are swallowed so super.onTerminate still runs even if the player was
			// already released.
			instance.Musica.stop();
		} catch (Exception e) {
		}
		super.onTerminate();
	}

	/**
	 * Asks for at most one running task. Returns true only when its top activity belongs to
	 * another package; an empty task list gives false.
	 */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized so concurrent first callers share one adapter; it rebuilds from
	 * App.getContext() if db is null.
	 */
	public synchronized static DBAdapter DB() {
		if (db == null) { 
			db = new DBAdapter(App.getContext());
			db.open();
		}
		return db;
	}

	/**
	 * Builds a new child-directed interstitial on each call while ads are enabled; the listener
	 * clears the context stored for the ad once it closes.
	 */
	public static void carregaPublicidade(Context ctx) {
		if (!DB().getValue("mostraPublicidade", true).equals("0")) {
			interstitial = new InterstitialAd(ctx);
			interstitial.setAdUnitId(instance.getString(R.string.admob_id));

			interstitial.setAdListener(new AdListener() {
				public void onAdClosed() {
					if (App.instance.ctx != null) App.instance.ctx = null;
				}
			});

			AdRequest adRequest = new AdRequest.Builder()
			.tagForChildDirectedTreatment(true)
			.build();

			interstitial.loadAd(adRequest);
		}
	}

	/**
	 * Returns true when ads are disabled ("0") or when an ad is shown now. It returns false when
	 * no ad is loaded or one was already shown. For example, with ads on and an ad loaded, the
	 * first call shows it and returns true, and a second call returns false.
	 */
	public static boolean mostraPublicidade(Context ctx) {
		if (!DB().getValue("mostraPublicidade", true).equals("0")) {
			if (interstitial != null && interstitial.isLoaded()) {
				if (!mostrouPublicidade) {
					mostrouPublicidade = true;
					App.instance.ctx = ctx;
					interstitial.show();
				} else
					return false;
			} else
				return false;
		}
		return true;
	}

	/**
	 * Recreates the player reference if it was cleared; returns null before onCreate has set
	 * instance.
	 */
	public static MusicaFundo Musica() {
		if (instance != null) {
			if (instance.Musica == null)
				instance.Musica = MusicaFundo.getInstance();
			return instance.Musica;
		} else
			return null;
	}

	/**
	 * Reloads when forced, unset or empty. Copies indices 5, 11 and 17 into PerguntasTroca and
	 * removes them, so the database must supply at least 18 questions; 18 leaves 15, which matches
	 * NUMERO_PERGUNTAS.
	 */
	public static ArrayList<Pergunta> getPerguntas(boolean isNew) {
		if (isNew || Perguntas == null || Perguntas.size() == 0) {
			Perguntas = DB().getPerguntas();
			PerguntasTroca = new ArrayList<Pergunta>();

			PerguntasTroca.add(Perguntas.get(5));
			PerguntasTroca.add(Perguntas.get(11));
			PerguntasTroca.add(Perguntas.get(17));

			// Removes the highest index first: removing 5 first would shift item 11 to 10 and item
			// 17 to 16.
			Perguntas.remove(17);
			Perguntas.remove(11);
			Perguntas.remove(5);

		}
		return Perguntas;
	}

	public static Pergunta getPerguntaAtual() {
		if (Perguntas != null && Perguntas.size() > PerguntaAtual) return Perguntas.get(PerguntaAtual);
		else return null;
	}

	public static Resources getMyResources() {
		return instance.getResources();
	}

	public static Context getContext() {
		return instance.getBaseContext();
	}

	/**
	 * Returns the placeholder "Falta a string" when the lookup throws.
	 */
	public static String getMyString(int key) {
		String ret = "Falta a string";
		try {
			ret = instance.getString(key);
		} catch (Exception e) {
		}

		return ret;

	}

	/**
	 * First looks up key + "_" + DB().getLingua() and converts its HTML to plain text. For key
	 * "sim" and language L, the name looked up is "sim_L". An unknown name gives id 0, whose
	 * getString throws, so the bare key is tried without HTML conversion, and then the placeholder
	 * is returned.
	 */
	public static String getMyString(String key) {
		String ret = "Falta a string";
		try {			
			ret = Html.fromHtml(instance.getString(
					instance.getResources().getIdentifier(key + "_" + DB().getLingua(), "string", instance.getPackageName())
					)).toString();
		} catch (Exception e) {
			try {				
				ret = instance.getString(
						instance.getResources().getIdentifier(key, "string", instance.getPackageName())
						);
			} catch (Exception e2) {
			}
		}

		return ret;

	}

	/**
	 * On tablets it tries nome + "_tablet" first; the result is 0 when neither drawable exists.
	 */
	public static int getMyDrawable(String nome) {
		int resID;
		if (getMyResources().getBoolean(R.bool.isTablet)) {
			resID = getMyResources().getIdentifier(nome + "_tablet" , "drawable", getContext().getPackageName());
			if (resID != 0) {
				return resID;
			}
		}

		resID = getMyResources().getIdentifier(nome , "drawable", getContext().getPackageName());
		return resID;
	}
}
