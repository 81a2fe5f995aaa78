package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synotor.qqmkids.classes.App;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorJogo;

/** Question update against the game-server stand-in on 127.0.0.1:8089. */
public class AtualizacaoTest extends TesteJogo {

	/**
	 * One tab-separated question line. replaceFirst changes only its leading "1", so the copies
	 * differ in that first field.
	 */
	private static final String P1 = "1\t2\tPergunta nova?\tSim\tNao\tTalvez\tNunca\t1\t1\t6";
	private HttpServer servidor;

	@After
	public void paraServidor() {
		// This is null when a test has already stopped the server itself.
		if (servidor != null)
			servidor.stop(0);
	}

	private void serve(String... linhas) throws Exception {
		servidor = ServidorJogo.inicia(8089, ficheiro(linhas));
	}

	private static Path ficheiro(String... linhas) throws Exception {
		Path f = Files.createTempFile("perguntas", ".txt");
		f.toFile().deleteOnExit();
		// Every generated file reports version 2, which is newer than an empty local version, read
		// as 0, and equal to one set with updateVersao(2).
		Files.writeString(f, "Versao\t2\n" + String.join("\n", linhas) + "\n");
		return f;
	}

	/** With the README's sample file: one question changed, one added, one removed; games still start. */
	@Test
	public void versaoNovaAtualizaAsPerguntasEReinicia() throws Exception {
		// Uses the repository's sample file in place of a generated one.
		servidor = ServidorJogo.inicia(8089, Paths.get("stubs/servidor/perguntas.txt"));
		String p3 = App.DB().getPergunta(3).Pergunta;
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_atualizarPerguntas).performClick();
		corre();
		assertEquals(App.getMyString("exite_atualizacao"), textoPopup());

		popup().findViewById(R.id.btn_acao1).performClick();
		Dialog pd = ShadowDialog.getLatestDialog();
		// Accepting the update must show a ProgressDialog, and the next corre must let the
		// download finish and close it.
		assertTrue(pd instanceof ProgressDialog && pd.isShowing());
		corre();
		assertFalse(pd.isShowing());
		assertEquals("Quanto é 2 + 2?", App.DB().getPergunta(2).Pergunta);
		assertEquals(2, App.DB().getVersaoPergunta(2));
		assertEquals(p3, App.DB().getPergunta(3).Pergunta);
		assertEquals("Em que ano caiu o Muro de Berlim?", App.DB().getPergunta(127).Pergunta);
		// Question 126 was removed by the update.
		assertNull(App.DB().getPergunta(126));
		// The version is stored only once the whole download succeeds.
		assertEquals("2", App.DB().getValue("VersaoOnline"));
		assertEquals(App.getMyString("sucesso_vai_reiniciar"), textoPopup());

		carregaPopup(R.id.btn_acao1);
		assertTrue(menu.isFinishing());
		menu = seguinte(menu, EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_novoJogo).performClick();
		seguinte(menu, PerguntaActivity.class);
		// Each age choice must still yield a 15-question game after the update.
		for (int idade : new int[] { R.id.btn_6anos, R.id.btn_9anos, R.id.btn_12anos }) {
			IdadesActivity idades = abre(IdadesActivity.class);
			idades.findViewById(idade).performClick();
			seguinte(idades, PerguntaActivity.class);
			assertEquals(15, App.Perguntas.size());
		}
	}

	/** The user cancels while the second question downloads: no crash, the rest stays, no version stored. */
	@Test
	public void cancelarAMeioGuardaAsPerguntasPorVer() throws Exception {
		Path f = ficheiro(P1, P1.replaceFirst("1", "2"), P1.replaceFirst("1", "3"));
		// The private responde method is called through reflection, so the custom handler below
		// sends the same replies as ServidorJogo.
		Method responde = ServidorJogo.class.getDeclaredMethod("responde", HttpExchange.class, Path.class);
		responde.setAccessible(true);
		Semaphore chegou = new Semaphore(0), continua = new Semaphore(0);
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		servidor.createContext("/", ex -> {
			try {
				// Each /getPergunta request releases chegou and then waits up to 10 s on continua,
				// so the test decides when each question reply goes out.
				if (ex.getRequestURI().getPath().equals("/getPergunta")) {
					chegou.release();
					continua.tryAcquire(10, TimeUnit.SECONDS);
				}
				responde.invoke(null, ex, f);
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
		servidor.start();
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		menu.findViewById(R.id.btn_atualizarPerguntas).performClick();
		corre();
		// The download runs on its own thread, as on a device; the server holds each question until let go.
		ExecutorService fundo = Executors.newSingleThreadExecutor();
		// The executor is swapped only after the version check has already run under corre, so
		// only the download runs on the fundo thread.
		ShadowPausedAsyncTask.overrideExecutor(fundo);
		popup().findViewById(R.id.btn_acao1).performClick();

		// Waits until the first question request reaches the server.
		assertTrue(chegou.tryAcquire(10, TimeUnit.SECONDS));
		Dialog pd = ShadowDialog.getLatestDialog();
		pd.cancel();
		continua.release();
		// A second request arriving proves the download kept going after the cancel.
		assertTrue(chegou.tryAcquire(10, TimeUnit.SECONDS));
		// The cancel reaches its listener before the first question's progress, as a tap can.
		shadowOf(Looper.getMainLooper()).idle();
		continua.release();
		fundo.shutdown();
		assertTrue(fundo.awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(pd.isShowing());
		assertEquals("Pergunta nova?", App.DB().getPergunta(2).Pergunta);
		assertNotNull(App.DB().getPergunta(4));
		// VersaoOnline stays empty because the download never completed.
		assertEquals("", App.DB().getValue("VersaoOnline"));
	}

	@Test
	public void botaoSemVersaoNovaComFalhaOuSemLigacao() throws Exception {
		// The local version matches the server's, so the reply is nao_existe_atualizacao.
		serve(P1);
		App.DB().updateVersao(2);
		EcraPrincipalActivity menu = abre(EcraPrincipalActivity.class);
		View botao = menu.findViewById(R.id.btn_atualizarPerguntas);
		botao.performClick();
		corre();
		assertEquals(App.getMyString("nao_existe_atualizacao"), textoPopup());
		carregaPopup(R.id.btn_acao1);

		// With the server stopped the request fails, which must give erro_atualizar.
		servidor.stop(0);
		servidor = null;
		botao.performClick();
		corre();
		assertEquals(App.getMyString("erro_atualizar"), textoPopup());
		carregaPopup(R.id.btn_acao1);

		// With no connection the text is erro_necessario_conexao, and question 1 keeps version 1
		// through all three attempts.
		MenuTest.semLigacao(menu);
		botao.performClick();
		corre();
		assertEquals(App.getMyString("erro_necessario_conexao"), textoPopup());
		assertEquals(1, App.DB().getVersaoPergunta(1));
	}

	@Test
	public void verificacaoAutomaticaSoPerguntaSeHaVersaoNova() throws Exception {
		serve(P1);
		// A proximo_update of "1" ms is already past, so opening the menu runs the check, which
		// must then store a future time.
		App.DB().insertValue("1", "proximo_update");
		abre(EcraPrincipalActivity.class);
		assertEquals(App.getMyString("exite_atualizacao"), textoPopup());
		assertTrue(Long.parseLong(App.DB().getValue("proximo_update")) > System.currentTimeMillis());
		carregaPopup(R.id.btn_acao2);

		App.DB().updateVersao(2);
		App.DB().insertValue("1", "proximo_update");
		// primeiraVez is reset so the menu checks again. With the versions now equal, the
		// automatic check shows no popup.
		App.primeiraVez = true;
		abre(EcraPrincipalActivity.class);
		assertNull(popup());
	}
}
