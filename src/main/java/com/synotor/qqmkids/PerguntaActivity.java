/*
 * Runs one question screen of the quiz game. It reads the current question and the game state from
 * static fields on App. It fills up to four answer buttons and sets up four single-use helps:
 * 50:50, audience, swap and phone. The interacaoAtiva flag locks the screen against all input.
 * Every handler checks the flag, clears it, and only the dialog or animation that handler started
 * turns it back on. A chosen answer flashes through flashOn and flashOff, is graded in
 * mostraRespostaCorreta, and is saved to the database. Two seconds later mudaEcra moves to the
 * next screen. Leaving through the exit popup saves the points and resets the game state in App.
 */
package com.synotor.qqmkids;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.MusicaFundo;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.objetos.Ajuda;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.PopUp;
import com.synotor.qqmkids.utils.Tradutor;
import com.synotor.qqmkids.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class PerguntaActivity extends SuperActivity {
	
	/**
	 * Single input lock shared by every handler and by the help spin loop. Answering never sets it
	 * back to true, because the screen finishes afterwards.
	 */
	boolean interacaoAtiva = true;
	Pergunta pergunta = null;
	/**
	 * Counts flash half-steps, on and off. iniciaFlash resets it to 0, and grading starts once it
	 * reaches 4.
	 */
	int countAnimacao = 0;
	
	/**
	 * Delay in ms before a help icon spins. animaAjuda adds tempoIntervalo times the button's
	 * slot, so the first spins of slots 0 to 3 (swap, audience, phone, 50:50) start at 10000,
	 * 11200, 12400 and 13600 ms.
	 */
	int tempoBase = 10000; //10s
	int tempoIntervalo = 1200; //1.2s
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pergunta);
		
		//Fonte personalizada do total de pontos
	    Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/chalkdust.ttf");
	    TextView txt_total = (TextView) findViewById(R.id.txt_totalAtual);
	    txt_total.setTypeface(font);
		
		//efeito de escurecimento dos cantos superior e inferior
		View view_transparencia = findViewById(R.id.view_bgDarkBlueTop);
		// A 10 ms duration with alpha 0.8 makes the darkened bar appear at 80% opacity almost at
		// once.
		ViewPropertyAnimator.animate(view_transparencia).setDuration(10);
		ViewPropertyAnimator.animate(view_transparencia).alpha(0.8f);
				
		View view_transparenciaBottom = findViewById(R.id.view_bgDarkBlueBottom);
		ViewPropertyAnimator.animate(view_transparenciaBottom).setDuration(10);
		ViewPropertyAnimator.animate(view_transparenciaBottom).alpha(0.8f);
		
		// Must run before loadPergunta reads the current question from App.
		App.getPerguntas(false);
		
		interacaoAtiva = true;
		loadPergunta();
	}
	
	/**
	 * Fills the screen from App state. It is called from onCreate and again after the swap help
	 * puts a new question into App.Perguntas, so it also reapplies the help button states and
	 * restarts spins for unused helps.
	 */
	private void loadPergunta(){
		pergunta = App.getPerguntaAtual();
		
		((TextView) findViewById(R.id.txt_pergunta)).setText(pergunta.Pergunta);

		ArrayList<String> respostas = pergunta.getRespostas();
		
		// index maps the answer's position in the list to buttons 1 to 4. Answers after the fourth
		// match no case and are ignored. Buttons with no answer keep their current state.
		int index = 0;
    	for(String resposta : respostas){
    		switch(index){
	    	case 0:
	    		((Button) findViewById(R.id.btn_resposta_1)).setText(resposta);
	    		((Button) findViewById(R.id.btn_resposta_1)).setVisibility(View.VISIBLE);
	    		((Button) findViewById(R.id.btn_resposta_4)).setEnabled(true);
	    		((Button) findViewById(R.id.btn_resposta_1)).setContentDescription(((Button) findViewById(R.id.btn_resposta_1)).getContentDescription()+": " + resposta);
	    		break;
	    	case 1:
	    		((Button) findViewById(R.id.btn_resposta_2)).setText(resposta);
	    		((Button) findViewById(R.id.btn_resposta_2)).setVisibility(View.VISIBLE);
	    		((Button) findViewById(R.id.btn_resposta_4)).setEnabled(true);
	    		((Button) findViewById(R.id.btn_resposta_2)).setContentDescription(((Button) findViewById(R.id.btn_resposta_2)).getContentDescription()+": " + resposta);
	    		break;
	    	case 2:
	    		((Button) findViewById(R.id.btn_resposta_3)).setText(resposta);
	    		((Button) findViewById(R.id.btn_resposta_3)).setVisibility(View.VISIBLE);
	    		((Button) findViewById(R.id.btn_resposta_4)).setEnabled(true);
	    		((Button) findViewById(R.id.btn_resposta_3)).setContentDescription(((Button) findViewById(R.id.btn_resposta_3)).getContentDescription()+": " + resposta);
	    		break;
	    	case 3:
	    		((Button) findViewById(R.id.btn_resposta_4)).setText(resposta);
	    		((Button) findViewById(R.id.btn_resposta_4)).setVisibility(View.VISIBLE);
	    		((Button) findViewById(R.id.btn_resposta_4)).setEnabled(true);
	    		((Button) findViewById(R.id.btn_resposta_4)).setContentDescription(((Button) findViewById(R.id.btn_resposta_4)).getContentDescription()+": " + resposta);
	    		break;
	    	}
    		index++;
    	}
    	
    	ImageButton btnAjuda5050 = (ImageButton) findViewById(R.id.btn_ajuda_5050);
    	ImageButton btnAjudaPublico = (ImageButton) findViewById(R.id.btn_ajuda_publico);
    	ImageButton btnAjudaTroca = (ImageButton) findViewById(R.id.btn_ajuda_troca);
    	ImageButton btnAjudaTelefone = (ImageButton) findViewById(R.id.btn_ajuda_telefone);
    						    	
    	// The availability flags are static on App, so a help used on an earlier question stays
    	// disabled here.
    	btnAjuda5050.setEnabled(App.is5050Disponivel);
    	btnAjudaPublico.setEnabled(App.isPublicoDisponivel);
    	btnAjudaTroca.setEnabled(App.isTrocaDisponivel);
    	btnAjudaTelefone.setEnabled(App.isTelefoneDisponivel);
    	
    	// A used help has its background and icon set to alpha 70 of 255 (about 27%). Its
    	// accessibility description gets a suffix. An unused help is set to full alpha and
    	// scheduled to spin.
    	if(!App.is5050Disponivel){
    		btnAjuda5050.getBackground().setAlpha(70);
    		btnAjuda5050.getDrawable().setAlpha(70);
    		btnAjuda5050.setContentDescription(btnAjuda5050.getContentDescription() + " - " + getString("ajuda_ja_utilizada"));
    	}
    	else{
    		btnAjuda5050.getBackground().setAlpha(255);
    		btnAjuda5050.getDrawable().setAlpha(255);
    		// The second argument is the stagger slot used for the start delay in animaAjuda.
    		animaAjuda(btnAjuda5050, 3);
    	}
    		
    	if(!App.isPublicoDisponivel){
    		btnAjudaPublico.getBackground().setAlpha(70);
    		btnAjudaPublico.getDrawable().setAlpha(70);
    		btnAjudaPublico.setContentDescription(btnAjudaPublico.getContentDescription() + " - " + getString("ajuda_ja_utilizada"));
    	}
    	else{
    		btnAjudaPublico.getBackground().setAlpha(255);
    		btnAjudaPublico.getDrawable().setAlpha(255);
    		animaAjuda(btnAjudaPublico, 1);
    	}

    	if(!App.isTrocaDisponivel){
    		btnAjudaTroca.getBackground().setAlpha(70);
    		btnAjudaTroca.getDrawable().setAlpha(70);
    		btnAjudaTroca.setContentDescription(btnAjudaTroca.getContentDescription() + " - " + getString("ajuda_ja_utilizada"));
    	}
    	else{
    		btnAjudaTroca.getBackground().setAlpha(255);
    		btnAjudaTroca.getDrawable().setAlpha(255);
    		animaAjuda(btnAjudaTroca, 0);
    	}
    	
    	if(!App.isTelefoneDisponivel){
    		btnAjudaTelefone.getBackground().setAlpha(70);
    		btnAjudaTelefone.getDrawable().setAlpha(70);
    		btnAjudaTelefone.setContentDescription(btnAjudaTelefone.getContentDescription() + " - " + getString("ajuda_ja_utilizada"));
    	}
    	else{
    		btnAjudaTelefone.getBackground().setAlpha(255);
    		btnAjudaTelefone.getDrawable().setAlpha(255);
    		animaAjuda(btnAjudaTelefone, 2);
    	}
    	
		((TextView) findViewById(R.id.txt_totalAtual)).setText(App.PontosAtuais);
		((TextView) findViewById(R.id.txt_totalAtual)).setContentDescription(App.PontosAtuais);
	} 
	
	/**
	 * Schedules one full turn around the Y axis over 1500 ms. When the turn ends it calls itself
	 * with slot 0, so each unused help spins again every 11500 ms (10000 delay plus 1500 run). The
	 * guard re-checks the lock and this button's flag each time. If the lock is off when a turn
	 * ends, that button's loop stops until loadPergunta runs again.
	 */
	private void animaAjuda(final View v, long start){
		if(interacaoAtiva && (v.getId() != R.id.btn_ajuda_5050 || App.is5050Disponivel) && (v.getId() != R.id.btn_ajuda_publico || App.isPublicoDisponivel)
				&& (v.getId() != R.id.btn_ajuda_troca || App.isTrocaDisponivel) && (v.getId() != R.id.btn_ajuda_telefone || App.isTelefoneDisponivel)){
			final ValueAnimator pulseAnim = ObjectAnimator.ofFloat(v, "rotationY", 0, 180, 360);
			
			pulseAnim.setDuration(1500);
			pulseAnim.setRepeatCount(0);
			pulseAnim.setStartDelay(tempoBase+tempoIntervalo*start);
			pulseAnim.addListener(new Animator.AnimatorListener(){
			    @Override
				public void onAnimationStart(Animator animation) {
					// Cancels a pending spin if its help was used during the start delay. A
					// cancelled animator still reaches onAnimationEnd, where the guard now fails
					// and the loop ends.
					if(v.getId() == R.id.btn_ajuda_5050 && !App.is5050Disponivel || v.getId() == R.id.btn_ajuda_publico && !App.isPublicoDisponivel || 
							v.getId() == R.id.btn_ajuda_troca && !App.isTrocaDisponivel || v.getId() == R.id.btn_ajuda_telefone && !App.isTelefoneDisponivel)
				    	animation.cancel();
			    }
			    @Override
				public void onAnimationRepeat(Animator animation) { }
			    @Override
				public void onAnimationEnd(Animator animation) {
			    	animaAjuda(v, 0);
			    }
			    @Override
				public void onAnimationCancel(Animator animation) {}
			});
			
			pulseAnim.start();
		}
	}
	
	/**
	 * Removes spaces, dots, commas and "pts" from the points string before parsing. For example,
	 * "32.000 pts" becomes "32000" and then 32000f. Any other leftover character makes parseFloat
	 * throw NumberFormatException. The game counter NumeroJogos only grows when points are above
	 * zero, and an empty stored value counts as 0.
	 */
	private void GuardaDinheiro(){
		float pontos = Float.parseFloat(App.PontosAtuais.replace(" ", "").replace(".", "").replace(",", "").replace("pts", ""));
		App.DB().updateDinheiro(pontos);
		if(pontos > 0){
			String jString = App.DB().getValue("NumeroJogos");
			if(Utils.isEmptyDB(jString))
				jString = "0";
			int jogos = Integer.parseInt(jString);
			jogos++;
			App.DB().insertValue(jogos+"", "NumeroJogos");
		}
		//Reset na informação do jogo atual
		App.PerguntaAtual = 0;
		App.Perguntas  = null;
		App.PerguntasTroca = null;
		App.PontosAtuais = "0 pts";
	}
	
	public void SairBtn_click(final View v){
		SairCustomBtn_click(v);
	}
	
	/**
	 * v is not read, which lets onBackPressed pass null. The lock stays off while the popup is
	 * open. Only the no button turns it back on, because yes ends the screen.
	 */
	public void SairCustomBtn_click(final View v){
		if(interacaoAtiva){
			interacaoAtiva = false;
				
			PopUp.showPopUp(this, PopUp.POPUP_DOIS_BOTOES);
			PopUp.setMensagem(getString("deseja_sair") + "\n" + App.PontosAtuais + "?");
			PopUp.setTextBotao(getString("sim"), new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
			    	//Guarda que a pergunta foi respondida
			    	App.DB().updatePergunta(pergunta.ID, false);
			    	
			    	GuardaDinheiro();
			    	PopUp.hidePopUp();
			    	finish();
			    	// Broadcasts the action string killGlobal after this activity finishes, for
			    	// any receiver registered for that action.
			    	sendBroadcast(new Intent("killGlobal"));
			    }
			}, PopUp.BOTAO_UM);
			
			PopUp.setTextBotao(getString("nao"), new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
		    		interacaoAtiva = true;
		    		PopUp.hidePopUp();
			    }
			}, PopUp.BOTAO_DOIS);
		}
	}
	
	/**
	 * Replaces the current question with the spare from App.PerguntasTroca, then slides the
	 * question and answers off to the right. Once every view has left the screen it reloads them
	 * and slides them back in from the left.
	 */
	public void TrocaBtn_click(View sender){
		if(interacaoAtiva && ((ImageButton) sender).isEnabled()){
			interacaoAtiva = false;
			
			((ImageButton) sender).setEnabled(false);
	    	((ImageButton) sender).getBackground().setAlpha(70);
	    	((ImageButton) sender).getDrawable().setAlpha(70);
	    	
	    	//GoogleAnalytics
	    	EasyTracker.getInstance(App.getContext()).send(MapBuilder
				      .createEvent("Ajuda", "Troca", "", 1L)
				      .build());
	    	
	    	App.isTrocaDisponivel = false;
	    	//Guarda que a pergunta foi respondida
	    	App.DB().updatePergunta(pergunta.ID, false);
	    	
	    	@SuppressWarnings("unchecked")
			ArrayList<Pergunta> perguntas = (ArrayList<Pergunta>) App.Perguntas.clone();
	    	// There is one spare per block of five questions. For example, PerguntaAtual 7 gives
	    	// PerguntasTroca index 7/5 = 1.
	    	perguntas.set(App.PerguntaAtual, App.PerguntasTroca.get(App.PerguntaAtual/5));
	    	App.Perguntas = (ArrayList<Pergunta>) perguntas.clone();
	    	
	    	final ArrayList<View> views = new ArrayList<View>();
	    	views.add(findViewById(R.id.txt_pergunta));
	    	views.add(findViewById(R.id.btn_resposta_1));
	    	views.add(findViewById(R.id.btn_resposta_2));
	    	views.add(findViewById(R.id.btn_resposta_3));
	    	views.add(findViewById(R.id.btn_resposta_4));
	    	
	    	final float xPergunta = ViewHelper.getX(findViewById(R.id.txt_pergunta));
	    	// Target x for the answers when they slide back in. A button moved off screen by 50:50
	    	// ends past the screen width, so the first answer button still inside the width minus
	    	// 10 px is used instead.
	    	float xRespostaTemp = ViewHelper.getX(findViewById(R.id.btn_resposta_1));
	    	
	    	if(xRespostaTemp > getWindowManager().getDefaultDisplay().getWidth()-10)
	    		xRespostaTemp = ViewHelper.getX(findViewById(R.id.btn_resposta_2));
	    	if(xRespostaTemp > getWindowManager().getDefaultDisplay().getWidth()-10)
	    		xRespostaTemp = ViewHelper.getX(findViewById(R.id.btn_resposta_3));
	    	if(xRespostaTemp > getWindowManager().getDefaultDisplay().getWidth()-10)
	    		xRespostaTemp = ViewHelper.getX(findViewById(R.id.btn_resposta_4));
	    	
	    	final float xResposta = xRespostaTemp;
	    	for(View v : views){
	    		ViewPropertyAnimator.animate(v).setStartDelay(0).setDuration(250)
				.x(getWindowManager().getDefaultDisplay().getWidth()+10)
				.setListener(new Animator.AnimatorListener(){
					@Override
					public void onAnimationCancel(Animator animation) { }
					@Override
					public void onAnimationEnd(Animator animation) { 
						// Counts finished slide-outs. When all five views (question plus four
						// answers) are off screen, the new question is loaded and the slide-in
						// starts.
						trocaAjudaCount++;
						if(trocaAjudaCount == views.size()){
							loadPergunta();
							
							for(View v : views){
					    		// Places each view just left of the screen, one width plus 10 px
					    		// to the left, then animates it to its stored x. Buttons that
					    		// 50:50 had hidden are visible again after loadPergunta, so they
					    		// come back in too.
					    		ViewHelper.setX(v, 0-(v.getWidth()+10));
					    		ViewPropertyAnimator.animate(v).setStartDelay(0).setDuration(250)
								.x(v.getId() == R.id.txt_pergunta ? xPergunta : xResposta)
								.setListener(new Animator.AnimatorListener(){
									@Override
									public void onAnimationCancel(Animator animation) { }
									@Override
									public void onAnimationEnd(Animator animation) {
										// The first slide-in to finish unlocks the screen.
										interacaoAtiva = true;
									}
									@Override
									public void onAnimationRepeat(Animator animation) { }
									@Override
									public void onAnimationStart(Animator animation) {}
					    		}).start();
							}
							
							
						}
					}
					@Override
					public void onAnimationRepeat(Animator animation) { }
					@Override
					public void onAnimationStart(Animator animation) {}
	    		}).start();
	    	}
		}
	}
	/**
	 * Counter for the swap slide-out. It is kept on the instance because the anonymous listeners
	 * cannot change a local variable.
	 */
	int trocaAjudaCount = 0;
	
	public void PublicoBtn_click(View sender){
		if(interacaoAtiva && ((ImageButton) sender).isEnabled()){
			interacaoAtiva = false;
			
			((ImageButton) sender).setEnabled(false);
	    	((ImageButton) sender).getBackground().setAlpha(70);
	    	((ImageButton) sender).getDrawable().setAlpha(70);
	    	
			//GoogleAnalytics
	    	EasyTracker.getInstance(App.getContext()).send(MapBuilder
				      .createEvent("Ajuda", "Público", "", 1L)
				      .build());
	    	
	    	App.isPublicoDisponivel = false;
	    	
			// The returned percentages are handed out in order to visible buttons only, because
			// index only advances on a visible one. After 50:50, the first two entries go to the
			// two answers that remain.
			int[] respostas = Ajuda.AjudaPublico(pergunta, App.PerguntaAtual%3);
			int index = 0;
			
			final View v = View.inflate(PerguntaActivity.this, R.layout.activity_ajuda_publico, null);
			
			//Fonte personalizada dos botoes do popUp
		    Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/chalkdust.ttf");
			Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
		    btn_ok.setTypeface(font);
		    TextView txt_titulo = (TextView) v.findViewById(R.id.txt_publico);
		    txt_titulo.setTypeface(font);
		    
		    //efeito de escurecimento do fundo 
		    View view_transparencia = v.findViewById(R.id.view_bgDarkBlue);
		    ViewPropertyAnimator.animate(view_transparencia).setDuration(10);
		    ViewPropertyAnimator.animate(view_transparencia).alpha(0.7f);
			
		    //Traduz os botoes da janela da ajuda do publico
			Tradutor.traduzAjudaPublico(v);
			
			if(((Button)findViewById(R.id.btn_resposta_1)).getVisibility() == View.VISIBLE){
				((TextView) v.findViewById(R.id.txt_percentagemA)).setText(respostas[index] + "%");
				index++;
			}
			else
	    		v.findViewById(R.id.ll_respostaA).setVisibility(View.GONE);
			
			if(((Button)findViewById(R.id.btn_resposta_2)).getVisibility() == View.VISIBLE){
				((TextView) v.findViewById(R.id.txt_percentagemB)).setText(respostas[index] + "%");
				index++;
			}
			else
	    		v.findViewById(R.id.ll_respostaB).setVisibility(View.GONE);
			
			if(((Button)findViewById(R.id.btn_resposta_3)).getVisibility() == View.VISIBLE){
				((TextView) v.findViewById(R.id.txt_percentagemC)).setText(respostas[index] + "%");
				index++;
			}
			else
	    		v.findViewById(R.id.ll_respostaC).setVisibility(View.GONE);
			
			if(((Button)findViewById(R.id.btn_resposta_4)).getVisibility() == View.VISIBLE){
				((TextView) v.findViewById(R.id.txt_percentagemD)).setText(respostas[index] + "%");
				index++;
			}
			else
	    		v.findViewById(R.id.ll_respostaD).setVisibility(View.GONE);

	    	// The OK button and cancelling by back or outside tap are the only ways out of the
	    	// dialog, and both turn the lock back on.
	    	final Dialog dialog =  new Dialog(PerguntaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			
	    	((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						interacaoAtiva = true;
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(v);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					interacaoAtiva = true;
				}
			});
			dialog.show();
	    }
	}
	
	public void TelefoneBtn_click(View sender){
		if(interacaoAtiva && ((ImageButton) sender).isEnabled()){
			interacaoAtiva = false;
			
			((ImageButton) sender).setEnabled(false);
	    	((ImageButton) sender).getBackground().setAlpha(70);
	    	((ImageButton) sender).getDrawable().setAlpha(70);
			
	    	//GoogleAnalytics
	    	EasyTracker.getInstance(App.getContext()).send(MapBuilder
				      .createEvent("Ajuda", "Telefone", "", 1L)
				      .build());
			
			App.isTelefoneDisponivel = false;
			
			// Collects the letters of the answers still shown, so answers removed by 50:50 are
			// never passed to AjudaTelefone.
			ArrayList<String> letras = new ArrayList<String>();
			
			if(((Button)findViewById(R.id.btn_resposta_1)).getVisibility() == View.VISIBLE){
				letras.add("A");
			}
			
			if(((Button)findViewById(R.id.btn_resposta_2)).getVisibility() == View.VISIBLE){
				letras.add("B");
			}
			
			if(((Button)findViewById(R.id.btn_resposta_3)).getVisibility() == View.VISIBLE){
				letras.add("C");
			}
			
			if(((Button)findViewById(R.id.btn_resposta_4)).getVisibility() == View.VISIBLE){
				letras.add("D");
			}
			
			String resposta_telefone = Ajuda.AjudaTelefone(pergunta, App.PerguntaAtual%3, letras.toArray(new String[letras.size()]));
			
			final View v = View.inflate(PerguntaActivity.this, R.layout.activity_ajuda_telefone, null);
	    	
			//Fonte personalizada dos botoes do popUp
		    Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/chalkdust.ttf");
			Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
		    btn_ok.setTypeface(font);
		    TextView txt_titulo = (TextView) v.findViewById(R.id.txt_aoTelefone);
		    txt_titulo.setTypeface(font);
		    
		    //efeito de escurecimento do fundo 
		    View view_transparencia = v.findViewById(R.id.view_bgDarkBlue);
		    ViewPropertyAnimator.animate(view_transparencia).setDuration(10);
		    ViewPropertyAnimator.animate(view_transparencia).alpha(0.7f);
	    	
		    //Traduz os botoes da janela da ajuda do telefone
			Tradutor.traduzAjudaTelefone(v);
			
			((TextView) v.findViewById(R.id.txt_respostaTelefone)).setText(resposta_telefone);
			
			// This dialog works like the audience dialog: OK or cancel turns the lock back on.
			final Dialog dialog =  new Dialog(PerguntaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			
			((Button) v.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						interacaoAtiva = true;
						dialog.dismiss();
					}
				}
			});
			dialog.setContentView(v);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					interacaoAtiva = true;
				}
			});
			dialog.show();
	    }
	}
	
	public void Retira2Btn_click(View sender){
		if(interacaoAtiva && ((ImageButton) sender).isEnabled()){
			interacaoAtiva = false;
			
			((ImageButton) sender).setEnabled(false);
	    	((ImageButton) sender).getBackground().setAlpha(70);
	    	((ImageButton) sender).getDrawable().setAlpha(70);
			
	    	//GoogleAnalytics
	    	EasyTracker.getInstance(App.getContext()).send(MapBuilder
				      .createEvent("Ajuda", "50:50", "", 1L)
				      .build());
			
			App.is5050Disponivel = false;
			
			// Starts from the positions of all four answers. It removes the correct one, then a
			// random one of the three wrong ones, leaving two wrong positions to hide. For
			// example, with the correct answer at 2, the list is [0,1,3]. A rand of 1 removes 1,
			// leaving [0,3], so buttons 1 and 4 are hidden.
			ArrayList<Integer> posicoes = new ArrayList<Integer>();
			posicoes.add(0);
			posicoes.add(1);
			posicoes.add(2);
			posicoes.add(3);
			
			posicoes.remove(pergunta.getIndexRespostaCerta());
			
			// nextInt(3) picks an index within the three remaining positions, so it can never
			// point at the correct answer, which was already removed.
			Random randomGenerator = new Random(System.currentTimeMillis());
			int rand = randomGenerator.nextInt(3);
			posicoes.remove(rand);
			
			final ArrayList<View> views = new ArrayList<View>();
			
			for(int pos : posicoes){
				switch(pos){
				case 0:
					views.add(findViewById(R.id.btn_resposta_1));
					// The answer is hidden on the Pergunta object by its button text, as well as
					// on screen.
					pergunta.ocultaResposta(((TextView) findViewById(R.id.btn_resposta_1)).getText().toString());
					break;
				case 1:
					views.add(findViewById(R.id.btn_resposta_2));
					pergunta.ocultaResposta(((TextView) findViewById(R.id.btn_resposta_2)).getText().toString());
					break;
				case 2:
					views.add(findViewById(R.id.btn_resposta_3));
					pergunta.ocultaResposta(((TextView) findViewById(R.id.btn_resposta_3)).getText().toString());
					break;
				case 3:
					views.add(findViewById(R.id.btn_resposta_4));
					pergunta.ocultaResposta(((TextView) findViewById(R.id.btn_resposta_4)).getText().toString());
					break;
				}
			}
			
			// Slides each hidden button right by the screen width. Every end callback makes both
			// buttons invisible, so they stay hidden once the slide is done. This also moves them
			// past the limit checked when the swap help picks its target x.
			for(View v : views){
				ViewPropertyAnimator.animate(v).setStartDelay(100).setDuration(500)
				.xBy(getWindowManager().getDefaultDisplay().getWidth())
				.setListener(new Animator.AnimatorListener(){
					@Override
					public void onAnimationCancel(Animator animation) { }
					@Override
					public void onAnimationEnd(Animator animation) { 
						for(View v : views){
							v.setVisibility(View.INVISIBLE);
						}
						interacaoAtiva = true;
					}
					@Override
					public void onAnimationRepeat(Animator animation) { }
					@Override
					public void onAnimationStart(Animator animation) {}					   	        	    
		    	}).start();
			}
		}
	}
	
	/**
	 * The lock is turned off and left off. The flash sequence ends by grading the answer and
	 * leaving this screen.
	 */
	public void RespostaSelecionada(View sender){
		if(interacaoAtiva && ((Button) sender).isEnabled()){
			interacaoAtiva = false;
			
			Button btn = (Button)sender;
			btn.setEnabled(false);
			
			PopUp.hidePopUp();
			
			iniciaFlash(btn);
		}
	}
	
	public void continuaJogo(Button btn){
		btn.setEnabled(true);
	}
	
	/**
	 * "Certo" means correct. Question index 14 is the last one and leads to the final screen with
	 * the top prize. Any other string leads to game over.
	 */
	public void mudaEcra(String resposta){
		if(resposta.equals("Certo")){
			if(App.PerguntaAtual == 14){
		    	App.DB().updateDinheiro(1000000);
		    	
		    	Intent i = new Intent(PerguntaActivity.this, EcraFinalActivity.class);
		    	startActivity(i);
		    	finish();
			}
			else{
		    	Intent i = new Intent(PerguntaActivity.this, PatamarActivity.class);
		    	startActivity(i);
		    	finish();
			}
		}
		else{
			Intent i = new Intent(PerguntaActivity.this, GameOverActivity.class);
	    	startActivity(i);
	    	finish();
		}
	}
	
	/**
	 * Background saved by flashOn so flashOff can put it back.
	 */
	Drawable defaultDrawable;
	
	public void iniciaFlash(final Button btn){
		countAnimacao = 0;
		
		// Background music is paused only when the stored setting isSonsJogoOn is "1".
		if(App.DB().getValue("isSonsJogoOn",true).equals("1"))
			App.Musica().realPause();
		
		flashOn(btn);
	}
	
	/**
	 * flashOn and flashOff call each other every 500 ms through a Handler. The counter goes from 0
	 * to 4 as on, off, on, off. On its third call flashOn sees 4 and grades the answer, about 2000
	 * ms after the first flash. In this sequence the grading branch of flashOff is never reached.
	 */
	public void flashOn(final Button btn){
		if(countAnimacao < 4){
			//fazer som
			App.Musica().tocaSom(MusicaFundo.SOM_TICK);
			// flashOff has always restored the original background before flashOn runs again, so
			// the saved value is always the button's own background.
			defaultDrawable = btn.getBackground();
			btn.setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_amarelo")));
			countAnimacao++;
			
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					flashOff(btn);
				}            
			};
			
			Handler handler = new Handler();
			handler.postDelayed(runnable, 500);
		}
		else{
			mostraRespostaCorreta(btn);
		}	
	}
	
	public void flashOff(final Button btn){
		if(countAnimacao < 4){
			btn.setBackgroundDrawable(defaultDrawable);
			countAnimacao++;
			
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					flashOn(btn);
				}            
			};
			
			Handler handler = new Handler();
			handler.postDelayed(runnable, 500);
		}
		else{
			mostraRespostaCorreta(btn);
		}	
	}
	
	/**
	 * Compares the button text with the question's correct answer. In both outcomes the question
	 * is saved to the database, and mudaEcra runs 2000 ms later.
	 */
	public void mostraRespostaCorreta(Button btn){
		if(pergunta.isRespostaCorreta(btn.getText().toString())){
			//fazer som - feedback correto
			App.Musica().tocaSom(MusicaFundo.SOM_CORRETO, true);
			
			btn.setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_verde")));
			
	    	//Guarda que a pergunta foi respondida
	    	App.DB().updatePergunta(pergunta.ID, true);
			
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					mudaEcra("Certo");
				}            
			};

			Handler handler = new Handler();
			handler.postDelayed(runnable, 2000);
		}
		else{
			//fazer som - feedback errado
			App.Musica().tocaSom(MusicaFundo.SOM_ERRADO, true);
			
			btn.setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_vermelho")));
			
			// Checks the buttons in order and marks the first one that holds the correct answer in
			// green.
			if(pergunta.isRespostaCorreta(((Button) findViewById(R.id.btn_resposta_1)).getText().toString()))
				((Button) findViewById(R.id.btn_resposta_1)).setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_verde")));
			else if(pergunta.isRespostaCorreta(((Button) findViewById(R.id.btn_resposta_2)).getText().toString()))
				((Button) findViewById(R.id.btn_resposta_2)).setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_verde")));
			else if(pergunta.isRespostaCorreta(((Button) findViewById(R.id.btn_resposta_3)).getText().toString()))
				((Button) findViewById(R.id.btn_resposta_3)).setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_verde")));
			else if(pergunta.isRespostaCorreta(((Button) findViewById(R.id.btn_resposta_4)).getText().toString()))
				((Button) findViewById(R.id.btn_resposta_4)).setBackgroundDrawable(getResources().getDrawable(App.getMyDrawable("bg_resposta_verde")));
			
	    	//Guarda que a pergunta foi respondida
	    	App.DB().updatePergunta(pergunta.ID, false);

			//Logica para calcular prémio após perder o jogo
			int premio = 0;
			// The prize falls back to the last safe level. Questions 0 to 4 pay 0, 5 to 9 pay
			// 1000, and 10 or above pay 32000. For example, missing question 7 gives 1000. The
			// stored string has no "pts" suffix.
			if(App.PerguntaAtual > 4 && App.PerguntaAtual < 10)
				premio = 1000;
			else if(App.PerguntaAtual > 9)
				premio = 32000;
			
			//Fica com o prémio, correspondente ao patamar anterior, em caso de errar a pergunta
			App.PontosAtuais = ""+premio;
	    	App.DB().updateDinheiro(premio);

	    	Runnable runnable = new Runnable(){
				@Override
				public void run() {
					mudaEcra("Errado");
				}            
			};

			Handler handler = new Handler();
			handler.postDelayed(runnable, 2000);
		}
	}
	
	/**
	 * Back only opens the exit popup when the screen is unlocked. Otherwise it is ignored and does
	 * not finish the activity.
	 */
	@Override
	public void onBackPressed() {
		if(interacaoAtiva)
			SairCustomBtn_click(null);
	}
	  
	/**
	 * Hides any open PopUp before every screen change, including those started by mudaEcra.
	 */
	@Override
	public void startActivity(Intent intent) {
		PopUp.hidePopUp();
		super.startActivity(intent);
	}
	  
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
