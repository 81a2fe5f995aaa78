/*
 * Serves as the main menu. It applies the chalk font to the two text buttons and wires seven
 * buttons to click handlers; all but ConquistasBtn_click are inherited from SuperActivity. The
 * main image is chosen from the stored language, and 25 ball views are added behind the controls.
 * Each time the menu resumes, including the first time and every return from another screen,
 * Conquistas.verificaConquista runs again.
 */
package com.synotor.qqmkids;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.views.BolaView;

public class EcraPrincipalActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecra_principal);

		Typeface font = Typeface.createFromAsset(App.getContext()
												.getAssets(), "fonts/chalkdust.ttf");

		// Each button gets an anonymous listener that forwards to a named handler, so the handlers
		// can be changed without touching the layout.
		Button btn_novoJogo = (Button) findViewById(R.id.btn_novoJogo);
		btn_novoJogo.setTypeface(font);
		btn_novoJogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NovoJogoBtn_click(v);

			}
		});

		Button btn_conquistas = (Button) findViewById(R.id.btn_conquistas);
		btn_conquistas.setTypeface(font);
		btn_conquistas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConquistasBtn_click(v);

			}
		});

		ImageButton btn_premium = (ImageButton) findViewById(R.id.btn_premium);
		btn_premium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemovePublicidadeBtn_click(v);

			}
		});

		ImageButton btn_partilhar = (ImageButton) findViewById(R.id.btn_partilhar);
		btn_partilhar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartilharBtn_click(v);

			}
		});

		ImageButton btn_sons = (ImageButton) findViewById(R.id.btn_sonsJogo);
		btn_sons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SomBtn_click(v);

			}
		});

		ImageButton btn_musica = (ImageButton) findViewById(R.id.btn_musicaFundo);
		btn_musica.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MusicaBtn_click(v);

			}
		});

		ImageButton btn_atualizar = (ImageButton) findViewById(R.id.btn_atualizarPerguntas);
		btn_atualizar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AtualizarBDBtn_click(v);

			}
		});

		// The image name adds the stored language, e.g. en gives img_principal_en. Any exception
		// in the lookup falls back to the plain img_principal image.
		try {
			ImageView img_principal = (ImageView) findViewById(R.id.img_principal);
			img_principal.setImageResource(App.getMyDrawable("img_principal_" + App.DB()
																					.getValue("Lingua", true)));
		} catch (Exception e) {
			ImageView img_principal = (ImageView) findViewById(R.id.img_principal);
			img_principal.setImageResource(App.getMyDrawable("img_principal"));
		}

		geraBolas();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs after onCreate and on every return, such as coming back from
		// ConquistasActivity or a finished game, so achievements are checked again each time.
		Conquistas.verificaConquista(this);
	}

	private void geraBolas() {
		// Each ball goes in at index 0, behind the existing children, and is inflated without a
		// parent so that the full-size params given to addView apply.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_root);
		for (int i = 0; i < 25; i++) {
			BolaView bola = (BolaView) View.inflate(this, R.layout.bola_view, null);
			rl.addView(bola, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Clicou num botao do ecra principal
	 */
	public void ConquistasBtn_click(View v) {
		// Opens the achievement board on top of the menu; returning from it triggers onResume and
		// a new achievement check.
		startActivity(new Intent(this, ConquistasActivity.class));
	}
}
