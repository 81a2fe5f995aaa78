/*
 * Plays looping background music through one MediaPlayer, a looping countdown track through a
 * second and one-shot game sounds through a third. Playback is gated by the "isMusicaOn" and
 * "isSonsJogoOn" settings from App.DB(), and by whether the app's task is on top. A game sound
 * pauses the music, and its completion listener brings it back through start(). pause() fades the
 * music out over about 2 seconds on a Timer, and start() and stop() cancel a running fade. The
 * single instance is built in a static initialiser that calls App.getContext(), so the class must
 * first be used after App.onCreate has set App.instance.
 */
package com.synotor.qqmkids.classes;

import android.media.MediaPlayer;

import com.synotor.qqmkids.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicaFundo implements MediaPlayer.OnErrorListener {
	public static final int SOM_ERRADO = 1;
	public static final int SOM_CORRETO = 2;
	public static final int SOM_VENCEDOR = 3;
	public static final int SOM_TICK = 4;
	public static final int SOM_GAME_OVER = 5;
	public static final int SOM_PATAMAR = 6;

	/**
	 * Both players are set to loop; errors from either are handled by onError, which replaces mp.
	 */
	private MediaPlayer mp, mp_contra;
	/**
	 * isPlayingSomJogo is true while a game sound plays, and start() does nothing while it is set.
	 */
	public boolean isPlaying = false, isPlayingSomJogo = false;
	int count = 0;
	/**
	 * Fade level from 0 to 100, turned into a logarithmic player volume by updateVolume.
	 */
	private int iVolume;
	boolean wasPlaying = false, isFading = false;
	Timer timer = null;

	MediaPlayer somJogo;

	private static final int INT_VOLUME_MAX = 100,
			INT_VOLUME_MIN = 0;
	private static final float FLOAT_VOLUME_MAX = 1,
			FLOAT_VOLUME_MIN = 0;

	private MusicaFundo() {
		try {
			if (mp == null || !mp.isPlaying()) {
				configuraMP(R.raw.som_fundo);
			}
		} catch (Exception e) {
			configuraMP(R.raw.som_fundo);
		}

		instance = this;
	}

	/**
	 * Created at class initialisation, which requires App.getContext() to work at that moment.
	 */
	private static MusicaFundo instance = new MusicaFundo();

	/**
	 * som_fundo goes to mp and any other id to mp_contra. Creation is retried once, and if both
	 * attempts return null the field stays null with no listener set.
	 */
	private void configuraMP(int id) {
		if (id == R.raw.som_fundo) {
			mp = MediaPlayer.create(App.getContext(), id);
			if (mp == null) {
				mp = MediaPlayer.create(App.getContext(), id);
				if (mp == null)
					return;
			}
			mp.setOnErrorListener(this);
			mp.setLooping(true);
		}else{
			mp_contra = MediaPlayer.create(App.getContext(), id);
			if (mp_contra == null) {
				mp_contra = MediaPlayer.create(App.getContext(), id);
				if (mp_contra == null)
					return;
			}
			mp_contra.setOnErrorListener(this);
			mp_contra.setLooping(true);
		}
	}

	protected static MusicaFundo getInstance() {
		return instance;
	}

	/**
	 * Cancels any fade in progress first, pausing mp. It then plays only with music on, the app on
	 * top and no game sound playing, and it returns early if the countdown or the music is already
	 * playing.
	 */
	public synchronized void start() {
		if (timer != null && isFading) {
			try {
				mp.pause();
				timer.cancel();
				timer.purge();
				timer = null;
				isFading = false;
			} catch (Exception e) {

			}
		}
		if (App.DB().getValue("isMusicaOn", true).equals("1")
				&& !App.isApplicationSentToBackground(App.getContext()) && !isPlayingSomJogo) {
			try {
				if (mp_contra != null && mp_contra.isPlaying())
					return;
			} catch (Exception e2) {
			}
			try {
				if (mp == null)
					configuraMP(R.raw.som_fundo);
				else
					if (mp.isPlaying())
						return;
				Log.e("MF", "Start");
				count++;
				if (count == 5)
					count = 0;
				// Restores full volume, since a fade leaves the player at 0.
				mp.setVolume(1f, 1f);
				mp.start();
				isPlaying = true;
			} catch (Exception e) {
			}
		} 
	}

	/**
	 * Pauses at once with no fade, which tocaContraRelogio needs before the countdown starts.
	 */
	public void realPause() {
		if (isPlaying) {
			mp.pause();
			isPlaying = false;
		}
	}

	/**
	 * isPlaying is cleared immediately, while the Timer keeps lowering the volume and pauses mp
	 * when it reaches 0.
	 */
	public void pause() {
		if (isPlaying) {
			fadeOut();
			isPlaying = false;
		}
	}

	/**
	 * Releases any earlier countdown player, pauses the music and plays a fresh looping countdown,
	 * only with game sounds on and the app on top.
	 */
	public void tocaContraRelogio() {
		if (!App.isApplicationSentToBackground(App.getContext()) && App.DB().getValue("isSonsJogoOn", true).equals("1")) {
			try {
				if (mp_contra != null){
					paraContraRelogio();
				}
			} catch (Exception e2) {
			}
			realPause();
			configuraMP(R.raw.som_contrarrelogio);
			if (mp_contra != null)
			{
				mp_contra.setVolume(1f, 1f);
				mp_contra.start();
			}
		}
	}

	/**
	 * Exceptions are swallowed, including those from stopping a player that was already released.
	 */
	public void paraContraRelogio() {
		if (App.DB().getValue("isSonsJogoOn", true).equals("1")){
			try {
				mp_contra.stop();
				mp_contra.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Cancels the fade and releases mp, then nulls it so the next start() rebuilds it through
	 * configuraMP.
	 */
	public synchronized void stop() {
		isPlaying = false;
		if (timer != null)
			timer.cancel();
		timer = null;
		isFading = false;
		try{
			mp.stop();
			mp.release();
		} catch (Exception e) {
		}
		mp = null;
	}

	public void tocaSom(int som) {
		tocaSom(som, false);
	}

	/**
	 * Every recognised constant forces recomecaTocar to true, so after such a sound the music
	 * restarts whenever "isMusicaOn" is "1". An unrecognised id plays nothing and clears
	 * isPlayingSomJogo.
	 */
	public void tocaSom(int som, boolean recomecaTocar) {
		if (App.DB().getValue("isSonsJogoOn", true).equals("1") && !App.isApplicationSentToBackground(App.getContext())) {
			isPlayingSomJogo = true;
			int resID = -1;
			switch (som) {
			case SOM_CORRETO:
				resID = R.raw.som_resposta_correta;
				recomecaTocar = true;
				break;
			case SOM_ERRADO:
				resID = R.raw.som_resposta_errada;
				recomecaTocar = true;
				break;
			case SOM_GAME_OVER:
				resID = R.raw.som_game_over;
				recomecaTocar = true;
				break;
			case SOM_TICK:
				resID = R.raw.som_tick;
				recomecaTocar = true;
				break;
			case SOM_VENCEDOR:
				resID = R.raw.som_vencedor;
				recomecaTocar = true;
				break;
			case SOM_PATAMAR:
				resID = R.raw.som_patamar;
				recomecaTocar = true;
				break;

			}
			// Copied into a final local so the anonymous completion listener can read it.
			final boolean recomeca = recomecaTocar;
			if (resID != -1) {
				wasPlaying = isPlaying;
				try {
					mp.pause();
				} catch (Exception e) {
				}

				somJogo = MediaPlayer.create(App.getContext(), resID);
				if (somJogo == null) {
					somJogo = MediaPlayer.create(App.getContext(), resID);
					if (somJogo == null)
						return;
				}
				somJogo.setLooping(false);
				somJogo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer m) {
						// Cleared before calling start(), since start() refuses to play while a
						// game sound is flagged.
						isPlayingSomJogo = false;
						try {
							m.release();
						} catch (Exception e) {
						}
						if (App.DB().getValue("isMusicaOn", true).equals("1") && (wasPlaying || recomeca)) {
							Log.e("MF", "Restart");
							start();
						}
					}
				});

				somJogo.start();
			} else
				isPlayingSomJogo = false;
		}
	}

	/**
	 * Starts at level 100. The interval is 2000 / 100 = 20 ms, and each tick lowers the level by
	 * 1, so 100 ticks take about 2 s before mp pauses and the timer ends. If the interval computed
	 * to 0, a 1 ms delay is used instead.
	 */
	private void fadeOut() {
		isFading = true;
		iVolume = INT_VOLUME_MAX;
		final int FADE_DURATION = 2000;
		timer = new Timer();

		// Set interval
		final int FADE_INTERVAL = FADE_DURATION / INT_VOLUME_MAX;

		// tarefa de fade out
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Uses the same lock as start() and stop(), so a cancelled fade can't run another
				// tick afterwards.
				synchronized (MusicaFundo.this) {
					// start() or stop() may have cancelled the fade while this run waited
					if (timer == null)
						return;
					updateVolume(-1);

					// quando termina o fade out fazer cancel ao timer
					if (iVolume <= INT_VOLUME_MIN) {
						mp.pause();
						timer.cancel();
						timer.purge();
						timer = null;
						isFading = false;
					}
				}
			}
		};

		int delay = FADE_INTERVAL;
		if (FADE_INTERVAL == 0)
			delay = 1;

		// Inicia a tarefa de fade out
		timer.schedule(timerTask, delay, delay);

	}

	/**
	 * Computes volume = 1 - ln(100 - level) / ln(100). Level 99 gives 1, level 90 gives 0.5, and
	 * level 0 gives 0. Level 100 gives ln(0) = -infinity, which yields +infinity, and the clamp
	 * turns that into 1.
	 */
	private void updateVolume(int change) {
		// incrementa o volume
		iVolume = iVolume + change;

		// certifica que o volume esta dento do intervalo
		if (iVolume < INT_VOLUME_MIN)
			iVolume = INT_VOLUME_MIN;
		else if (iVolume > INT_VOLUME_MAX)
			iVolume = INT_VOLUME_MAX;

		// converte para logaritmo
		float fVolume = 1 - (float) Math.log(INT_VOLUME_MAX - iVolume)
				/ (float) Math.log(INT_VOLUME_MAX);

		// certifica que o volume esta dento do intervalo
		if (fVolume < FLOAT_VOLUME_MIN)
			fVolume = FLOAT_VOLUME_MIN;
		else if (fVolume > FLOAT_VOLUME_MAX)
			fVolume = FLOAT_VOLUME_MAX;
		mp.setVolume(fVolume, fVolume);
	}

	/**
	 * The parameter shadows the field: whichever player failed is stopped and released, and a new
	 * looping background player is stored in mp. The new player restarts if isPlaying was set.
	 * Returning true marks the error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try {
			mp.stop();
		} catch (Exception e) {
		}
		try {
			mp.release();
		} catch (Exception e) {
		}
		MediaPlayer mp2 = MediaPlayer.create(App.getContext(), R.raw.som_fundo);
		if (mp2 == null) {
			mp2 = MediaPlayer.create(App.getContext(), R.raw.som_fundo);
			if (mp2 == null)
				return true;
		}

		mp2.setLooping(true);
		mp2.setOnErrorListener(this);
		this.mp = mp2;
		if (isPlaying) {
			mp2.start();
		}
		return true;
	}

}
