/*
 * Tests public calls without going through any screen flow. It checks that a Nonce is 16 bytes
 * whose toString is their lowercase hex, and that FileCopy copies a raw resource at full length.
 * It also covers Conquista image lookup, TestConnection's offer to open Wi-Fi settings, and the
 * DBAdapter statistics calls.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Conquista;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.DBAdapter;
import com.synotor.qqmkids.utils.FileCopy;
import com.synotor.qqmkids.utils.Nonce;
import com.synotor.qqmkids.utils.TestConnection;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Public calls that nothing calls yet still work. */
public class ChamadasPublicasTest extends TesteJogo {

	@Test
	public void nonceFicheiroLigacaoEImagem() throws Exception {
		Nonce a = Nonce.nextNonce();
		StringBuilder hex = new StringBuilder();
		for (byte b : a.getBytes())
			hex.append(String.format("%02x", b));
		// 32 hex characters means 16 bytes.
		assertEquals(32, hex.length());
		assertEquals(hex.toString(), a.toString());
		assertNotEquals(a, Nonce.nextNonce());

		Context ctx = RuntimeEnvironment.getApplication();
		// A sound resource is used here, and only the copied file's size is compared with the
		// original.
		File f = FileCopy.copyImg(ctx, R.raw.som_tick);
		try (InputStream raw = ctx.getResources().openRawResource(R.raw.som_tick)) {
			assertEquals(raw.readAllBytes().length, f.length());
		}
		assertEquals(R.drawable.img_conquista3, new Conquista(3, "n", "v", "img_conquista3").getImagem());
		assertEquals(R.drawable.img_conquista1_lista, new Conquista(1, "n", "v", "img_conquista1").getImagemThumbnail());
	}

	@Test
	public void askUserComWifiDesligadoOfereceLigaLo() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		((WifiManager) menu.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		TestConnection.Instance().askUser(menu);
		corre();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(App.getMyString("pergunta_ligar_wifi"), shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		corre();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
	}

	@Test
	public void estatisticasDeUmaPergunta() {
		DBAdapter db = App.DB();
		db.updatePergunta(1, true);
		// After one updatePergunta call the statistics read "1,1,1", and getPerguntaStats returns
		// them in Pergunta's text fields.
		assertEquals("1,1,1", db.getEstatisticas());
		Pergunta s = db.getPerguntaStats(1);
		assertEquals(Arrays.asList("1", "1", "1", "1"), Arrays.asList(s.Pergunta, s.RespostaCerta, s.RespostaErrada1, s.RespostaErrada2));
		// The question text itself is untouched by the statistics.
		assertEquals("Que animal faz «miau»?", db.getPergunta(1).Pergunta);
		db.apagaEstatisticas();
		assertEquals("", db.getEstatisticas());
		// apagaEstatisticas empties getEstatisticas, but getPerguntaStats still reports "1".
		assertEquals("1", db.getPerguntaStats(1).RespostaErrada1);
	}
}
