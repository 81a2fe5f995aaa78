/*
 * Stores a set of earned achievement ids and then opens the achievements screen. It checks each
 * image resource name, expecting active or inactive depending on the set, and checks that tapping
 * one shows its popup.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;

import com.synotor.qqmkids.classes.App;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The achievements screen: earned images active, the others inactive, a tap shows the popup. */
public class EcraConquistasTest extends TesteJogo {

	@Test
	public void mostraAsGanhasEOPopupDeUma() {
		List<String> ganhas = Arrays.asList("1", "4", "7", "10", "13", "5");
		// Earned achievements are stored as comma-separated ids under "Conquistas-0".
		App.DB().insertValue(String.join(",", ganhas), "Conquistas-0");
		ConquistasActivity act = abre(ConquistasActivity.class);

		int[] vistas = { R.id.img_conquistaConhecimento1, R.id.img_conquistaConhecimento2, R.id.img_conquistaConhecimento3,
				R.id.img_conquistaSuperConhecimento1, R.id.img_conquistaSuperConhecimento2, R.id.img_conquistaSuperConhecimento3,
				R.id.img_conquistaPontos1, R.id.img_conquistaPontos2, R.id.img_conquistaPontos3,
				R.id.img_conquistaJogos1, R.id.img_conquistaJogos2, R.id.img_conquistaJogos3,
				R.id.img_conquistaVelocidade1, R.id.img_conquistaVelocidade2, R.id.img_conquistaVelocidade3,
				R.id.img_conquistaGeral1, R.id.img_conquistaGeral2, R.id.img_conquistaGeral3 };
		for (int i = 0; i < vistas.length; i++) {
			// The first 15 views map to ids 1 to 15. Of the three Geral views, only the first is
			// expected active.
			boolean ativa = i < 15 ? ganhas.contains("" + (i + 1)) : i == 15;
			// For example, i=4 is id 5, which is earned, giving "img_conquista2". i=16 gives
			// "img_conquistageral2_inativa".
			String nome = (i < 15 ? "img_conquista" : "img_conquistageral") + (i % 3 + 1) + (ativa ? "" : "_inativa");
			assertEquals(nome, act.getResources().getResourceEntryName(MenuTest.imagem(act.findViewById(vistas[i]))));
		}

		act.findViewById(R.id.img_conquistaJogos2).performClick();
		assertEquals(App.getMyString("conquista_jogos_nivel2"), textoPopup());
		assertEquals(R.drawable.img_conquista2, MenuTest.imagem(popup().findViewById(R.id.img_conquistaSelecionada)));
	}
}
