/*
 * Base class for the app's screens. It registers five broadcast receivers: one pair for the result
 * of an update check, one pair for the end or failure of an update, and one for a global close
 * signal. It also handles the shared menu buttons (new game, sounds, music, share, remove ads,
 * refresh database) and keeps background music in step with the lifecycle. The first instance
 * created in a process schedules an update check for five days later, or runs one if that date has
 * passed. Receivers registered in onCreate are unregistered in onDestroy, where any pending update
 * tasks are also cancelled.
 */
package com.synotor.qqmkids.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.synotor.qqmkids.EcraPrincipalActivity;
import com.synotor.qqmkids.IdadesActivity;
import com.synotor.qqmkids.PerguntaActivity;
import com.synotor.qqmkids.R;
import com.synotor.qqmkids.utils.GoogleCM;
import com.synotor.qqmkids.utils.PopUp;
import com.synotor.qqmkids.utils.TestConnection;
import com.synotor.qqmkids.utils.Tradutor;
import com.synotor.qqmkids.utils.Update;
import com.synotor.qqmkids.utils.Utils;
import com.synotor.qqmkids.utils.VerificaUpdate;

import java.util.Calendar;
import java.util.List;

public class SuperActivity extends Activity {
	/**
	 * Created in setUpBroadcast and set to null in onDestroy once unregistered; br_erro_update can
	 * also null itself after its first broadcast.
	 */
	BroadcastReceiver br_verificaUpdate, br_nao_existe_Update, br_update, br_erro_update, br_killMain;
	Dialog dialog_avisoInternet;
	/**
	 * Running update tasks are kept here so onDestroy can cancel them; the receivers clear them
	 * when a result arrives.
	 */
	VerificaUpdate check;
	Update update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers are registered before the update check below starts, so its result broadcasts
		// have a listener.
		setUpBroadcast();

		// App.primeiraVez is static, so this block runs only for the first SuperActivity created
		// in the process.
		if (App.primeiraVez) {
			App.primeiraVez = false;
			GoogleCM.regista(this);

			String timestamp_db = App.DB().getValue("proximo_update");
			// An empty value or a textual null means no schedule exists yet: the next check is set
			// five days ahead and no check runs now.
			if (timestamp_db.equals("") || timestamp_db.equals("(null)")
					|| timestamp_db.equals("<null>")) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, 5);
				App.DB().insertValue("" + c.getTimeInMillis(), "proximo_update");
			} else {
				// Any other stored value must parse as a long, or parseLong throws.
				long proximo_update = Long.parseLong(timestamp_db);
				long hoje = Calendar.getInstance().getTimeInMillis();
				// Example: stored day 0 + 5 = day 5, now day 6, so the next date becomes day 11
				// and a check starts. The date is rescheduled before the check, so a failed check
				// waits for the next window.
				if (hoje > proximo_update) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DATE, 5);
					App.DB().insertValue("" + c.getTimeInMillis(),
							"proximo_update");

					check = new VerificaUpdate(this);
					check.execute("");
				}
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Translation runs after inflation so the views it touches exist.
		Tradutor.traduz(this);

		final View rootView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		// The listener removes itself on its first call, so onLoaded runs once per setContentView,
		// after the first layout pass when view sizes are known.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)
						.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				onLoaded();
			}
		});
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onLoaded() {
		
	}
	
	/**
	 * Click handler for the layout; the restart flag is passed as false and is not read by the
	 * overload.
	 */
	public void NovoJogoBtn_click(View v) {
		NovoJogoBtn_click(false);
	}

	protected void NovoJogoBtn_click(boolean restart) {
		// Resets the stored age to "0" before the game starts.
		App.DB().insertValue("0", "IdadeSelecionada");
		IniciaJogo();
	}
	
	/**
	 * Opens the age screen; the startActivity override adds FLAG_ACTIVITY_CLEAR_TOP.
	 */
	protected void goToNovoJogo(){
		startActivity(new Intent(SuperActivity.this, IdadesActivity.class));
	}

	public void IniciaJogo() {
		EasyTracker
				.getInstance(App.getContext())
				.send(MapBuilder
						.createEvent("Novo Jogo", null, null, 1L).build());

		// Drops the old list so getPerguntas(true) loads a new one.
		App.Perguntas = null;
		App.getPerguntas(true);
		App.mostrouPublicidade = false;

		// Ads are loaded unless the flag mostraPublicidade is exactly "0".
		if (!App.DB().getValue("mostraPublicidade", true).equals("0"))
			App.carregaPublicidade(this);

		// The game starts only when exactly 15 questions were loaded; otherwise the method returns
		// without starting it or showing any message.
		if (App.Perguntas != null && App.Perguntas.size() == 15) {
			App.PerguntaAtual = 0;
			App.PontosAtuais = "0 pts";
			// All four lifelines become available again for the new game.
			App.is5050Disponivel = App.isPublicoDisponivel = App.isTelefoneDisponivel = App.isTrocaDisponivel = true;
			Utils.iniciaTimer();
			startActivity(new Intent(SuperActivity.this, PerguntaActivity.class));
		}

	}

	public void RemovePublicidadeBtn_click(View v) {
		// Ads still showing means the purchase has not been made, so the purchase starts;
		// otherwise a popup says it was already acquired.
		if (!App.DB().getValue("mostraPublicidade", true).equals("0"))
			App.iniciaCompra(this);
		else {
			PopUp.showPopUp(this, PopUp.POPUP_UM_BOTAO);
			PopUp.setMensagem(App.getMyString("publicidade_adquirida"));
			PopUp.setTextBotao("Ok", new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
				}
			}, PopUp.BOTAO_UM);
		}
	}

	public void SomBtn_click(View v) {
		boolean isOn = false;
		// Toggle: a stored "1" becomes "0", and any other value, including empty, becomes "1".
		if (App.DB().getValue("isSonsJogoOn", true).equals("1"))
			isOn = false;
		else
			isOn = true;

		App.DB().insertValue(isOn ? "1" : "0", "isSonsJogoOn", true);
		verificaBotoesMenu();
	}

	public void MusicaBtn_click(View v) {
		boolean isOn = false;
		if (App.DB().getValue("isMusicaOn", true).equals("1"))
			isOn = false;
		else
			isOn = true;

		App.DB().insertValue(isOn ? "1" : "0", "isMusicaOn", true);
		// Errors from the music player are ignored, so the new setting is still saved and the
		// icons still refresh.
		try {
			if (isOn)
				App.Musica().start();
			else
				App.Musica().pause();
		} catch (Exception e) {
		}
		verificaBotoesMenu();
	}

	/**
	 * Both buttons must exist in the current layout; onResume checks only btn_sonsJogo before
	 * calling this.
	 */
	private void verificaBotoesMenu() {
		((ImageButton) findViewById(R.id.btn_sonsJogo))
				.setImageResource(App.DB().getValue("isSonsJogoOn", true)
						.equals("1") ? R.drawable.icn_sons
						: R.drawable.icn_sons_disabled);

		((ImageButton) findViewById(R.id.btn_musicaFundo))
				.setImageResource(App.DB().getValue("isMusicaOn", true)
						.equals("1") ? R.drawable.icn_musica_fundo
						: R.drawable.icn_musica_fundo_disabled);
	}

	public void AtualizarBDBtn_click(View v) {
		if (TestConnection.Instance().test(this)) {
			new VerificaUpdate(this, true).execute();
		} else {
			PopUp.showPopUp(this, PopUp.POPUP_UM_BOTAO);
			// This getString(String) overload reads from App.getMyString, not from Android
			// resources.
			PopUp.setMensagem(getString("erro_necessario_conexao"));
			PopUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
				}
			});
		}
	}

	public void PartilharBtn_click(View v) {
		if (TestConnection.Instance().test(this)) {
			// The popup has three buttons only when some app can handle an SMS intent; Cancel
			// always takes the last slot.
			int tipo = PopUp.POPUP_DOIS_BOTOES;
			if (podeEnviarSMS())
				tipo = PopUp.POPUP_TRES_BOTOES;
			PopUp.showPopUp(this, tipo);
			PopUp.setMensagem(getString("partilha_pergunta"));
			PopUp.setTextBotao("Email", new OnClickListener() {
				@Override
				public void onClick(View view) {
					EasyTracker
							.getInstance(App.getContext())
							.send(MapBuilder
									.createEvent("Partilhar", "Email", null,
											1L).build());
					enviaMail();
					PopUp.hidePopUp();
				}
			}, PopUp.BOTAO_UM);
			if (tipo == PopUp.POPUP_TRES_BOTOES) {
				PopUp.setTextBotao("SMS", new OnClickListener() {
					@Override
					public void onClick(View view) {
						EasyTracker
								.getInstance(App.getContext())
								.send(MapBuilder.createEvent("Partilhar", "SMS",
										null, 1L).build());
						PopUp.hidePopUp();
						enviaSMS();
					}
				}, PopUp.BOTAO_DOIS);
			}
			PopUp.setTextBotao(getString("cancelar"), new OnClickListener() {
				@Override
				public void onClick(View view) {
					PopUp.hidePopUp();
				}
			}, tipo == PopUp.POPUP_TRES_BOTOES ? PopUp.BOTAO_TRES : PopUp.BOTAO_DOIS);

		} else {
			PopUp.showPopUp(this, PopUp.POPUP_UM_BOTAO);
			PopUp.setMensagem(getString("erro_necessario_conexao"));
			PopUp.setTextBotao("OK", new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopUp.hidePopUp();
				}
			}, PopUp.BOTAO_UM);
		}
	}

	private void enviaSMS() {
		// The empty number leaves the recipient for the user to fill in the SMS app.
		String number = "";
		String mensagem = getString("frase_sms_mail") + "\n\n" + getString("link_google_play");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", mensagem);
		startActivity(intent);
	}
	
	/**
	 * Builds the same kind of intent as enviaSMS and reports whether PackageManager resolves at
	 * least one activity for it.
	 */
	private boolean podeEnviarSMS() {
		String number = "";
		String mensagem = "Teste";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", mensagem);
		
		PackageManager pm = getPackageManager();
		List<ResolveInfo> smsAppsList = pm.queryIntentActivities(intent, 0);
		return smsAppsList.size() > 0;
	}

	private void enviaMail() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString("frase_sms_mail") + "\n" + getString("link_google_play"));
		emailIntent.setType("text/plain");
		// A null title gives the chooser its default title.
		startActivity(Intent.createChooser(emailIntent, null));
	}

	// BROADCAST
	private void setUpBroadcast() {
		br_verificaUpdate = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The check task has finished, so onDestroy has nothing to cancel.
				check = null;
				PopUp.showPopUp(SuperActivity.this, PopUp.POPUP_DOIS_BOTOES);
				PopUp.setMensagem(getString("exite_atualizacao"));
				PopUp.setTextBotao(getString("sim"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						PopUp.hidePopUp();
						// Kept so onDestroy can cancel the update if this screen closes first.
						update = new Update(SuperActivity.this);
						update.execute("");
					}
				}, PopUp.BOTAO_UM);

				PopUp.setTextBotao(getString("nao"), new OnClickListener() {
					@Override
					public void onClick(View view) {
						PopUp.hidePopUp();
					}
				}, PopUp.BOTAO_DOIS);
			}
		};

		br_nao_existe_Update = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				check = null;

				PopUp.showPopUp(SuperActivity.this, PopUp.POPUP_UM_BOTAO);
				PopUp.setMensagem(getString("nao_existe_atualizacao"));
				PopUp.setTextBotao("OK", new OnClickListener() {
					@Override
					public void onClick(View v) {
						PopUp.hidePopUp();
					}
				}, PopUp.BOTAO_UM);
			}
		};

		br_update = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				update = null;

				PopUp.showPopUp(SuperActivity.this, PopUp.POPUP_UM_BOTAO);
				PopUp.setMensagem(getString("sucesso_vai_reiniciar"));
				PopUp.setTextBotao("OK", new OnClickListener() {
					@Override
					public void onClick(View v) {
						PopUp.hidePopUp();

						// killGlobal makes every live SuperActivity except EcraPrincipalActivity
						// finish. This screen then finishes and the main screen is started with
						// CLEAR_TOP.
						sendBroadcast(new Intent("killGlobal"));
						SuperActivity.this.finish();
						startActivity(new Intent(SuperActivity.this,EcraPrincipalActivity.class));
					}
				}, PopUp.BOTAO_UM);
			}
		};

		br_erro_update = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				update = null;

				// Unregisters itself, so only the first erroUpdate is handled; setting it to null
				// stops onDestroy from unregistering it a second time.
				SuperActivity.this.unregisterReceiver(br_erro_update);
				br_erro_update = null;

				PopUp.showPopUp(SuperActivity.this, PopUp.POPUP_UM_BOTAO);
				PopUp.setMensagem(getString("erro_atualizar"));
				PopUp.setTextBotao("OK", new OnClickListener() {
					@Override
					public void onClick(View v) {
						PopUp.hidePopUp();
					}
				}, PopUp.BOTAO_UM);
			}
		};

		br_killMain = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The main screen ignores the close signal, so it stays as the root.
				if(!(SuperActivity.this instanceof EcraPrincipalActivity))
					SuperActivity.this.finish();
			}
		};

		// Each activity listens for these app-defined action strings for as long as it exists.
		registerReceiver(br_verificaUpdate, new IntentFilter("existeUpdate"));
		registerReceiver(br_nao_existe_Update, new IntentFilter("nao_existeUpdate"));
		registerReceiver(br_update, new IntentFilter("fimUpdate"));
		registerReceiver(br_erro_update, new IntentFilter("erroUpdate"));
		registerReceiver(br_killMain, new IntentFilter("killGlobal"));
	}

	// LIFE CYCLE
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

		// Music pauses only when the whole app leaves the foreground, not when moving between its
		// own screens.
		if (App.isApplicationSentToBackground(this)) {
			try {
				if (App.Musica().isPlaying)
					App.Musica().pause();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// Music also pauses when the screen turns off while this screen stays in front.
			if (App.isApplicationSentToBackground(this)
					|| !mPowerManager.isScreenOn())
				App.Musica().pause();
		} catch (Exception e) {
		}
		// Logs at error level whether the pause is part of finishing.
		Log.e(getLocalClassName(), "F: " + (this.isFinishing() ? "TRUE"
				: "FALSE"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restarts the music unless the track or a game sound is already playing.
		if (!App.Musica().isPlaying && !App.Musica().isPlayingSomJogo)
			App.Musica().start();

		if (findViewById(R.id.btn_sonsJogo) != null)
			verificaBotoesMenu();

	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered at most once; the null checks matter because
		// br_erro_update may already have removed itself.
		if (br_verificaUpdate != null) {
			unregisterReceiver(br_verificaUpdate);
			br_verificaUpdate = null;
		}

		if (br_nao_existe_Update != null) {
			unregisterReceiver(br_nao_existe_Update);
			br_nao_existe_Update = null;
		}

		if (br_update != null) {
			unregisterReceiver(br_update);
			br_update = null;
		}

		if (br_erro_update != null) {
			unregisterReceiver(br_erro_update);
			br_erro_update = null;
		}
		
		if(br_killMain != null){
			unregisterReceiver(br_killMain);
			br_killMain = null;
		}

		// cancel(true) lets the running task be interrupted.
		if(check != null) {
			check.cancel(true);
			check = null;	
		}

		if(update != null) {
			update.cancel(true);
			update = null;		
		}

		// Popups are hidden unless PopUp.isConquista is set.
		if (!PopUp.isConquista)
			PopUp.hidePopUp();

		super.onDestroy();
		
		// Only destroying the main screen calls realPause.
		if(this instanceof EcraPrincipalActivity)
			App.Musica().realPause();
		
		Log.e(getLocalClassName(), "DESTROY");
	}

	// ***************************************************

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menus are enabled but get no items.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		// setFlags replaces any flags the caller set. CLEAR_TOP finishes the activities above an
		// existing instance of the target, so that instance comes to the front instead of a copy
		// being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.startActivity(intent);
	}

	public String getString(String var) {
		return App.getMyString(var);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// App.activityResult handles the result first; the default handling runs only when it
		// returns false.
		boolean result = App.activityResult(requestCode, resultCode, data);
		if (!result)
			super.onActivityResult(requestCode, resultCode, data);
	}
}
