/*
 * Shows the end-of-game screen. It applies the chalk font to the texts and buttons, dims a dark
 * overlay, swaps the background music for the winner sound, adds one to the stored games count and
 * places 25 ball views behind the content. When onLoaded fires, it sets the question counter to
 * 15, runs the achievement check on the UI thread and stops the timer. Both buttons log an
 * analytics event before starting a new game or closing.
 */
package com.synotor.qqmkids;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.MusicaFundo;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.utils.Utils;
import com.synotor.qqmkids.views.BolaView;

public class EcraFinalActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecra_final);

		Typeface font = Typeface.createFromAsset(App.getContext()
												.getAssets(), "fonts/chalkdust.ttf");

		TextView txt_titulo = (TextView) findViewById(R.id.txt_tituloFinal);
		txt_titulo.setTypeface(font);

		TextView txt_fraseEncorajadora = (TextView) findViewById(R.id.txt_fraseEncorajadora);
		txt_fraseEncorajadora.setTypeface(font);

		TextView txt_valor = (TextView) findViewById(R.id.txt_valorGanho);
		txt_valor.setTypeface(font);

		TextView txt_fraseTerminou = (TextView) findViewById(R.id.txt_fraseTerminou);
		txt_fraseTerminou.setTypeface(font);

		Button btn_jogar = (Button) findViewById(R.id.btn_jogar);
		btn_jogar.setTypeface(font);

		Button btn_sair = (Button) findViewById(R.id.btn_sair);
		btn_sair.setTypeface(font);

		View view_transparencia = findViewById(R.id.view_bgDarkBlue);
		// A 10 ms duration is set on the overlay's animator, so the following fade to 0.8 alpha
		// finishes almost at once.
		ViewPropertyAnimator.animate(view_transparencia).setDuration(10);

		ViewPropertyAnimator.animate(view_transparencia).alpha(0.8f);

		String isSons = App.DB().getValue("isSonsJogoOn", true);
		// Background music is paused only when the stored sound setting is "1".
		if (isSons.equals("1")) {
			App.Musica().realPause();
		}
		App.Musica().tocaSom(MusicaFundo.SOM_VENCEDOR, true);

		String jogosJogados = App.DB().getValue("NumeroJogos");
		// The games counter starts from "0" when nothing is stored; a non-numeric stored value
		// would make parseInt throw.
		if (Utils.isEmptyDB(jogosJogados)) {
			jogosJogados = "0";
		}
		int jogos = Integer.parseInt(jogosJogados);
		jogos++;
		App.DB().insertValue(jogos + "", "NumeroJogos");

		// Paired with paraTempo(false), which runs in onLoaded after the achievement check.
		Utils.paraTempo(true);

		geraBolas();

	}

	private void geraBolas() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_root);
		// Each ball goes in at index 0, so all 25 sit behind the existing children.
		for (int i = 0; i < 25; i++) {
			// The ball is inflated without a parent, so its layout comes from the full-size params
			// given to addView.
			BolaView bola = (BolaView) View.inflate(this, R.layout.bola_view, null);
			rl.addView(bola, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onLoaded() {
		// Posted to the UI thread so that the achievement check and timer calls run on the main
		// thread, whatever thread onLoaded is called on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The question counter is set before Conquistas.verificaConquista runs, so the
				// check is made with it at 15.
				App.PerguntaAtual = 15;
				Conquistas.verificaConquista(EcraFinalActivity.this);

				Utils.paraTempo(false);

				Utils.paraTimer();// força o tempo a parar ao acabar o jogo

			}
		});
	}

	public void VoltarJogarBtn_click(View v) {
		EasyTracker.getInstance(App.getContext())
					.send(MapBuilder.createEvent("Ecrã Final", "Jogar de novo", null, 1L).build());
		// Starts the new game through the inherited handler, then finishes so this screen is not
		// left behind it.
		NovoJogoBtn_click(true);
		finish();
	}

	public void SairBtn_click(View v) {
		EasyTracker.getInstance(App.getContext())
					.send(MapBuilder.createEvent("Ecrã Final", "Sair", null, 1L).build());

		// Closes only this screen, returning to whatever activity lies beneath it.
		finish();

	}

}
