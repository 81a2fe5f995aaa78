/*
 * Fills localized strings into the views of already inflated screens, taking each text or content
 * description from App.getMyString by key. traduz takes the activity's root view, the first child
 * of android.R.id.content, and picks the per-screen method by activity class. traduzAjudaPublico
 * and traduzAjudaTelefone are not reached from traduz, so they must be called directly with their
 * view. Each method casts views found by id, so a layout lacking an id throws; only
 * traduzSuperMenu catches this.
 */
package com.synotor.qqmkids.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.qqmkids.ConquistasActivity;
import com.synotor.qqmkids.EcraFinalActivity;
import com.synotor.qqmkids.EcraPrincipalActivity;
import com.synotor.qqmkids.GameOverActivity;
import com.synotor.qqmkids.IdadesActivity;
import com.synotor.qqmkids.PatamarActivity;
import com.synotor.qqmkids.PerguntaActivity;
import com.synotor.qqmkids.R;
import com.synotor.qqmkids.classes.App;

public class Tradutor {

	// Impede a criação do objecto
	private Tradutor (){ }

	/**
	 * Does nothing when there is no content child or the lookup throws. The first matching
	 * instanceof branch wins, so if one listed activity extends another, the order of checks
	 * decides.
	 */
	public static void traduz(Activity act){
		View v = null;

		try {
			// android.R.id.content holds the view given to setContentView; getChildAt(0) is null
			// while it is empty.
			v = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		} catch (Exception e) { }

		if (v != null){
			if (act instanceof ConquistasActivity){
				traduzConquistasActivity(v);
			} else if (act instanceof EcraFinalActivity){
				traduzEcraFinalActivity(v);
			} else if (act instanceof EcraPrincipalActivity){
				traduzEcraPrincipalActivity(v);
			} else if (act instanceof GameOverActivity){
				traduzGameOverActivity(v);
			} else if (act instanceof IdadesActivity){
				traduzIdadesActivity(v);
			} else if (act instanceof PatamarActivity){
				traduzPatamarActivity(v);
			} else if (act instanceof PerguntaActivity){
				traduzPerguntaActivity(v);
			}
		}
	}

	/**
	 * Sets the title and the six achievement category labels.
	 */
	public static void traduzConquistasActivity(View v){
		((TextView)v.findViewById(R.id.txt_tituloConquistas)).setText(App.getMyString("conquistas"));
		((TextView)v.findViewById(R.id.lbl_minhasConquistas)).setText(App.getMyString("titulo_minhas_conquistas"));
		((TextView)v.findViewById(R.id.lbl_conquistasConhecimento)).setText(App.getMyString("conquista_conhecimento"));
		((TextView)v.findViewById(R.id.lbl_conquistasSuperConhecimento)).setText(App.getMyString("conquista_super_conhecimento"));
		((TextView)v.findViewById(R.id.lbl_conquistasPontos)).setText(App.getMyString("conquista_pontos"));
		((TextView)v.findViewById(R.id.lbl_conquistasJogos)).setText(App.getMyString("conquista_jogos"));
		((TextView)v.findViewById(R.id.lbl_conquistasVelocidade)).setText(App.getMyString("conquista_velocidade"));
	}

	/**
	 * txt_valorGanho gets a fixed string by key, not a computed score.
	 */
	public static void traduzEcraFinalActivity(View v){
		((TextView)v.findViewById(R.id.txt_tituloFinal)).setText(App.getMyString("titulo_ecra_final"));
		((TextView)v.findViewById(R.id.txt_fraseEncorajadora)).setText(App.getMyString("acabas_de_ganhar"));
		((TextView)v.findViewById(R.id.txt_valorGanho)).setText(App.getMyString("milhao_valor"));
		((TextView)v.findViewById(R.id.txt_fraseTerminou)).setText(App.getMyString("de_pontos"));

		((Button)v.findViewById(R.id.btn_jogar)).setText(App.getMyString("jogar"));
		((Button)v.findViewById(R.id.btn_sair)).setText(App.getMyString("sair"));

		((ImageView)v.findViewById(R.id.img_ecraFinal)).setContentDescription(App.getMyString("titulo_ecra_final"));
	}

	/**
	 * Uses the resource-id overload of getMyString for the app name, then the shared top-menu
	 * buttons.
	 */
	public static void traduzEcraPrincipalActivity(View v){
		((ImageView)v.findViewById(R.id.img_principal)).setContentDescription(App.getMyString(R.string.app_name));

		((Button)v.findViewById(R.id.btn_novoJogo)).setText(App.getMyString("novo_jogo"));
		((Button)v.findViewById(R.id.btn_conquistas)).setText(App.getMyString("conquistas"));

		traduzSuperMenu(v);
	}

	/**
	 * Same play and exit button ids as the final screen, both cast to Button.
	 */
	public static void traduzGameOverActivity(View v){
		((TextView)v.findViewById(R.id.txt_gameover)).setText(App.getMyString("game_over"));
		((ImageView)v.findViewById(R.id.img_gameOver)).setContentDescription(App.getMyString("game_over"));

		((TextView)v.findViewById(R.id.txt_fraseEncorajadora)).setText(App.getMyString("frase_encorajadora"));
		((TextView)v.findViewById(R.id.txt_fraseTerminou)).setText(App.getMyString("neste_jogo_conseguiste"));

		((Button)v.findViewById(R.id.btn_jogar)).setText(App.getMyString("jogar"));
		((Button)v.findViewById(R.id.btn_sair)).setText(App.getMyString("sair"));
	}

	/**
	 * One button per age from 6 to 12, each with its own key, followed by the top menu.
	 */
	public static void traduzIdadesActivity(View v){
		((TextView)v.findViewById(R.id.lbl_tituloSelecionarIdade)).setText(App.getMyString("selecionar_idades"));

		((Button)v.findViewById(R.id.btn_6anos)).setText(App.getMyString("idade_6anos"));
		((Button)v.findViewById(R.id.btn_7anos)).setText(App.getMyString("idade_7anos"));
		((Button)v.findViewById(R.id.btn_8anos)).setText(App.getMyString("idade_8anos"));
		((Button)v.findViewById(R.id.btn_9anos)).setText(App.getMyString("idade_9anos"));
		((Button)v.findViewById(R.id.btn_10anos)).setText(App.getMyString("idade_10anos"));
		((Button)v.findViewById(R.id.btn_11anos)).setText(App.getMyString("idade_11anos"));
		((Button)v.findViewById(R.id.btn_12anos)).setText(App.getMyString("idade_12anos"));

		traduzSuperMenu(v);
	}

	/**
	 * PatamarActivity keeps its views as inflated.
	 */
	public static void traduzPatamarActivity(View v){

	}

	/**
	 * Only content descriptions are set here. btn_sair is cast to ImageButton, whereas the final
	 * and game-over screens cast a view with the same id to Button, so each cast depends on the
	 * layout it is given.
	 */
	public static void traduzPerguntaActivity(View v){
		//Botões laterais de ajuda
		((ImageButton)v.findViewById(R.id.btn_ajuda_troca)).setContentDescription(App.getMyString("ajuda_troca"));
		((ImageButton)v.findViewById(R.id.btn_ajuda_publico)).setContentDescription(App.getMyString("ajuda_publico"));
		((ImageButton)v.findViewById(R.id.btn_ajuda_telefone)).setContentDescription(App.getMyString("ajuda_telefone"));
		((ImageButton)v.findViewById(R.id.btn_ajuda_5050)).setContentDescription(App.getMyString("ajuda_retirar_duas_opcoes"));

		// Botões de resposta
		((Button)v.findViewById(R.id.btn_resposta_1)).setContentDescription(App.getMyString("opcao_a"));
		((Button)v.findViewById(R.id.btn_resposta_2)).setContentDescription(App.getMyString("opcao_b"));
		((Button)v.findViewById(R.id.btn_resposta_3)).setContentDescription(App.getMyString("opcao_c"));
		((Button)v.findViewById(R.id.btn_resposta_4)).setContentDescription(App.getMyString("opcao_d"));

		// Botão Sair
		((ImageButton)v.findViewById(R.id.btn_sair)).setContentDescription(App.getMyString("sair"));
	}

	/**
	 * Expects a view holding the title, image, subtitle, the four answer labels A to D and btn_ok.
	 */
	public static void traduzAjudaPublico(View v){
		//Texto Ajuda Público
		((TextView)v.findViewById(R.id.txt_publico)).setText(App.getMyString("ajuda_publico_titulo"));

		//Imagem Ajuda Público
		((ImageView)v.findViewById(R.id.img_ajudaPublico)).setContentDescription(App.getMyString("ajuda_publico"));

		//Frase Ajuda Público
		((TextView)v.findViewById(R.id.txt_frasePublico)).setText(App.getMyString("ajuda_publico_subtitulo"));

		//Respostas
		((TextView)v.findViewById(R.id.txt_respostaA)).setText(App.getMyString("resposta_a"));
		((TextView)v.findViewById(R.id.txt_respostaB)).setText(App.getMyString("resposta_b"));
		((TextView)v.findViewById(R.id.txt_respostaC)).setText(App.getMyString("resposta_c"));
		((TextView)v.findViewById(R.id.txt_respostaD)).setText(App.getMyString("resposta_d"));

		//Botão Ok
		((Button)v.findViewById(R.id.btn_ok)).setText(App.getMyString("ok"));
	}

	/**
	 * Expects a view holding the title, image, subtitle and btn_ok.
	 */
	public static void traduzAjudaTelefone(View v){
		//Texto Ajuda Telefone
		((TextView)v.findViewById(R.id.txt_aoTelefone)).setText(App.getMyString("ajuda_telefone_titulo"));

		//Imagem Ajuda Telefone
		((ImageView)v.findViewById(R.id.img_ajudaTelefone)).setContentDescription(App.getMyString("ajuda_telefone"));

		//Frase Ajuda Telefone
		((TextView)v.findViewById(R.id.txt_fraseTelefone)).setText(App.getMyString("ajuda_telefone_subtitulo"));

		//Botão Ok
		((Button)v.findViewById(R.id.btn_ok)).setText(App.getMyString("ok"));
	}

	/**
	 * Any failure, such as a missing button, stops the remaining assignments in order and is
	 * swallowed, so screens without the full menu do not throw.
	 */
	public static void traduzSuperMenu(View v){
		try {
			((ImageButton)v.findViewById(R.id.btn_premium)).setContentDescription(App.getMyString("premium"));
			((ImageButton)v.findViewById(R.id.btn_partilhar)).setContentDescription(App.getMyString("partilhar"));
			((ImageButton)v.findViewById(R.id.btn_sonsJogo)).setContentDescription(App.getMyString("sons_jogo"));
			((ImageButton)v.findViewById(R.id.btn_musicaFundo)).setContentDescription(App.getMyString("musica_fundo"));
			((ImageButton)v.findViewById(R.id.btn_atualizarPerguntas)).setContentDescription(App.getMyString("atualizar_perguntas"));
		} catch (Exception e) { }
	}
}
