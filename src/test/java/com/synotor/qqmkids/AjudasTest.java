/*
 * Tests the four helps on the question screen: 50:50, audience, phone and swap. Each test starts a
 * game with jogo(), clicks one help button and then checks the screen or the latest dialog through
 * ShadowDialog. It also checks that the App flag for that help is now false. One test chains
 * 50:50, audience and phone, to show that the later helps only consider the answers still showing.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Pergunta;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The four helps of a question, each once a game. */
public class AjudasTest extends TesteJogo {

	/**
	 * The three arrays run in parallel: position i is answer A, B, C or D, so a position maps to
	 * the letter "ABCD".charAt(i).
	 */
	private static final int[] RESPOSTAS = { R.id.btn_resposta_1, R.id.btn_resposta_2, R.id.btn_resposta_3, R.id.btn_resposta_4 };
	private static final int[] PERCENTAGENS = { R.id.txt_percentagemA, R.id.txt_percentagemB, R.id.txt_percentagemC, R.id.txt_percentagemD };
	private static final int[] LINHAS = { R.id.ll_respostaA, R.id.ll_respostaB, R.id.ll_respostaC, R.id.ll_respostaD };

	@Test
	public void cinquentaCinquentaTiraDuasErradas() {
		PerguntaActivity pergunta = jogo();
		View certa = resposta(pergunta, true);
		carrega(pergunta, R.id.btn_ajuda_5050);
		// Two answers must remain, and one of them must be the right one.
		assertEquals(2, visiveis(pergunta).length());
		assertEquals(View.VISIBLE, certa.getVisibility());
		assertFalse(App.is5050Disponivel);
		assertFalse(pergunta.findViewById(R.id.btn_ajuda_5050).isEnabled());
		assertTrue(pergunta.interacaoAtiva);
	}

	@Test
	public void publicoDaPercentagensQueSomam100() {
		PerguntaActivity pergunta = jogo();
		carrega(pergunta, R.id.btn_ajuda_publico);
		assertEquals(100, somaPublico());
		assertFalse(App.isPublicoDisponivel);
	}

	@Test
	public void telefoneDizUmaLetra() {
		PerguntaActivity pergunta = jogo();
		carrega(pergunta, R.id.btn_ajuda_telefone);
		assertTrue(dizLetra("ABCD"));
		assertFalse(App.isTelefoneDisponivel);
	}

	@Test
	public void depoisDo5050PublicoETelefoneSoContamAsVisiveis() {
		PerguntaActivity pergunta = jogo();
		carrega(pergunta, R.id.btn_ajuda_5050);
		String letras = visiveis(pergunta);
		carrega(pergunta, R.id.btn_ajuda_publico);
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++)
			assertEquals(letras.indexOf("ABCD".charAt(i)) >= 0, d.findViewById(LINHAS[i]).getVisibility() == View.VISIBLE);
		assertEquals(100, somaPublico());
		// Closing the audience dialog makes the phone dialog the latest one that dizLetra reads.
		d.findViewById(R.id.btn_ok).performClick();
		carrega(pergunta, R.id.btn_ajuda_telefone);
		assertTrue(dizLetra(letras));
	}

	@Test
	public void trocaMudaAPergunta() {
		PerguntaActivity pergunta = jogo();
		// The swap is expected to take the first spare question from PerguntasTroca.
		Pergunta antiga = App.getPerguntaAtual(), nova = App.PerguntasTroca.get(0);
		carrega(pergunta, R.id.btn_ajuda_troca);
		assertSame(nova, App.getPerguntaAtual());
		assertNotSame(antiga, nova);
		assertEquals(nova.Pergunta, texto(pergunta, R.id.txt_pergunta));
		// This checks membership rather than position, so it does not depend on the order in which
		// answers are laid out.
		assertTrue(nova.getRespostas().contains(texto(pergunta, R.id.btn_resposta_1)));
		assertFalse(App.isTrocaDisponivel);
		assertFalse(pergunta.findViewById(R.id.btn_ajuda_troca).isEnabled());
		assertTrue(pergunta.interacaoAtiva);
	}

	private void carrega(PerguntaActivity pergunta, int ajuda) {
		pergunta.findViewById(ajuda).performClick();
		// Every help is checked only after espera(1000), so its effect must appear within that
		// second.
		espera(1000);
	}

	/** The letters of the answers still showing, e.g. "AC". */
	private String visiveis(PerguntaActivity pergunta) {
		String letras = "";
		for (int i = 0; i < 4; i++)
			if (pergunta.findViewById(RESPOSTAS[i]).getVisibility() == View.VISIBLE)
				letras += "ABCD".charAt(i);
		return letras;
	}

	private int somaPublico() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only visible rows are summed, so rows hidden after a 50:50 do not count. Each text such
		// as "45%" is read as 45.
		assertTrue(d.isShowing());
		int soma = 0;
		for (int i = 0; i < 4; i++)
			if (d.findViewById(LINHAS[i]).getVisibility() == View.VISIBLE)
				soma += Integer.parseInt(((TextView) d.findViewById(PERCENTAGENS[i])).getText().toString().replace("%", ""));
		return soma;
	}

	/** The phone phrase names one of the letters, or is the one phrase without a letter. */
	private boolean dizLetra(String letras) {
		Dialog d = ShadowDialog.getLatestDialog();
		String frase = ((TextView) d.findViewById(R.id.txt_respostaTelefone)).getText().toString();
		// A letter counts only when it appears in single quotes, for example 'B'.
		for (char l : letras.toCharArray())
			if (frase.contains("'" + l + "'"))
				return true;
		// If no letter matched, the phrase must be exactly the ajuda_telefone_9 text.
		return frase.equals(App.getMyString("ajuda_telefone_9"));
	}
}
