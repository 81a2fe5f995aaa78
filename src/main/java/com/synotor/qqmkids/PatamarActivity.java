package com.synotor.qqmkids;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.MusicaFundo;
import com.synotor.qqmkids.classes.Log;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.utils.Utils;

public class PatamarActivity extends SuperActivity {	
	/**
	 * Holds the marker's animator, built and started in animaIndicador.
	 */
	ViewPropertyAnimator vpa;
	/**
	 * One-way gate: the first mudaEcra call clears it, and later calls return at once until
	 * continua sets it again.
	 */
	boolean podeMudarEcra = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_patamar);		
		
		
		final int perguntaAtual = App.PerguntaAtual;				
		
		App.Musica().start();
		Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/chalkdust.ttf");		
		//Butons
		
		TextView txt_patamar1 = (TextView) findViewById(R.id.txt_patamar_1);
		txt_patamar1.setTypeface(font);
		TextView txt_patamar2 = (TextView) findViewById(R.id.txt_patamar_2);
		txt_patamar2.setTypeface(font);
		TextView txt_patamar3 = (TextView) findViewById(R.id.txt_patamar_3);
		txt_patamar3.setTypeface(font);
		TextView txt_patamar4 = (TextView) findViewById(R.id.txt_patamar_4);
		txt_patamar4.setTypeface(font);
		TextView txt_patamar5 = (TextView) findViewById(R.id.txt_patamar_5);
		txt_patamar5.setTypeface(font);
		TextView txt_patamar6 = (TextView) findViewById(R.id.txt_patamar_6);
		txt_patamar6.setTypeface(font);
		TextView txt_patamar7 = (TextView) findViewById(R.id.txt_patamar_7);
		txt_patamar7.setTypeface(font);
		TextView txt_patamar8 = (TextView) findViewById(R.id.txt_patamar_8);
		txt_patamar8.setTypeface(font);
		TextView txt_patamar9 = (TextView) findViewById(R.id.txt_patamar_9);
		txt_patamar9.setTypeface(font);
		TextView txt_patamar10 = (TextView) findViewById(R.id.txt_patamar_10);
		txt_patamar10.setTypeface(font);
		TextView txt_patamar11 = (TextView) findViewById(R.id.txt_patamar_11);
		txt_patamar11.setTypeface(font);
		TextView txt_patamar12 = (TextView) findViewById(R.id.txt_patamar_12);
		txt_patamar12.setTypeface(font);
		TextView txt_patamar13 = (TextView) findViewById(R.id.txt_patamar_13);
		txt_patamar13.setTypeface(font);
		TextView txt_patamar14 = (TextView) findViewById(R.id.txt_patamar_14);
		txt_patamar14.setTypeface(font);
		TextView txt_patamar15 = (TextView) findViewById(R.id.txt_patamar_15);
		txt_patamar15.setTypeface(font);
		
		View v = findViewById(R.id.view_indicador_patamar);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// Lines are numbered down the ladder, so question 0 aligns the marker with txt_patamar_15
		// and question 3 with txt_patamar_12.
		lp.addRule(RelativeLayout.ALIGN_TOP, getResources().getIdentifier("txt_patamar_"+(15-perguntaAtual), "id", getPackageName()));
		v.setLayoutParams(lp);
		
		meteAlphas(perguntaAtual);
		
		
		// Wrapped in an array to pass as the task's varargs argument.
		TextView [] linhaAtual = {(TextView) findViewById(getResources().getIdentifier("txt_patamar_"+(15-perguntaAtual), "id", getPackageName()))};  
		new WaitForIt().execute(linhaAtual);
				
	}
	private void meteAlphas(int pAtual){
		for (int i=15;i>14-pAtual;i--) {
			TextView linha = (TextView) findViewById(getResources().getIdentifier("txt_patamar_"+i, "id", getPackageName()));
			ViewHelper.setAlpha(linha, 0.5f);
		}
	}
		
	private void animaIndicador(){
				
				final int perguntaAtual = App.PerguntaAtual;
				
		
				View v = findViewById(R.id.view_indicador_patamar);
				
				TextView tv1 = (TextView) findViewById(getResources().getIdentifier("txt_patamar_"+(15-perguntaAtual), "id", getPackageName()));
				TextView tv2 = (TextView) findViewById(getResources().getIdentifier("txt_patamar_"+(15-perguntaAtual-1), "id", getPackageName()));
				
				// Current points are taken from the displayed text of the current line, before the
				// index advances.
				App.PontosAtuais = tv1.getText().toString();
				// Incremented here, so the checkpoint test in mudaEcra sees the new question
				// number.
				App.PerguntaAtual++;
				int[] location = new int[2];
				tv2.getLocationOnScreen(location);
				int[] location2 = new int[2];
				tv1.getLocationOnScreen(location2);
				
				
				// 4 dp converted to pixels, so the offset scales with screen density.
				int yGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
				
				
				// Moves the marker by the screen-y distance from the current line to the next,
				// minus the gap. With tv2 at 300, tv1 at 360 and an 8 px gap, yBy(-68) lifts it 68
				// px, after a 500 ms delay and over 500 ms.
				vpa = ViewPropertyAnimator.animate(v).setStartDelay(500).setDuration(500).yBy(location[1]-location2[1]-yGap).setListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {}
					
					@Override
					public void onAnimationRepeat(Animator animation) {}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						Runnable runnable = new Runnable() {
						      public void run() {
						        mudaEcra();
						      }
						    };
						// The Handler is tied to the thread running the listener and holds
						// mudaEcra back another 500 ms after the slide.
						Handler h = new Handler();
						h.postDelayed(runnable,500);
					}				
					@Override
					public void onAnimationCancel(Animator animation) {}
				});
				vpa.start();
				
			
		
	}
	public void mudaEcra(){
		mudaEcra(false);
	}
	/**
	 * With go false, questions 5 and 10 pause time, play sound 6 and stay here unless
	 * verificaConquista returns true, which resumes time. podeMudarEcra then stays false, so only continua(), passing
	 * go=true, gets past.
	 */
	private synchronized void mudaEcra(boolean go){
		// The flag is checked and cleared together under the lock, so two callers cannot both
		// pass.
		synchronized (this) {
			if (!podeMudarEcra) return;
			podeMudarEcra=false;
		}
		Log.e("Patamar","Start: "+((go)?"True":"False"));
		if (!go) {
			if (App.PerguntaAtual==5 || App.PerguntaAtual==10) {
				Utils.paraTempo(true);
				if (App.DB().getValue("isSonsJogoOn", true).equals("1")) {
					App.Musica().realPause();
				}
				App.Musica().tocaSom(MusicaFundo.SOM_PATAMAR, true);
				if (!Conquistas.verificaConquista(this))
					return;
				Utils.paraTempo(false);
			}
		}
		// With CLEAR_TOP, an existing PerguntaActivity in the task is brought forward and the
		// activities above it are removed. This screen then finishes.
		sendBroadcast(new Intent("killGlobal"));
		startActivity(new Intent(this, PerguntaActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		this.finish();		
	}
	
	/**
	 * Reopens the gate before the call, because mudaEcra returns at once while podeMudarEcra is
	 * false.
	 */
	public void continua(){
		Log.e("Patamar","Continua");
		Utils.paraTempo(false);		
		podeMudarEcra=true;
		mudaEcra(true);
	}
	
	//não deixa sair!!!
	@Override
	public void onBackPressed() {}
	 
	private class WaitForIt extends AsyncTask<TextView, Integer, String> {
		// Espera até a vista ter posição no ecrã
		protected String doInBackground(TextView... ts) {
			int [] loc = new int[2];
			TextView tv = ts[0];
			 tv.getLocationOnScreen(loc);
			 // Polls without sleeping until the y coordinate becomes nonzero.
			 while (loc[1]==0) {
				 tv.getLocationOnScreen(loc);					 
			 }
			 
			 return null;
		 }
		 /**
		  * Runs on the UI thread after the background wait, and the returned value is not used.
		  */
		 protected void onPostExecute(String res) {
			 animaIndicador();
		 }
	 }
}
