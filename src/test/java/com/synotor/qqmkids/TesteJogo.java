package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.InterstitialAd;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.utils.PopUp;
import com.synotor.qqmkids.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests: the app as Android starts it, under Robolectric. Static game state lives on
 * between tests, so it is set back here; AsyncTasks wait in a queue until corre() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteJogo {

	protected final List<Runnable> tarefas = new ArrayList<Runnable>();

	@Before
	public void preparaJogo() {
		App.primeiraVez = true;
		App.Perguntas = App.PerguntasTroca = null;
		App.PerguntaAtual = 0;
		App.PontosAtuais = null;
		App.mostrouPublicidade = false;
		App.is5050Disponivel = App.isPublicoDisponivel = App.isTelefoneDisponivel = App.isTrocaDisponivel = true;
		PopUp.hidePopUp();
		Utils.paraTimer();
		EasyTracker.getInstance(null).getEnviados().clear();
		InterstitialAd.mostrados = 0;
		ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
	}

	/** Runs the waiting AsyncTasks, then the main looper's work that is due. */
	protected void corre() {
		shadowOf(Looper.getMainLooper()).idle();
		while (!tarefas.isEmpty()) {
			tarefas.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets ms of the app's own delays (flashes, animations, popups) pass. */
	protected void espera(long ms) {
		corre();
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			corre();
		}
	}

	protected <T extends Activity> T abre(Class<T> ecra) {
		T act = Robolectric.buildActivity(ecra).setup().get();
		corre();
		return act;
	}

	/** The screen that de started, as Android would create it from the intent. */
	protected <T extends Activity> T seguinte(Activity de, Class<T> ecra) {
		Intent i = shadowOf(de).getNextStartedActivity();
		assertEquals(ecra.getName(), i.getComponent().getClassName());
		T act = Robolectric.buildActivity(ecra, i).setup().get();
		corre();
		return act;
	}

	/** The popup that PopUp shows now, or null. */
	protected View popup() {
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw != null && pw.isShowing() ? pw.getContentView() : null;
	}

	protected String textoPopup() {
		return ((TextView) popup().findViewById(R.id.txt_pergunta)).getText().toString();
	}

	protected void carregaPopup(int botao) {
		popup().findViewById(botao).performClick();
		corre();
	}

	/** The answer button of the question shown whose text is (or is not) the right answer. */
	protected Button resposta(Activity pergunta, boolean certa) {
		for (int id : new int[] { R.id.btn_resposta_1, R.id.btn_resposta_2, R.id.btn_resposta_3, R.id.btn_resposta_4 }) {
			Button b = (Button) pergunta.findViewById(id);
			if (b.getVisibility() == View.VISIBLE && App.getPerguntaAtual().isRespostaCorreta(b.getText().toString()) == certa)
				return b;
		}
		return null;
	}

	protected static String texto(Activity act, int id) {
		return texto(act.findViewById(android.R.id.content), id);
	}

	protected static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A new game started from the main menu's button: its first question. */
	protected PerguntaActivity jogo() {
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_novoJogo).performClick();
		return seguinte(menu, PerguntaActivity.class);
	}

	/** The app's database file, opened beside the app's own connection. */
	protected static SQLiteDatabase baseDados(int modo) {
		return SQLiteDatabase.openDatabase(App.getContext().getDatabasePath("QQMKids_SynoTor").getPath(), null, modo);
	}
}
