/*
 * Plays games through the real screens with a controlled clock. Each test enters a game through
 * jogo(), the age picker or naPergunta, which jumps to a question. It then clicks answers or
 * buttons, advances time with espera and follows the next activity with seguinte. Checks read
 * App's static game state, DBAdapter values, the Utils timer and the analytics events recorded by
 * EasyTracker. The timer must be started before a game is opened directly, and it must freeze on
 * game over and while achievement popups are showing.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.InterstitialAd;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** A game as the player goes through it: menu or age picker, questions, ladder, quitting, game over, final screen. */
public class JogoTest extends TesteJogo {

	@Test
	public void novoJogoDoMenuMostraAPrimeiraPergunta() {
		PerguntaActivity pergunta = jogo();
		// A new game holds 15 questions plus 3 spares for the swap help.
		assertEquals(15, App.Perguntas.size());
		assertEquals(3, App.PerguntasTroca.size());
		assertEquals(App.Perguntas.get(0).Pergunta, texto(pergunta, R.id.txt_pergunta));
		assertEquals("0 pts", texto(pergunta, R.id.txt_totalAtual));
		assertTrue(Utils.getTempoAtualLong() >= 0);
	}

	@Test
	public void respostaCertaSobeUmPatamar() {
		PerguntaActivity pergunta = jogo();

		Button certa = resposta(pergunta, true);
		certa.performClick();
		// Five seconds after a right answer the ladder screen must be next. Two more seconds move
		// to question index 1 with 100 points.
		espera(5000);

		PatamarActivity patamar = seguinte(pergunta, PatamarActivity.class);
		espera(2000);
		assertEquals(1, App.PerguntaAtual);
		assertEquals("100 pts", App.PontosAtuais);
		seguinte(patamar, PerguntaActivity.class);
	}

	@Test
	public void jogarNoGameOverENoEcraFinalComecaOutroJogo() {
		for (Class<? extends Activity> ecra : List.of(GameOverActivity.class, EcraFinalActivity.class)) {
			// State is set as if in the middle of a game with 50:50 used, so that pressing play
			// must visibly reset both.
			App.PerguntaAtual = 7;
			App.is5050Disponivel = false;
			Activity fim = abre(ecra);
			fim.findViewById(R.id.btn_jogar).performClick();
			corre();
			PerguntaActivity pergunta = seguinte(fim, PerguntaActivity.class);
			assertTrue(fim.isFinishing());
			assertEquals(0, App.PerguntaAtual);
			assertTrue(App.is5050Disponivel);
			assertEquals(App.Perguntas.get(0).Pergunta, texto(pergunta, R.id.txt_pergunta));
		}
		assertTrue(evento("Ecrã Final", "Jogar de novo"));
	}

	@Test
	public void idadeEscolhidaDaUmJogoSoDessaIdade() {
		IdadesActivity idades = abre(IdadesActivity.class);
		idades.findViewById(R.id.btn_9anos).performClick();
		corre();
		assertEquals("9", App.DB().getValue("IdadeSelecionada"));
		assertTrue(idades.isFinishing());
		seguinte(idades, PerguntaActivity.class);

		ArrayList<Pergunta> todas = new ArrayList<Pergunta>(App.Perguntas);
		todas.addAll(App.PerguntasTroca);
		SQLiteDatabase db = baseDados(SQLiteDatabase.OPEN_READONLY);
		for (Pergunta p : todas) {
			// The table name includes the language. Every question and spare must have age 9.
			Cursor c = db.rawQuery("SELECT Idade FROM pergunta_" + App.DB().getLingua() + " WHERE idPergunta = ?", new String[] { "" + p.ID });
			assertTrue(c.moveToFirst());
			assertEquals(9, c.getInt(0));
			c.close();
		}
		db.close();
	}

	@Test
	public void respostaErradaMostraACertaEAcabaOJogo() {
		PerguntaActivity pergunta = jogo();
		int id = App.getPerguntaAtual().ID;
		Button errada = resposta(pergunta, false), certa = resposta(pergunta, true);
		errada.performClick();
		espera(2100);
		// The wrong button turns red and the right one green.
		assertEquals(R.drawable.bg_resposta_vermelho, shadowOf(errada.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_resposta_verde, shadowOf(certa.getBackground()).getCreatedFromResId());
		assertEquals("0", App.PontosAtuais);
		// Padding with spaces matches a whole entry. Otherwise id 1 would also match "11,1,0".
		assertTrue((" " + App.DB().getEstatisticas() + " ").contains(" " + id + ",1,0 "));
		espera(2000);
		seguinte(pergunta, GameOverActivity.class);
		// Losing before the first level stores no money.
		assertEquals("", App.DB().getValue("Dinheiro"));
	}

	@Test
	public void respostaErradaGuardaOPremioDoUltimoPatamar() {
		String[] premios = { "1000", "32000" };
		// Wrong answers on questions 6 and 11 keep 1000 and 32000. The stored money adds up, so
		// 1000 + 32000 = 33000.0.
		for (int i = 0; i < 2; i++) {
			PerguntaActivity pergunta = naPergunta(5 + 5 * i);
			resposta(pergunta, false).performClick();
			espera(4200);
			assertEquals(premios[i], App.PontosAtuais);
			seguinte(pergunta, GameOverActivity.class);
		}
		assertEquals("33000.0", App.DB().getValue("Dinheiro"));
	}

	@Test
	public void patamar5ParaORelogioEMostraAsConquistasUmaAUma() {
		App.getPerguntas(true);
		Utils.iniciaTimer();
		// With index 4 the ladder moves to 5 and shows "1 000 pts".
		App.PerguntaAtual = 4;
		App.PontosAtuais = "500 pts";
		PatamarActivity patamar = abre(PatamarActivity.class);
		espera(2000);
		assertEquals(5, App.PerguntaAtual);
		assertEquals("1 000 pts", App.PontosAtuais);
		long tempo = Utils.getTempoAtualLong();
		for (String c : new String[] { "conquista_conhecimento_nivel1", "conquista_super_conhecimento_nivel1", "conquista_velocidade_nivel1" }) {
			espera(1000);
			// While each popup is open, the clock holds still and no activity starts.
			assertEquals(tempo, Utils.getTempoAtualLong());
			assertNull(shadowOf(patamar).peekNextStartedActivity());
			assertEquals(App.getMyString(c), textoPopup());
			carregaPopup(R.id.btn_fechar);
		}
		seguinte(patamar, PerguntaActivity.class);
		espera(1000);
		// The clock runs again once the question screen is back.
		assertTrue(Utils.getTempoAtualLong() > tempo);
	}

	@Test
	public void sairPerguntaENaoContinuaSimGuardaOsPontos() {
		PerguntaActivity pergunta = jogo();
		App.PontosAtuais = "1 000 pts";
		pergunta.findViewById(R.id.btn_sair).performClick();
		// The exit popup appends the current points on a new line.
		assertEquals(App.getMyString("deseja_sair") + "\n1 000 pts?", textoPopup());
		carregaPopup(R.id.btn_acao2);
		assertNull(popup());
		assertFalse(pergunta.isFinishing());
		// The back button must bring up the same popup, and this time the choice is to leave.
		pergunta.onBackPressed();
		carregaPopup(R.id.btn_acao1);
		assertTrue(pergunta.isFinishing());
		// The text "1 000 pts" is stored as 1000.0, and the game's questions are cleared.
		assertEquals("1000.0", App.DB().getValue("Dinheiro"));
		assertNull(App.Perguntas);
	}

	@Test
	public void gameOverContaOJogoParaORelogioEMostraOsPontos() {
		jogo();
		App.PontosAtuais = "1000000";
		GameOverActivity fim = abre(GameOverActivity.class);
		assertEquals("1", App.DB().getValue("NumeroJogos"));
		long tempo = Utils.getTempoAtualLong();
		// Game over stops the clock, so advancing 10 s leaves the time unchanged.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(tempo, Utils.getTempoAtualLong());
		assertTrue(tempo >= 0);
		assertEquals("1 000 000 pts", texto(fim, R.id.txt_valorGanho));
		assertEquals(1, InterstitialAd.mostrados);
		fim.findViewById(R.id.btn_sair).performClick();
		assertTrue(fim.isFinishing());
		assertNull(App.Perguntas);
		assertEquals("0 pts", App.PontosAtuais);
		// A null score shows "0 pts", and "500" shows " 500 pts" with a leading space.
		String[][] casos = { { null, "0 pts" }, { "500", " 500 pts" } };
		for (String[] c : casos) {
			App.PontosAtuais = c[0];
			assertEquals(c[1], texto(abre(GameOverActivity.class), R.id.txt_valorGanho));
		}
	}

	/** Closing each achievement popup brings the next; the speed one only for a game under 180 s. */
	@Test
	public void ultimaRespostaCertaLevaAoEcraFinal() {
		// A 90 s win earns three achievements including speed. A 200 s win, past 180 s, earns only
		// the first two.
		EcraFinalActivity fim = ganha(90);
		assertEquals("1000000.0", App.DB().getValue("Dinheiro"));
		assertEquals("1", App.DB().getValue("NumeroJogos"));
		List<String> rapido = List.of(App.getMyString("conquista_conhecimento_nivel3"), App.getMyString("conquista_super_conhecimento_nivel3"),
				App.getMyString("conquista_velocidade_nivel3"));
		assertEquals(rapido, conquistas());
		fim.findViewById(R.id.btn_sair).performClick();
		assertTrue(fim.isFinishing());
		assertTrue(evento("Ecrã Final", "Sair"));

		// The second win runs with age 9 selected.
		App.DB().insertValue("9", "IdadeSelecionada");
		ganha(200);
		assertEquals(rapido.subList(0, 2), conquistas());
	}

	/** The last question answered right segundos after the game began. */
	private EcraFinalActivity ganha(int segundos) {
		// Index 14 is the last of the 15 questions.
		PerguntaActivity pergunta = naPergunta(14);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(segundos));
		resposta(pergunta, true).performClick();
		espera(4200);
		return seguinte(pergunta, EcraFinalActivity.class);
	}

	/** The texts of the achievement popups, each closed in turn. */
	private List<String> conquistas() {
		List<String> textos = new ArrayList<String>();
		// Closing a popup brings the next one, until none is left.
		while (popup() != null) {
			textos.add(textoPopup());
			carregaPopup(R.id.btn_fechar);
		}
		return textos;
	}

	/** A game already at question n + 1, as the ladder leaves it. */
	private PerguntaActivity naPergunta(int n) {
		App.getPerguntas(true);
		Utils.iniciaTimer();
		App.PerguntaAtual = n;
		App.PontosAtuais = "500 pts";
		return abre(PerguntaActivity.class);
	}

	private static boolean evento(String categoria, String acao) {
		// Each sent hit is a map, and a match needs both its category and its action.
		for (Map<String, String> h : EasyTracker.getInstance(null).getEnviados())
			if (categoria.equals(h.get("categoria")) && acao.equals(h.get("acao")))
				return true;
		return false;
	}

}
