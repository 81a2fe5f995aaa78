/*
 * Shows the end-of-game screen. It applies the chalk font to the labels and buttons, fades in a
 * dark overlay, swaps background music for the game-over sound, adds one to the stored
 * games-played count, stops timers and shows the current points in groups of three digits.
 * Achievements are checked in onLoaded on the UI thread. The two buttons either clear the shared
 * App game state and close, or start a new game, and both first broadcast the "killGlobal" intent.
 */
package com.synotor.qqmkids;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.MusicaFundo;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.utils.Utils;

public class GameOverActivity extends SuperActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_game_over);
		
		// The font is loaded from assets once per creation and shared by all six views below.
		Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/chalkdust.ttf");
		//Butons
		TextView txt_titulo = (TextView) findViewById(R.id.txt_gameover);
		txt_titulo.setTypeface(font);
		TextView txt_fraseEncorajadora = (TextView) findViewById(R.id.txt_fraseEncorajadora);
		txt_fraseEncorajadora.setTypeface(font);
		TextView txt_fraseTerminou = (TextView) findViewById(R.id.txt_fraseTerminou);
		txt_fraseTerminou.setTypeface(font);
		TextView txt_valorGanho = (TextView) findViewById(R.id.txt_valorGanho);
		txt_valorGanho.setTypeface(font);
		Button btn_jogar = (Button)findViewById(R.id.btn_jogar);
		btn_jogar.setTypeface(font);
		Button btn_sair = (Button)findViewById(R.id.btn_sair);
		btn_sair.setTypeface(font);
		
		//Efeito de escurecer
		View view_transparencia = findViewById(R.id.view_bgDarkBlue);
		// The duration is set before the alpha call on the same view's animator, so the fade to
		// 0.8 takes 10 ms.
		ViewPropertyAnimator.animate(view_transparencia).setDuration(10);
		ViewPropertyAnimator.animate(view_transparencia).alpha(0.8f);
		
		//Som e Musica
		if (App.DB().getValue("isSonsJogoOn", true).equals("1")) {
			// Background music is paused only when the game-sound setting reads "1", while the
			// game-over sound is requested either way.
			App.Musica().realPause();
		}
		App.Musica().tocaSom(MusicaFundo.SOM_GAME_OVER, true);
		
		//++ Numero de jogos
		String jString = App.DB().getValue("NumeroJogos");
		// A missing or empty stored count starts from 0, and a non-numeric value would make
		// parseInt throw.
		if (Utils.isEmptyDB(jString)) {
			jString = "0";
		}
		int jogos = Integer.parseInt(jString);
		jogos++;
		App.DB().insertValue(Integer.toString(jogos), "NumeroJogos");
		
		//Para timers
		Utils.paraTimer();
		
		// valores PTS
		String valor = App.PontosAtuais;							
		if (valor==null) valor = "0";		
		
		String valorAMostrar = "";
		int counter=0;
		// Walks the digits from the right and puts a space before every third one, so "12345"
		// becomes "12 345".
		for (int i=valor.length()-1;i>=0;i--) {
			valorAMostrar = valor.charAt(i)+valorAMostrar;
			if (++counter==3){
				counter=0;
				valorAMostrar = " "+valorAMostrar;
			}
		}
		((TextView)findViewById(R.id.txt_valorGanho)).setText(valorAMostrar+" pts");
		((TextView)findViewById(R.id.txt_valorGanho)).setContentDescription(valorAMostrar+" pts");
		
		
		
		
		//Publicidade
		if (!App.DB().getValue("mostraPublicidade", true).equals("0")) {
			App.mostraPublicidade(this);
		}
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onLoaded() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Conquistas.verificaConquista(GameOverActivity.this);
			}
		});
	}
	
	/**
	 * Puts the question index, question lists, points and all four help flags back to their start
	 * values, then broadcasts and closes.
	 */
	public void SairBtn_click(View v){
		App.PerguntaAtual = 0;
		App.Perguntas=null;
		App.PerguntasTroca=null;
		App.PontosAtuais = "0 pts";
		App.is5050Disponivel = true;
		App.isPublicoDisponivel = true;
		App.isTelefoneDisponivel = true;
		App.isTrocaDisponivel = true;
		sendBroadcast(new Intent("killGlobal"));
		this.finish();
	}
	
	@Override
	public void NovoJogoBtn_click(View v){
		sendBroadcast(new Intent("killGlobal"));
		super.NovoJogoBtn_click(true);
	}
	

}
