/*
 * Lets the player pick an age from 6 to 12. onCreate wires the toolbar image buttons to inherited
 * handlers and all seven age buttons to IdadeBtn_click. That handler maps the clicked button's id
 * to an age string and sends it as an analytics event. It then saves the age under
 * "IdadeSelecionada" in the app database, starts the game and closes this screen.
 */
package com.synotor.qqmkids;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.SuperActivity;

public class IdadesActivity extends SuperActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_idades);
	
		// Listeners are set in code, and each image button only forwards to a handler of the
		// matching name inherited from the superclass.
		ImageButton btnRemovePublicidade = (ImageButton) findViewById(R.id.btn_premium);
		btnRemovePublicidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemovePublicidadeBtn_click(v);
			}
		});
		
		ImageButton btnPartilhar = (ImageButton) findViewById(R.id.btn_partilhar);
		btnPartilhar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartilharBtn_click(v);
			}
		});
		
		
		ImageButton btnSons = (ImageButton) findViewById(R.id.btn_sonsJogo);
		btnSons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SomBtn_click(v);
			}
		});
		
		ImageButton btnMusica = (ImageButton) findViewById(R.id.btn_musicaFundo);
		btnMusica.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicaBtn_click(v);
			}
		});
		ImageButton btnAtualiza = (ImageButton) findViewById(R.id.btn_atualizarPerguntas);
		btnAtualiza.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtualizarBDBtn_click(v);
			}
		});
		
		// All seven age buttons share one handler, which tells them apart by view id.
		Button btn6anos = (Button) findViewById(R.id.btn_6anos);
		btn6anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn7anos = (Button) findViewById(R.id.btn_7anos);
		btn7anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn8anos = (Button) findViewById(R.id.btn_8anos);
		btn8anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn9anos = (Button) findViewById(R.id.btn_9anos);
		btn9anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn10anos = (Button) findViewById(R.id.btn_10anos);
		btn10anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn11anos = (Button) findViewById(R.id.btn_11anos);
		btn11anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});
		
		Button btn12anos = (Button) findViewById(R.id.btn_12anos);
		btn12anos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdadeBtn_click(v);
			}
		});		
	}
	
	public void IdadeBtn_click(View v){
		String idade;
		// Each case maps a button id to its age as a string, so btn_9anos gives "9".
		switch (v.getId()) {
		case R.id.btn_6anos:
			idade = "6";
			break;
		case R.id.btn_7anos:
			idade = "7";
			break;
		case R.id.btn_8anos:
			idade = "8";
			break;
		case R.id.btn_9anos:
			idade = "9";
			break;
		case R.id.btn_10anos:
			idade = "10";
			break;
		case R.id.btn_11anos:
			idade = "11";
			break;
		case R.id.btn_12anos:
			idade = "12";
			break;
		// Any other view id leaves without tracking, saving or starting a game.
		default:
			return;
		}
		
		// Analytics event with category "Idade", the age string as action, no label and a value of
		// 1.
		EasyTracker.getInstance(App.getContext()).send(MapBuilder.createEvent("Idade",     // Event category (required)
			         idade,  // Event action (required)
			         null,   // Event label
			         1L)   // Event value
			         .build()
		);
		
		
		// The age is saved before IniciaJogo runs, so it is stored by the time the game begins.
		// finish then ends this chooser.
		App.DB().insertValue(idade, "IdadeSelecionada");
		IniciaJogo();
		this.finish();
	}

}
