/*
 * Awards numbered achievements, stores them per selected age as a comma-separated ID list in
 * App.DB(), and shows one popup for each newly earned one. verificaConquista reads the list, then
 * runs the question-milestone, time, money and games-count checks in turn, stopping at the first
 * check that awards something. That check appends the ID, writes the list back and opens the
 * popup. Closing the popup calls verificaConquista again, so pending achievements appear one after
 * another, and when a pass awards nothing inside a PatamarActivity it calls continua(). The static
 * ctx carries the context between these calls.
 */
package com.synotor.qqmkids.utils;

import android.content.Context;
import android.view.View;

import com.synotor.qqmkids.PatamarActivity;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Conquistas:
 * 1 = Conhecimento Nivel 1
 * 2 = Conhecimento Nivel 2
 * 3 = Conhecimento Nivel 3
 * 
 * 4 = Super Conhecimento Nivel 1
 * 5 = Super Conhecimento Nivel 2
 * 6 = Super Conhecimento Nivel 3
 * 
 * 7 = Poupança Nivel 1
 * 8 = Poupança Nivel 2
 * 9 = Poupança Nivel 3
 * 
 * 10 = Jogador Nivel 1
 * 11 = Jogador Nivel 2
 * 12 = Jogador Nivel 3
 * 
 * 13 = Velocidade Nivel 1
 * 14 = Velocidade Nivel 2
 * 15 = Velocidade Nivel 3
 * 
 */

public class Conquistas {

	/**
	 * Context shared by the popup and its close handler. It is set by verificaConquista or the
	 * public popup overload, and cleared only after a PatamarActivity has been resumed.
	 */
	static Context ctx;

	/**
	 * Returns true when no check awarded anything this pass, and false when a popup was opened.
	 * Each check that awards something skips the checks after it, so at most one achievement is
	 * awarded per call.
	 */
	public static boolean verificaConquista(Context context) {
		ctx = context;
		boolean b = true;

		// An empty stored value leaves the ID list empty; otherwise "1,7,13" becomes [1, 7, 13].
		// The raw string is passed along too, so a check can append to it.
		String conquistas = App.DB().getValue("Conquistas-" + App.DB().getValue("IdadeSelecionada"));
		List<String> idsConquistas = new ArrayList<String>();
		if (!Utils.isEmptyDB(conquistas))
			idsConquistas = Arrays.asList(conquistas.split(","));

		// The checks run in a fixed order: question milestones first, then time, money and games.
		b = verificaConquistasPatamares(idsConquistas, conquistas);
		if (b) {
			b = verificaConquistasTempo(idsConquistas, conquistas);
			if (b) {
				b = verificaConquistasPontos(idsConquistas, conquistas);
				if (b) {
					b = verificaConquistasJogos(idsConquistas, conquistas);
				}
			}
		}

		return b;
	}

	private static boolean verificaConquistasPatamares(List<String> ids, String conquistas) {
		boolean b = true;

		// Branches are tried in order and at most one fires. At question 5, a player without ID 1
		// gets 1 first, and ID 4 can only come on a later pass once 1 is in the stored list.
		if (App.PerguntaAtual == 5 && !ids.contains("1")) {
			// A false result stops verificaConquista from running the remaining checks in this
			// pass.
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "1";
			else
				conquistas += "," + 1;
			mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel1"), "img_conquista1");
		} else if (App.PerguntaAtual == 10 && !ids.contains("2")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "2";
			else
				conquistas += "," + 2;
			mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel2"), "img_conquista2");
		} else if (App.PerguntaAtual == 15 && !ids.contains("3")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "3";
			else
				conquistas += "," + 3;
			mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel3"), "img_conquista3");
		} else if (App.PerguntaAtual == 5 && !ids.contains("4") && App.is5050Disponivel && App.isPublicoDisponivel
				&& App.isTelefoneDisponivel && App.isTrocaDisponivel) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "4";
			else
				conquistas += "," + 4;
			mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel1"), "img_conquista1");
		} else if (App.PerguntaAtual == 10 && !ids.contains("5") && App.is5050Disponivel && App.isPublicoDisponivel
				&& App.isTelefoneDisponivel && App.isTrocaDisponivel) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "4";
			else
				conquistas += "," + 5;
			mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel2"), "img_conquista2");
		} else if (App.PerguntaAtual == 15 && !ids.contains("6") && App.is5050Disponivel && App.isPublicoDisponivel
				&& App.isTelefoneDisponivel && App.isTrocaDisponivel) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "6";
			else
				conquistas += "," + 6;
			mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel3"), "img_conquista3");
		}
		// Writes the list back under the age-specific key even when nothing changed, but never
		// stores an empty value.
		if (!Utils.isEmptyDB(conquistas))
			App.DB().insertValue(conquistas, "Conquistas-" + App.DB().getValue("IdadeSelecionada"));

		return b;
	}

	private static boolean verificaConquistasTempo(List<String> ids, String conquistas) {
		boolean b = true;
		// A result of -1 is mapped to a value far above every threshold, so no speed achievement
		// is awarded. Otherwise it is divided by 1000: for example, 45000 becomes 45, which is
		// under 60 and earns ID 13 at question 5.
		long tempo = Utils.getTempoAtualLong();
		if (tempo == -1)
			tempo = 10000000;
		else
			tempo = tempo / 1000;

		if (App.PerguntaAtual == 5 && !ids.contains("13") && tempo < 60) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "13";
			else
				conquistas += "," + 13;
			mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel1"), "img_conquista1");
		} else if (App.PerguntaAtual == 10 && !ids.contains("14") && tempo < 120) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "14";
			else
				conquistas += "," + 14;
			mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel2"), "img_conquista2");
		} else if (App.PerguntaAtual == 15 && !ids.contains("15") && tempo < 180) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "15";
			else
				conquistas += "," + 15;
			mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel3"), "img_conquista3");
		}
		if (!Utils.isEmptyDB(conquistas))
			App.DB().insertValue(conquistas, "Conquistas-" + App.DB().getValue("IdadeSelecionada"));

		return b;
	}

	private static boolean verificaConquistasPontos(List<String> ids, String conquistas) {
		boolean b = true;
		String pontos = App.DB().getValue("Dinheiro");
		// The stored money string goes through Utils.converteDinheiro before parsing, so it must
		// convert to a numeric string or parseDouble throws.
		double pts = Double.parseDouble(Utils.converteDinheiro(pontos));

		// Only the lowest missing level is awarded per pass. With 150000000 and no ID 7, this
		// branch wins even though the second threshold is also met, and ID 8 follows on the next
		// pass.
		if (pts > 9999999 && !ids.contains("7")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "7";
			else
				conquistas += "," + 7;
			mostraPopUpConquista(App.getMyString("conquista_pontos_nivel1"), "img_conquista1");
		} else if (pts > 99999999 && !ids.contains("8")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "8";
			else
				conquistas += "," + 8;
			mostraPopUpConquista(App.getMyString("conquista_pontos_nivel2"), "img_conquista2");
		} else if (pts > 999999999 && !ids.contains("9")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "9";
			else
				conquistas += "," + 9;
			mostraPopUpConquista(App.getMyString("conquista_pontos_nivel3"), "img_conquista3");
		}
		if (!Utils.isEmptyDB(conquistas))
			App.DB().insertValue(conquistas, "Conquistas-" + App.DB().getValue("IdadeSelecionada"));

		return b;
	}

	private static boolean verificaConquistasJogos(List<String> ids, String conquistas) {
		boolean b = true;
		String numJogos = App.DB().getValue("NumeroJogos");
		// A missing game count is treated as zero, so no games achievement is awarded; a
		// non-numeric value would make parseInt throw.
		if (Utils.isEmptyDB(numJogos))
			numJogos = "0";
		int jogos = Integer.parseInt(numJogos);

		if (jogos >= 10 && !ids.contains("10")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "10";
			else
				conquistas += "," + 10;
			mostraPopUpConquista(App.getMyString("conquista_jogos_nivel1"), "img_conquista1");
		} else if (jogos >= 100 && !ids.contains("11")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "11";
			else
				conquistas += "," + 11;
			mostraPopUpConquista(App.getMyString("conquista_jogos_nivel2"), "img_conquista2");
		} else if (jogos >= 10000 && !ids.contains("12")) {
			b = false;
			if (Utils.isEmptyDB(conquistas))
				conquistas = "12";
			else
				conquistas += "," + 12;
			mostraPopUpConquista(App.getMyString("conquista_jogos_nivel3"), "img_conquista3");
		}
		if (!Utils.isEmptyDB(conquistas))
			App.DB().insertValue(conquistas, "Conquistas-" + App.DB().getValue("IdadeSelecionada"));

		return b;
	}

	/**
	 * Entry point for callers outside this class. It stores the context before delegating, because
	 * the private overload and its close handler read ctx.
	 */
	public static void mostraPopUpConquista(String nome, String imagem, Context context) {
		ctx = context;
		mostraPopUpConquista(nome, imagem);
	}

	private static void mostraPopUpConquista(String nome, String imagem) {
		PopUp.showPopUp(ctx, PopUp.POPUP_CONQUISTA);
		PopUp.setConquista(nome, App.getMyDrawable(imagem));
		// Closing the popup hides it and re-runs every check against freshly read stored data, so
		// the next pending achievement pops up in turn.
		PopUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUp.hidePopUp();
				Log.e("Patamar", "Conquista: Fechar");

				boolean isPatamar = ctx instanceof PatamarActivity;

				boolean nadaPendente = verificaConquista(ctx);
				Log.e("Patamar", "Tem conquistas: " + (nadaPendente ? "True" : "False") + " - isPatamar: "
						+ (isPatamar ? "True" : "False"));
				// The game continues and ctx is released only when a pass awards nothing and the
				// context is a PatamarActivity; in other activities ctx stays set.
				if (nadaPendente && isPatamar) {
					if (isPatamar) {
						Log.e("Patamar", "--Fechar--");
						((PatamarActivity) ctx).continua();
					}

					// Cleared after continuing, so the static field no longer holds the activity.
					ctx = null;
				}
			}
		}, PopUp.BOTAO_FECHAR);
	}

}
