/*
 * Checks the game rules apart from the screens. It covers the answer shuffle and hiding, what the
 * audience and phone helps say after 50:50, the pausable game clock, and the step screen that
 * moves to the next question.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Ajuda;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules under the game: answers, helps, the clock. */
public class RegrasTest extends TesteJogo {

	private static Pergunta pergunta() {
		Pergunta p = new Pergunta();
		p.RespostaCerta = "Gato";
		p.RespostaErrada1 = "Cão";
		p.RespostaErrada2 = "Vaca";
		p.RespostaErrada3 = "Pato";
		// getRespostas is called once to build the answer list before any test shuffles or hides.
		p.getRespostas();
		return p;
	}

	/** Hides two wrong answers, as 50:50 does. */
	private static Pergunta sem2(Pergunta p) {
		p.ocultaResposta("Cão");
		p.ocultaResposta("Pato");
		return p;
	}

	/** The shuffle is seeded from the wall clock, whose first pick stays the same for about 3 s. */
	@Test
	public void respostasBaralhadasEOcultasGuardamACerta() throws Exception {
		Set<Integer> posicoes = new HashSet<Integer>();
		// Up to 80 tries, 100 ms apart, span about 8 s. That is long enough for the seed to
		// change, and the loop stops once the right answer has shown up at two positions.
		for (int i = 0; i < 80 && posicoes.size() < 2; i++, Thread.sleep(100)) {
			Pergunta p = pergunta();
			ArrayList<String> r = p.getRespostas();
			assertEquals(new HashSet<String>(Arrays.asList("Gato", "Cão", "Vaca", "Pato")), new HashSet<String>(r));
			assertEquals(4, r.size());
			posicoes.add(p.getIndexRespostaCerta());
			// Hiding the right answer is ignored, so all four answers stay.
			p.ocultaResposta("Gato");
			assertEquals(4, r.size());
			sem2(p);
			assertEquals(2, r.size());
			// After two wrong answers are hidden, the list shrinks to 2 and the index is
			// recomputed so it still points at Gato.
			assertEquals("Gato", r.get(p.getIndexRespostaCerta()));
		}
		assertTrue(posicoes.size() > 1);
	}

	/** After 50:50 at the easiest level, only the right answer is in the helps' pool. */
	@Test
	public void depoisDo5050NoNivelFacilAsAjudasDaoACerta() throws Exception {
		Pergunta p = sem2(pergunta());
		assertEquals(100, Ajuda.AjudaPublico(p, 0)[p.getIndexRespostaCerta()]);
		Pattern letra = Pattern.compile("'(.)'");
		int ditas = 0;
		for (int i = 0; i < 20 && ditas < 3; i++, Thread.sleep(2)) {
			// Only replies with a quoted letter are counted, up to 3. The two letters match the
			// two remaining positions: index 0 maps to B and index 1 to D.
			Matcher m = letra.matcher(Ajuda.AjudaTelefone(p, 0, new String[] { "B", "D" }));
			if (m.find()) {
				ditas++;
				assertEquals(p.getIndexRespostaCerta() == 0 ? "B" : "D", m.group(1));
			}
		}
		assertTrue(ditas > 0);
	}

	@Test
	public void relogioDeixaAsPausasDeFora() {
		Utils.iniciaTimer();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		// A second pause is not a toggle. Time stays at 3000 through both paused spans, 50 s and
		// then 10 s.
		Utils.paraTempo(true);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
		Utils.paraTempo(true);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(3000, Utils.getTempoAtualLong());
		Utils.paraTempo(false);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// Resuming twice counts the 2 s once, which gives 5000. After paraTimer, resuming does not
		// restart the clock.
		Utils.paraTempo(false);
		assertEquals(5000, Utils.getTempoAtualLong());
		Utils.paraTimer();
		Utils.paraTempo(false);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		assertEquals(5000, Utils.getTempoAtualLong());
	}

	@Test
	public void patamarSemConquistaNovaRetomaORelogio() {
		// Age 0 already has achievements 1, 4 and 13, so the step screen has no new one. After
		// 2000 ms it moves question 4 to 5, opens PerguntaActivity and leaves the clock running.
		App.DB().insertValue("1,4,13", "Conquistas-0");
		App.getPerguntas(true);
		App.PerguntaAtual = 4;
		Utils.iniciaTimer();
		PatamarActivity patamar = abre(PatamarActivity.class);
		espera(2000);
		assertEquals(5, App.PerguntaAtual);
		assertEquals(PerguntaActivity.class.getName(), shadowOf(patamar).getNextStartedActivity().getComponent().getClassName());
		long t = Utils.getTempoAtualLong();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(t + 10000, Utils.getTempoAtualLong());
	}
}
