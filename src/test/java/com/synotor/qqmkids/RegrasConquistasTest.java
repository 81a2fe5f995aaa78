/*
 * Checks the achievements that Conquistas.verificaConquista grants on the menu, with the age,
 * money, game count, question and timer set directly. Each achievement is appended to the
 * Conquistas-<age> value when its popup shows. Closing a popup brings the next one in line.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.utils.Utils;

import org.junit.Test;

/** Achievements: one popup at a time, in a fixed order, stored per age. */
public class RegrasConquistasTest extends TesteJogo {

	/** Closes the achievement popup; gives the text of the one that follows, or null. */
	private String fecha() {
		carregaPopup(R.id.btn_fechar);
		return popup() == null ? null : textoPopup();
	}

	@Test
	public void umaDeCadaVezPelaOrdemGuardadasPorIdade() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		assertNull(popup());
		// Age 8 already holds achievements 1 and 4. The money, the 9 games and question 5 on a
		// fresh timer qualify for the others.
		App.DB().insertValue("8", "IdadeSelecionada");
		App.DB().insertValue("1,4", "Conquistas-8");
		App.DB().updateDinheiro(10000000f);
		App.DB().insertValue("9", "NumeroJogos");
		App.PerguntaAtual = 5;
		Utils.iniciaTimer();

		// The call returns false while it shows a popup, and true when nothing new is earned.
		assertFalse(Conquistas.verificaConquista(menu));
		assertEquals(App.getMyString("conquista_velocidade_nivel1"), textoPopup());
		assertEquals("1,4,13", App.DB().getValue("Conquistas-8"));
		assertEquals(App.getMyString("conquista_pontos_nivel1"), fecha());
		assertNull(fecha());
		assertEquals("1,4,13,7", App.DB().getValue("Conquistas-8"));
		// Only the key for the selected age changes, so the one for age 0 stays empty.
		assertEquals("", App.DB().getValue("Conquistas-0"));

		App.DB().insertValue("10", "NumeroJogos");
		assertFalse(Conquistas.verificaConquista(menu));
		assertEquals(App.getMyString("conquista_jogos_nivel1"), textoPopup());
		assertNull(fecha());
		assertTrue(Conquistas.verificaConquista(menu));
		assertNull(popup());
		assertEquals("1,4,13,7,10", App.DB().getValue("Conquistas-8"));
	}
}
