/*
 * Keeps one popup at a time in static fields. showPopUp inflates the layout chosen by the type
 * code, wraps it in a PopupWindow as wide as the display and as tall as its parent, and shows it
 * centred; if showing throws, it tries again on a delay. The setters for message, button texts,
 * listeners and achievement image all look views up in that shared layout, so they only work
 * between showPopUp and hidePopUp, which nulls layout and pw. isConquista is set only for the
 * achievement type and cleared by hidePopUp.
 */
package com.synotor.qqmkids.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.synotor.qqmkids.R;
import com.synotor.qqmkids.classes.App;

public class PopUp {
	/**
	 * Type codes that showPopUp maps to a layout; the gap before POPUP_CONQUISTA has no meaning in
	 * the code.
	 */
	public static final int POPUP_UM_BOTAO = 1;
	public static final int POPUP_DOIS_BOTOES = 2;
	public static final int POPUP_TRES_BOTOES = 3;
	public static final int POPUP_QUATRO_BOTOES = 4;
	public static final int POPUP_CINCO_BOTOES = 5;
	public static final int POPUP_CONQUISTA = 10;

	/**
	 * Button codes for setTextBotao and setOnClickListener; BOTAO_FECHAR is handled only by
	 * setOnClickListener, where it binds the ImageButton btn_fechar instead of a Button.
	 */
	public static final int BOTAO_UM = 1;
	public static final int BOTAO_DOIS = 2;
	public static final int BOTAO_TRES = 3;
	public static final int BOTAO_QUATRO = 4;
	public static final int BOTAO_CINCO = 5;
	public static final int BOTAO_FECHAR = 10;

	/**
	 * Shared by every static method: set by showPopUp, nulled by hidePopUp after a successful
	 * dismiss.
	 */
	static View layout;
	static PopupWindow pw;
	static int tipo = POPUP_UM_BOTAO;
	/**
	 * Counts delayed show attempts; showPopUp resets it to 0 when the first show throws.
	 */
	static int retry = 0;
	public static boolean isConquista = false;

	public static void showPopUp(Context ctx, int mTipo) {
		// Dismissing the open popup first keeps pw to a single shown window; hidePopUp also resets
		// isConquista, so only the POPUP_CONQUISTA case sets it again.
		if (pw != null) hidePopUp();
		tipo = mTipo;
		switch(tipo){
		case POPUP_UM_BOTAO:
			layout = View.inflate(ctx, R.layout.popup_um_botao, null);
			break;
		case POPUP_DOIS_BOTOES:
			layout = View.inflate(ctx, R.layout.popup_dois_botoes, null);
			break;
		case POPUP_TRES_BOTOES:
			layout = View.inflate(ctx, R.layout.popup_tres_botoes, null);
			break;
		case POPUP_QUATRO_BOTOES:
			layout = View.inflate(ctx, R.layout.popup_quatro_botoes, null);
			break;
		case POPUP_CINCO_BOTOES:
			layout = View.inflate(ctx, R.layout.popup_cinco_botoes, null);
			break;
		case POPUP_CONQUISTA:
			layout = View.inflate(ctx, R.layout.popup_conquista, null);
			isConquista = true;
			break;

		}
		
		//Animação para a View
		View view_transparenciaBottom = layout.findViewById(R.id.view_alpha);
		// Fades the view_alpha overlay of the inflated layout to 80% opacity over 10 ms.
		ViewPropertyAnimator.animate(view_transparenciaBottom).setDuration(10);
		ViewPropertyAnimator.animate(view_transparenciaBottom).alpha(0.8f);
		// ctx must be an Activity; any other Context fails this cast.
		Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();  // deprecated
		// Focusable, so the popup takes touch and key input while shown.
		pw = new PopupWindow(layout, width, LayoutParams.MATCH_PARENT, true);

		try {
			// On failure the same pw and layout are shown again later by retryShow.
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
			pw.update();
		} catch (Exception e) {
			retry = 0;
			retryShow();
		}
	}
	
	/**
	 * Each call posts one attempt 2000 ms later on a Handler bound to the calling thread's looper.
	 * A failed attempt schedules another while retry < 4: the counter goes 1, 2, 3, 4, so at most
	 * four delayed attempts run, the last about 8 s after the first failure.
	 */
	private static void retryShow(){
		retry++;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// If hidePopUp ran while the attempt was pending, pw is null and nothing is
					// shown.
					if (pw != null) {
						pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
						pw.update();
					}
				} catch (Exception e) {
					if (retry < 4){
						retryShow();
					}
				}
			}
		}, 2000);

	}

	/**
	 * Sets the text of txt_pergunta and gives it the chalkdust font, loading the Typeface from the
	 * app assets on every call.
	 */
	public static void setMensagem(String mensagem){
		TextView textView = (TextView)layout.findViewById(R.id.txt_pergunta);
		textView.setText(mensagem);

		Typeface tp = Typeface.createFromAsset(App.getContext().getAssets(),"fonts/chalkdust.ttf");
		textView.setTypeface(tp);

	}

	/**
	 * Binds the listener to the first action button.
	 */
	public static void setOnClickListener(OnClickListener listener){
		setOnClickListener(listener, BOTAO_UM);
	}
	/**
	 * Any other code, BOTAO_FECHAR included, is ignored.
	 */
	public static void setTextBotao(String texto, int btn){
		switch (btn){
		case BOTAO_UM:
			((Button)layout.findViewById(R.id.btn_acao1)).setText(texto);
			break;
		case BOTAO_DOIS:
			((Button)layout.findViewById(R.id.btn_acao2)).setText(texto);	
			break;
		case BOTAO_TRES:
			((Button)layout.findViewById(R.id.btn_acao3)).setText(texto);
			break;
		case BOTAO_QUATRO:
			((Button)layout.findViewById(R.id.btn_acao4)).setText(texto);
			break;
		case BOTAO_CINCO:
			((Button)layout.findViewById(R.id.btn_acao5)).setText(texto);
			break;
		}
	}

	public static void setTextBotao(String texto, OnClickListener listener, int btn){
		setTextBotao(texto, btn);
		setOnClickListener(listener, btn);
	}

	public static void setOnClickListener(OnClickListener listener, int btn){
		// A null listener leaves the current one in place, so this cannot clear a listener.
		if (listener != null) {
			switch (btn){
			case BOTAO_UM:
				((Button)layout.findViewById(R.id.btn_acao1)).setOnClickListener(listener);
				break;
			case BOTAO_DOIS:
				((Button)layout.findViewById(R.id.btn_acao2)).setOnClickListener(listener);	
				break;
			case BOTAO_TRES:
				((Button)layout.findViewById(R.id.btn_acao3)).setOnClickListener(listener);
				break;
			case BOTAO_QUATRO:
				((Button)layout.findViewById(R.id.btn_acao4)).setOnClickListener(listener);
				break;
			case BOTAO_CINCO:
				((Button)layout.findViewById(R.id.btn_acao5)).setOnClickListener(listener);
				break;
			case BOTAO_FECHAR:
				((ImageButton)layout.findViewById(R.id.btn_fechar)).setOnClickListener(listener);
				break;
			}
		}
	}

	/**
	 * If the current layout has no img_conquistaSelecionada or txt_pergunta, or layout is null,
	 * the exception is swallowed and the steps after it are skipped.
	 */
	public static void setConquista(String texto, int imagem){
		try {
			ImageView imageView = (ImageView)layout.findViewById(R.id.img_conquistaSelecionada);
			imageView.setImageResource(imagem);

			TextView textView = (TextView)layout.findViewById(R.id.txt_pergunta);
			textView.setText(texto);
			Typeface tp = Typeface.createFromAsset(App.getContext().getAssets(),
					"fonts/chalkdust.ttf");
			textView.setTypeface(tp);
		} catch(Exception e) { }

	}

	/**
	 * layout and pw are nulled only if dismiss did not throw; isConquista is cleared in every
	 * case.
	 */
	public static void hidePopUp() {
		if (pw != null) {
			try {
				pw.dismiss();
				layout = null;
				pw = null;

			} catch (Exception e) { }
		}
		
		isConquista = false;
	}
}
