/*
 * Drives the main menu screen under Robolectric. Each test opens EcraPrincipalActivity through
 * abre, clicks its buttons, and then checks the results: popups, started intents, values saved in
 * App.DB(), media player states and the hits the tracker kept. The static helpers at the end read
 * a drawable's resource id, cut the network and read the latest share event, and semLigacao and
 * imagem are package-visible.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.MusicaFundo;
import com.synotor.qqmkids.utils.GoogleCM;
import com.synotor.qqmkids.utils.Utils;
import com.synotor.qqmkids.views.BolaView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu: start, sound buttons, share and remove ads. */
public class MenuTest extends TesteJogo {

	@Test
	public void arranqueMostraOMenuEAgendaAtualizacao() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);

		// Opening the menu is enough for all of this to hold: questions in the database, ads on,
		// the in-app product known, and the menu built from its layout.
		assertNotNull(App.DB().getPergunta(1));
		// With the true argument, getValue reads the second store of values, which is kept apart
		// from the one read without the flag.
		assertEquals("1", App.DB().getValue("mostraPublicidade", true));
		assertNotNull(App.inAppProduct);
		assertEquals(menu.getString(R.string.novo_jogo), texto(menu, R.id.btn_novoJogo));
		assertEquals(menu.getString(R.string.conquistas), texto(menu, R.id.btn_conquistas));
		assertEquals(R.drawable.img_principal_pt, imagem(menu.findViewById(R.id.img_principal)));
		// Only direct children of rl_root are counted, so a BolaView nested deeper would not reach
		// the 25.
		ViewGroup rl = (ViewGroup) menu.findViewById(R.id.rl_root);
		int bolas = 0;
		for (int i = 0; i < rl.getChildCount(); i++)
			if (rl.getChildAt(i) instanceof BolaView)
				bolas++;
		assertEquals(25, bolas);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 5);
		// The next update is stored as epoch milliseconds, five days after start-up. The 60000 ms
		// delta allows for the time between start-up and this line: a start at t saves t plus 5
		// days, and computing it here up to a minute later still matches.
		assertEquals(c.getTimeInMillis(), Long.parseLong(App.DB().getValue("proximo_update")), 60000);
		// Start-up must have saved a push registration id under this key in the second store.
		assertFalse(Utils.isEmptyDB(App.DB().getValue(GoogleCM.CHAVE_REGISTO, true)));
	}

	@Test
	public void sonsEMusicaTrocamValorEIcone() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		View sons = menu.findViewById(R.id.btn_sonsJogo), musica = menu.findViewById(R.id.btn_musicaFundo);
		// Game sounds start off, so the first click on each button turns it on.
		assertEquals(R.drawable.icn_sons_disabled, imagem(sons));

		// One click flips both the stored flag between "0" and "1" and the button's icon, so two
		// rounds of clicks return to the start.
		sons.performClick();
		musica.performClick();
		assertEquals("1", App.DB().getValue("isSonsJogoOn", true));
		assertEquals("1", App.DB().getValue("isMusicaOn", true));
		assertEquals(R.drawable.icn_sons, imagem(sons));
		assertEquals(R.drawable.icn_musica_fundo, imagem(musica));

		sons.performClick();
		musica.performClick();
		assertEquals("0", App.DB().getValue("isSonsJogoOn", true));
		assertEquals("0", App.DB().getValue("isMusicaOn", true));
		assertEquals(R.drawable.icn_sons_disabled, imagem(sons));
		assertEquals(R.drawable.icn_musica_fundo_disabled, imagem(musica));
	}

	/** A second game sound while the first plays, a player error, a stop during the fade-out. */
	@Test
	public void sonsSobrepostosErroEParagemDaMusica() throws Exception {
		// Every player the shadow creates reports 1500 ms, so a sound started at time 0 would
		// still be playing at 1000 ms, when the second sound starts.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// Both flags must be "1" for tocaSom and the background music to play.
		App.DB().insertValue("1", "isSonsJogoOn", true);
		App.DB().insertValue("1", "isMusicaOn", true);
		MusicaFundo musica = App.Musica();
		musica.tocaSom(MusicaFundo.SOM_TICK);
		MediaPlayer tick = leitor(musica, "somJogo");
		espera(1000);
		musica.tocaSom(MusicaFundo.SOM_CORRETO);
		MediaPlayer certo = leitor(musica, "somJogo");
		espera(600);
		// At 1600 ms the tick's player must be in END, which means released and not merely
		// completed. The second player started at 1000 ms and would finish at 2500 ms, so it is
		// still STARTED.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(certo).getState());

		// After an error on the music player, the field mp is read again because it may now hold a
		// different player, and that player must be playing.
		shadowOf(leitor(musica, "mp")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(leitor(musica, "mp")).getState());

		Throwable[] erro = new Throwable[1];
		Thread.UncaughtExceptionHandler antes = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler catches any exception thrown on another thread during pause and
		// stop, within the 200 ms of real sleep. The finally block puts the old handler back so
		// later tests see the usual one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> erro[0] = e);
		try {
			musica.pause();
			musica.stop();
			Thread.sleep(200);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(antes);
		}
		assertNull(erro[0]);
	}

	/**
	 * Reads a private player field by name. It throws if the field is absent, and a
	 * ClassCastException if the field holds something other than a MediaPlayer.
	 */
	private static MediaPlayer leitor(MusicaFundo musica, String campo) throws Exception {
		Field f = MusicaFundo.class.getDeclaredField(campo);
		f.setAccessible(true);
		return (MediaPlayer) f.get(musica);
	}

	@Test
	public void partilharPorEmailOuSms() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		View partilhar = menu.findViewById(R.id.btn_partilhar);
		partilhar.performClick();
		// With no app for smsto:, the popup has only two buttons, and the second one cancels.
		assertNull(popup().findViewById(R.id.btn_acao3));
		assertEquals(App.getMyString("cancelar"), texto(popup(), R.id.btn_acao2));
		carregaPopup(R.id.btn_acao2);
		assertNull(popup());

		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "sms";
		sms.activityInfo.name = "sms.Sms";
		// Registering an activity for the smsto: VIEW intent makes the app find an SMS handler.
		// The popup then offers Email on btn_acao1, SMS on btn_acao2 and cancel on btn_acao3.
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")), sms);
		partilhar.performClick();
		assertEquals(App.getMyString("partilha_pergunta"), textoPopup());
		assertEquals("SMS", texto(popup(), R.id.btn_acao2));
		carregaPopup(R.id.btn_acao1);
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		i = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, i.getAction());
		assertEquals("text/plain", i.getType());
		// The email text joins the phrase and the link with one newline, while the SMS body at the
		// later check uses two.
		assertEquals(App.getMyString("frase_sms_mail") + "\n" + App.getMyString("link_google_play"), i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Email", evento());

		partilhar.performClick();
		carregaPopup(R.id.btn_acao2);
		i = shadowOf(menu).getNextStartedActivity();
		assertEquals(Uri.parse("smsto:"), i.getData());
		assertEquals(App.getMyString("frase_sms_mail") + "\n\n" + App.getMyString("link_google_play"), i.getStringExtra("sms_body"));
		assertEquals("SMS", evento());

		partilhar.performClick();
		assertEquals(App.getMyString("cancelar"), texto(popup(), R.id.btn_acao3));
		carregaPopup(R.id.btn_acao3);
		assertNull(popup());
		// Every earlier intent was already taken, so null here means cancel started nothing.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	/** Wi-Fi off: the popup and the dialog that offers to turn it on; Wi-Fi on: the popup alone. */
	@Test
	public void partilharSemLigacaoAvisa() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		// semLigacao clears the active network and turns Wi-Fi off.
		semLigacao(menu);
		View partilhar = menu.findViewById(R.id.btn_partilhar);
		partilhar.performClick();
		corre();
		assertEquals(App.getMyString("erro_necessario_conexao"), textoPopup());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		carregaPopup(R.id.btn_acao1);

		((WifiManager) menu.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		partilhar.performClick();
		corre();
		assertEquals(App.getMyString("erro_necessario_conexao"), textoPopup());
		// Wi-Fi is on but there is still no active network, so the error popup comes back. The
		// dialog count stays at the single one shown before.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void removerPublicidade() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		View premium = menu.findViewById(R.id.btn_premium);
		premium.performClick();
		// The text is the product's title, then its description with its price in brackets. The
		// purchase flow always fails, so acao1 leads to the erro_in_app popup.
		assertEquals(App.inAppProduct.getTitle() + "\n" + App.inAppProduct.getDescription() + " (" + App.inAppProduct.getPrice() + ")", textoPopup());
		carregaPopup(R.id.btn_acao1);
		assertEquals(App.getMyString("erro_in_app"), textoPopup());
		carregaPopup(R.id.btn_acao1);

		App.inAppProduct = null;
		premium.performClick();
		assertEquals(App.getMyString("erro_in_app_nao_disponivel"), textoPopup());
		carregaPopup(R.id.btn_acao1);

		// "0" under mostraPublicidade in the second store counts as ads already removed, and that
		// message wins over the missing product.
		App.DB().insertValue("0", "mostraPublicidade", true);
		premium.performClick();
		assertEquals(App.getMyString("publicidade_adquirida"), textoPopup());
	}

	static void semLigacao(Activity act) {
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((WifiManager) act.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
	}

	static int imagem(View v) {
		// The ImageView's drawable is traced back to the resource it was created from. Any other
		// view type fails at the cast.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static String evento() {
		// The latest hit is used. With no hit at all this throws, and preparaJogo clears the list
		// before each test.
		List<Map<String, String>> hits = EasyTracker.getInstance(null).getEnviados();
		Map<String, String> h = hits.get(hits.size() - 1);
		assertEquals("Partilhar", h.get("categoria"));
		return h.get("acao");
	}
}
