package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.synotor.qqmkids.classes.App;

import org.junit.Test;

/** A game as the player goes through it: menu, questions, ladder. */
public class JogoTest extends TesteJogo {

	@Test
	public void novoJogoDoMenuMostraAPrimeiraPergunta() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_novoJogo).performClick();

		PerguntaActivity pergunta = seguinte(menu, PerguntaActivity.class);
		assertEquals(15, App.Perguntas.size());
		assertEquals(3, App.PerguntasTroca.size());
		assertEquals(App.Perguntas.get(0).Pergunta, texto(pergunta, R.id.txt_pergunta));
		assertEquals("0 pts", texto(pergunta, R.id.txt_totalAtual));
		assertTrue(Utils_tempo() >= 0);
	}

	@Test
	public void respostaCertaSobeUmPatamar() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_novoJogo).performClick();
		PerguntaActivity pergunta = seguinte(menu, PerguntaActivity.class);

		Button certa = resposta(pergunta, true);
		certa.performClick();
		espera(5000);

		PatamarActivity patamar = seguinte(pergunta, PatamarActivity.class);
		espera(2000);
		assertEquals(1, App.PerguntaAtual);
		assertEquals("100 pts", App.PontosAtuais);
		seguinte(patamar, PerguntaActivity.class);
	}

	private static long Utils_tempo() {
		return com.synotor.qqmkids.utils.Utils.getTempoAtualLong();
	}
}
