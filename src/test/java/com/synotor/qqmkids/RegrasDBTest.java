/*
 * Checks the DBAdapter and the question draw against the database file itself. baseDados opens a
 * second connection to count rows, insert extra questions or rewind the version. It also checks
 * that saved values survive an upgrade and that Update leaves the tables and transaction untouched
 * when the download fails or its reply cannot be used.
 */
package com.synotor.qqmkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Pergunta;
import com.synotor.qqmkids.utils.DB;
import com.synotor.qqmkids.utils.DBAdapter;
import com.synotor.qqmkids.utils.Update;
import com.synotor.qqmkids.utils.Utils;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The database under the game: the question draw, money, saved values and their upgrade. */
public class RegrasDBTest extends TesteJogo {

	/**
	 * Counts rows over a separate read-only connection, so the app's own connection stays open.
	 */
	private static long perguntas() {
		SQLiteDatabase db = baseDados(SQLiteDatabase.OPEN_READONLY);
		long n = DatabaseUtils.queryNumEntries(db, "pergunta_pt");
		db.close();
		return n;
	}

	@Test
	public void sorteio6PorDificuldadeNaOrdemEMax2PorCategoria() {
		SQLiteDatabase db = baseDados(SQLiteDatabase.OPEN_READWRITE);
		ContentValues cv = new ContentValues();
		cv.put("Pergunta", "Extra?");
		cv.put("idCategoria", 1);
		cv.put("Idade", 6);
		// Adds 180 questions, 60 per difficulty, all of category 1 and age 6. This crowds the
		// pool, so the draw's category limit and its age mix are both put to the test.
		for (int d = 1; d <= 3; d++)
			for (int i = 0; i < 60; i++) {
				cv.put("idDificuldade", d);
				db.insert("pergunta_pt", null, cv);
			}
		App.getPerguntas(true);
		Set<Integer> idades = new HashSet<Integer>();
		for (int d = 1; d <= 3; d++) {
			// Perguntas holds 5 questions per difficulty in order, and PerguntasTroca holds one
			// each. For d equal to 2, that is indexes 5 to 9 plus PerguntasTroca.get(1).
			List<Pergunta> grupo = new ArrayList<Pergunta>(App.Perguntas.subList(d * 5 - 5, d * 5));
			grupo.add(App.PerguntasTroca.get(d - 1));
			// The array is sized for category ids 0 to 6, so a higher id would throw here.
			int[] porCategoria = new int[7];
			for (Pergunta p : grupo) {
				Cursor c = db.rawQuery("SELECT idDificuldade, idCategoria, Idade FROM pergunta_pt WHERE idPergunta = ?", new String[] { "" + p.ID });
				assertTrue(c.moveToFirst());
				assertEquals(d, c.getInt(0));
				assertTrue(++porCategoria[c.getInt(1)] <= 2);
				idades.add(c.getInt(2));
				c.close();
			}
		}
		db.close();
		// The drawn questions must come from more than one age, not only the 180 inserted ones.
		assertTrue(idades.size() > 1);
	}

	@Test
	public void dinheiroSomaNosDoisTotaisEIgnoraMenosDe1() {
		DBAdapter db = App.DB();
		// updateDinheiro adds to both Dinheiro and DinheiroTemp. After DinheiroTemp is reset, 500
		// lifts them to 1500 and 500. The 0.5 is dropped, and values are stored as float text.
		db.updateDinheiro(1000);
		db.insertValue("0", "DinheiroTemp");
		db.updateDinheiro(500);
		db.updateDinheiro(0.5f);
		assertEquals("1500.0", db.getValue("Dinheiro"));
		assertEquals("500.0", db.getValue("DinheiroTemp"));
	}

	@Test
	public void valoresGuardadosSobrevivemAoUpgradeEAsPerguntasVoltam() {
		String texto = "Olá, ação € çã";
		// A one-letter key already changes the text, and the round trip must bring back accented
		// letters and the euro sign.
		assertNotEquals(texto, Utils.XOR(texto, "k"));
		assertEquals(texto, Utils.DeXOR(Utils.XOR(texto, "chave"), "chave"));
		DBAdapter db = App.DB();
		db.insertValue(texto, "Nome");
		db.insertValue("geral", "Nome", true);
		db.updateVersao(7);
		SQLiteDatabase f = baseDados(SQLiteDatabase.OPEN_READWRITE);
		f.delete("pergunta_pt", "idPergunta > ?", new String[] { "3" });
		// Cutting the questions to 3 and setting the file's version to 19 before the reopen checks
		// that the next open keeps both stores and VersaoOnline and brings the question table back
		// to DB.INSERT_DEFAULT.length rows.
		f.setVersion(19);
		f.close();
		new DBAdapter(App.getContext()).open().close();

		assertEquals(texto, db.getValue("Nome"));
		assertEquals("geral", db.getValue("Nome", true));
		assertEquals("7", db.getValue("VersaoOnline"));
		assertEquals(DB.INSERT_DEFAULT.length, perguntas());
	}

	private static boolean enviado(String acao) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (acao.equals(i.getAction()))
				return true;
		return false;
	}

	@Test
	public void updateSemServidorAvisaENaoMudaNada() {
		// No local server is started here, so the update fails. Only erroUpdate is broadcast, and
		// neither the questions nor VersaoOnline change.
		new Update(abre(EcraPrincipalActivity.class)).execute("");
		corre();
		assertTrue(enviado("erroUpdate"));
		assertFalse(enviado("fimUpdate"));
		assertEquals(DB.INSERT_DEFAULT.length, perguntas());
		assertEquals("", App.DB().getValue("VersaoOnline"));
	}

	/** No version, an empty question list, a pair without its version. */
	@Test
	public void updateComRespostaIlegivelFechaATransacao() throws Exception {
		Field f = DBAdapter.class.getDeclaredField("db");
		f.setAccessible(true);
		// The three replies are: no version, an empty question text, and a question without its
		// own version.
		for (String resposta : new String[] { "[]", "[{\"Pergunta\":\"\",\"Versao\":3}]", "[{\"Pergunta\":\"1\",\"Versao\":3}]" }) {
			byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
			// Each reply is served from a new server on 8089. It is stopped in finally so the next
			// round can bind the port again.
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
			s.createContext("/", ex -> {
				ex.sendResponseHeaders(200, corpo.length);
				ex.getResponseBody().write(corpo);
				ex.close();
			});
			s.start();
			// Broadcasts are cleared so enviado sees only this round's intents.
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
			try {
				new Update(abre(EcraPrincipalActivity.class)).execute("");
				corre();
			} finally {
				s.stop(0);
			}
			assertTrue(resposta, enviado("erroUpdate"));
			// The private db field is read so that a failed reply cannot leave a transaction open.
			assertFalse(((SQLiteDatabase) f.get(App.DB())).inTransaction());
			assertEquals(DB.INSERT_DEFAULT.length, perguntas());
		}
	}
}
