/*
 * Wraps the app's SQLite database. A nested SQLiteOpenHelper creates the tables from DB's
 * statements and seeds default rows, while the outer methods read and write quiz questions,
 * per-question statistics and key/value settings. open() must be called before any query, since
 * every method uses the db field it sets. Most table names and setting keys get the language from
 * getLingua() as a suffix, so each language keeps its own questions, statistics and settings.
 * Settings are stored wrapped in two fixed markers and XOR-encoded, getValue reverses both steps,
 * and on an upgrade the SavedValues rows are held in savedValues across the table drop and written
 * back by onCreate.
 */
package com.synotor.qqmkids.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import com.synotor.qqmkids.R;
import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.objetos.Pergunta;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBAdapter
{
	// #################### CONFIGS ####################
	private static final String DATABASE_NAME = "QQMKids_SynoTor"; // nome da base

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table in
	 * DB.DB_TABLES and recreates them, restoring only the SavedValues rows.
	 */
	private static final int DATABASE_VERSION = 20;

	/**
	 * Key passed to Utils.XOR and Utils.DeXOR for every Value stored in SavedValues.
	 */
	private static final String db_enc_pri = "go away jesus";

	/**
	 * Prefix added before a value is encoded and removed from it after decoding.
	 */
	private static final String db_enc_pub = "3c2e1486fb399d66cce";

	/**
	 * Suffix added after a value before encoding; getValue strips it together with the prefix
	 * after decoding.
	 */
	private static final String db_enc_pub2 = "37a6acb189c75300fce6b";

	// ##################################################

	private static final String TAG = "DBAdapter";

	// Variáveis
	private DatabaseHelper DBHelper;
	/**
	 * Set only by open(); every query method dereferences it, so calling one before open() throws
	 * a NullPointerException.
	 */
	private SQLiteDatabase db;
	/**
	 * Holds the encoded SavedValues rows read in onUpgrade until onCreate writes them back; null
	 * otherwise.
	 */
	private ArrayList<ContentValues> savedValues;
	private final Context context;

	// Construtor
	public DBAdapter(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Db.open() metodo
	 * @return DBAdapter
	 * @throws SQLException 
	 */
	public DBAdapter open() throws SQLException
	{
		// SQLiteOpenHelper runs onCreate or onUpgrade here on the first open or after
		// DATABASE_VERSION changes.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Db.close() metodo
	 */
	public void close()
	{
		// Closing the helper closes db as well, so open() must be called again before further
		// queries.
		DBHelper.close();
	}

	// transacao
	public void iniciaTransacao()
	{
		db.beginTransaction();
	}

	/**
	 * Ends the transaction begun by iniciaTransacao; passing false leaves it unmarked, so SQLite
	 * rolls back every change made since it began.
	 */
	public void finalizaTransacao(boolean val)
	{
		if(val)
			db.setTransactionSuccessful();

		db.endTransaction();
	}

	/* *************************** GETS *************************** */
	public String getLingua()
	{
		// Read with geral=true so the key has no language suffix; a suffixed lookup would call
		// getLingua again and recurse without end.
		String lingua = getValue("Lingua", true);
		// The stored language is rewritten whenever Utils.isEmptyDB reports it empty or it differs
		// from the R.string.lingua resource, so the returned value always equals that resource;
		// after the device switches language, the next call stores and returns the new one.
		if(Utils.isEmptyDB(lingua) || !lingua.equals(App.getMyString(R.string.lingua)))
		{
			lingua = App.getMyString(R.string.lingua);
			insertValue(lingua, "Lingua", true);
		}
		return lingua;
	}

	public String getValue(String Field)
	{
		return getValue(Field, false);
	}

	public String getValue(String Field, boolean geral)
	{
		// Non-general keys get the language suffix, e.g. Field "Dinheiro" with language "pt"
		// becomes "Dinheiro_pt".
		Field = !geral ? Field + "_" + getLingua() : Field;
		String baseVal = "";
		// Name is bound as a parameter; when no row matches, baseVal stays the empty string.
		Cursor c = db.rawQuery("SELECT * FROM SavedValues WHERE Name = ?;", new String[]
		{ Field });
		if(c.moveToFirst())
		{
			baseVal = Utils.DeXOR(c.getString(c.getColumnIndex("Value")), db_enc_pri);
		}
		c.close();
		// Both markers are stripped after decoding so only the stored text is returned.
		baseVal = baseVal.replace(db_enc_pub, "").replace(db_enc_pub2, "");
		return baseVal;
	}

	/**
	 * Builds a round of up to 18 questions for the selected age: up to six for each difficulty 1,
	 * 2 and 3, in that order.
	 */
	public ArrayList<Pergunta> getPerguntas()
	{
		ArrayList<Pergunta> perguntas = new ArrayList<Pergunta>();
		perguntas.addAll(getPerguntasPorIdade(getValue("IdadeSelecionada")));
		return perguntas;
	}

	private ArrayList<Pergunta> getPerguntasPorIdade(String idadeString)
	{
		ArrayList<Pergunta> perguntas = new ArrayList<Pergunta>();
		// -1 marks a missing or unparsable age; the parse exception is swallowed so the round
		// falls back to all ages.
		int idade = -1;
		try
		{
			idade = Integer.parseInt(idadeString);
		}
		catch(Exception ex)
		{

		}

		String query = "AND (Idade = '" + idade + "')";
		// Age 0 or an unreadable value drops the age filter, so questions of every age are
		// eligible.
		if(idade == -1 || idade == 0)
		{
			query = "";
		}

		perguntas.addAll(get6PerguntasPorDificuldade(1, query));
		perguntas.addAll(get6PerguntasPorDificuldade(2, query));
		perguntas.addAll(get6PerguntasPorDificuldade(3, query));

		return perguntas;
	}

	/**
	 * Picks up to six random questions of one difficulty with at most two from each category, so
	 * six results always span at least three categories.
	 */
	private ArrayList<Pergunta> get6PerguntasPorDificuldade(int dificuldade, String idadeQuery)
	{
		ArrayList<Pergunta> perguntas = new ArrayList<Pergunta>();

		// Per-category counters for categories 1 to 6; an id not listed reads as 0 from get and is
		// then stored by put, so it is capped at two as well.
		SparseIntArray categorias = new SparseIntArray();
		categorias.append(1, 0);
		categorias.append(2, 0);
		categorias.append(3, 0);
		categorias.append(4, 0);
		categorias.append(5, 0);
		categorias.append(6, 0);

		// ORDER BY RANDOM() shuffles the rows so repeated calls can return different selections;
		// idadeQuery is either empty or an AND clause on Idade.
		Cursor c = db.rawQuery("SELECT * FROM pergunta_" + getLingua() + " as p WHERE (idDificuldade = '" + dificuldade + "') " + idadeQuery + " ORDER BY RANDOM()", null);
		if(c.moveToFirst())
			while(!c.isAfterLast())
			{
				int categoria = c.getInt(c.getColumnIndex("idCategoria"));
				// Rows from a category that has already supplied two questions are skipped.
				if(categorias.get(categoria) < 2)
				{
					categorias.put(categoria, categorias.get(categoria) + 1);

					Pergunta p = new Pergunta();
					p.ID = c.getInt(c.getColumnIndex("idPergunta"));
					p.Pergunta = c.getString(c.getColumnIndex("Pergunta"));
					p.RespostaCerta = c.getString(c.getColumnIndex("Resposta_correta"));
					p.RespostaErrada1 = c.getString(c.getColumnIndex("Resposta_errada_1"));
					p.RespostaErrada2 = c.getString(c.getColumnIndex("Resposta_errada_2"));
					p.RespostaErrada3 = c.getString(c.getColumnIndex("Resposta_errada_3"));

					perguntas.add(p);
				}

				// Stops once six are collected; if the rows run out first, fewer are returned.
				if(perguntas.size() == 6)
					break;

				c.moveToNext();
			}
		c.close();
		return perguntas;
	}

	/**
	 * Loads one question by id from the current language's table, or returns null when no row
	 * matches.
	 */
	public Pergunta getPergunta(int index)
	{
		Pergunta p = null;

		Cursor c = db.rawQuery("SELECT * FROM pergunta_" + getLingua() + " WHERE idPergunta = '" + index + "';", null);
		if(c.moveToFirst())
		{
			p = new Pergunta();
			p.ID = c.getInt(c.getColumnIndex("idPergunta"));
			p.Pergunta = c.getString(c.getColumnIndex("Pergunta"));
			p.RespostaCerta = c.getString(c.getColumnIndex("Resposta_correta"));
			p.RespostaErrada1 = c.getString(c.getColumnIndex("Resposta_errada_1"));
			p.RespostaErrada2 = c.getString(c.getColumnIndex("Resposta_errada_2"));
			p.RespostaErrada3 = c.getString(c.getColumnIndex("Resposta_errada_3"));
		}
		c.close();

		return p;
	}

	/**
	 * Reuses Pergunta's fields to carry statistics: ID gets idDificuldade, and the text fields
	 * get, as strings, the appearance and correct counts from pergunta_ and then the nc and na
	 * values from estatisticas_temp_.
	 */
	public Pergunta getPerguntaStats(int index)
	{
		Pergunta p = null;

		// The LEFT OUTER JOIN keeps the question when it has no estatisticas_temp_ row, and the
		// CASE expressions turn those missing counts into -1.
		Cursor c = db.rawQuery("SELECT p.*, (case when e.numeroAcertou is null then '-1' else e.numeroAcertou end) as nc, (case when e.numeroApareceu is null then '-1' else e.numeroApareceu end) as na FROM pergunta_"
				+ getLingua()
				+ " as p LEFT OUTER JOIN estatisticas_temp_"
				+ getLingua()
				+ " as e ON p.idPergunta = e.idPergunta WHERE p.idPergunta = '" + index + "';", null);
		if(c.moveToFirst())
		{
			p = new Pergunta();

			p.ID = c.getInt(c.getColumnIndex("idDificuldade"));
			p.Pergunta = c.getInt(c.getColumnIndex("numeroApareceu")) + "";
			p.RespostaCerta = c.getInt(c.getColumnIndex("numeroCerto")) + "";
			p.RespostaErrada1 = c.getInt(c.getColumnIndex("nc")) + "";
			p.RespostaErrada2 = c.getInt(c.getColumnIndex("na")) + "";
		}
		c.close();

		return p;
	}

	/**
	 * Returns the question's Versao column, or -1 when the question is not stored.
	 */
	public int getVersaoPergunta(int idPergunta)
	{
		String sql = "SELECT Versao FROM pergunta_" + getLingua() + " WHERE idPergunta = '" + idPergunta + "';";

		int versao;

		Cursor c = db.rawQuery(sql, null);
		if(c.moveToFirst())
		{
			versao = c.getInt(c.getColumnIndex("Versao"));
		} else
		{
			versao = -1;
		}
		c.close();

		return versao;
	}

	/**
	 * Serialises the language's statistics as space-separated triples id,appeared,correct; e.g.
	 * two rows give "5,3,2 9,1,0", and an empty table gives the empty string.
	 */
	public String getEstatisticas()
	{
		String stats = "";

		Cursor c = db.rawQuery("SELECT * FROM estatisticas_" + getLingua(), null);
		while(c.moveToNext())
		{
			if(stats.equals(""))
				stats = c.getInt(c.getColumnIndex("idPergunta")) + "," + c.getInt(c.getColumnIndex("numeroApareceu")) + "," + c.getInt(c.getColumnIndex("numeroAcertou"));
			else
				stats += " " + c.getInt(c.getColumnIndex("idPergunta")) + "," + c.getInt(c.getColumnIndex("numeroApareceu")) + "," + c.getInt(c.getColumnIndex("numeroAcertou"));
		}

		c.close();

		return stats;
	}

	/* *************************** INSERTS *************************** */

	public void insertValue(String Value, String Field)
	{
		insertValue(Value, Field, false);
	}

	public void insertValue(String Value, String Field, boolean geral)
	{
		Field = !geral ? Field + "_" + getLingua() : Field;

		ContentValues cv = new ContentValues();
		cv.put("Name", Field);
		// The value is wrapped in the two markers before encoding; getValue removes them after
		// decoding.
		cv.put("Value", Utils.XOR(db_enc_pub + Value + db_enc_pub2, db_enc_pri));
		db.insertWithOnConflict("SavedValues", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/* *************************** UPDATES *************************** */
	public void updateVersao(int novaVersao)
	{
		// Stored under VersaoOnline with the language suffix, as text.
		insertValue(novaVersao + "", "VersaoOnline");
	}

	/**
	 * Records one answer to question ID: pergunta_ and both statistics tables each gain one
	 * appearance, plus one correct answer when value is true.
	 */
	public void updatePergunta(int ID, boolean value)
	{
		if(value)
			db.execSQL("UPDATE pergunta_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1, numeroCerto = numeroCerto + 1 WHERE idPergunta = '" + ID + "'");
		else
			db.execSQL("UPDATE pergunta_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1 WHERE idPergunta = '" + ID + "'");

		// A statistics row exists only after a question's first answer, so this count chooses
		// between UPDATE and INSERT.
		String sql = "SELECT COUNT(idPergunta) as count FROM estatisticas_" + getLingua() + " WHERE idPergunta = '" + ID + "'";

		Cursor c = db.rawQuery(sql, null);
		if(c.moveToFirst() && c.getInt(c.getColumnIndex("count")) > 0)
		{
			if(value)
				db.execSQL("UPDATE estatisticas_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1, numeroAcertou = numeroAcertou + 1 WHERE idPergunta = '" + ID + "'");
			else
				db.execSQL("UPDATE estatisticas_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1 WHERE idPergunta = '" + ID + "'");
		} else
		{
			// First answer: appeared starts at 1 and correct at 1 or 0.
			sql = "INSERT INTO estatisticas_" + getLingua() + "(idPergunta, numeroApareceu, numeroAcertou) VALUES('" + ID + "', '1', " + (value ? "'1'" : "'0'") + ")";
			db.execSQL(sql);
		}
		c.close();

		// estatisticas_temp_ is updated in step with estatisticas_, but apagaEstatisticas clears
		// only the latter, so these counts keep accumulating.
		sql = "SELECT COUNT(idPergunta) as count FROM estatisticas_temp_" + getLingua() + " WHERE idPergunta = '" + ID + "'";

		c = db.rawQuery(sql, null);
		if(c.moveToFirst() && c.getInt(c.getColumnIndex("count")) > 0)
		{
			if(value)
				db.execSQL("UPDATE estatisticas_temp_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1, numeroAcertou = numeroAcertou + 1 WHERE idPergunta = '" + ID + "'");
			else
				db.execSQL("UPDATE estatisticas_temp_" + getLingua() + " SET numeroApareceu = numeroApareceu + 1 WHERE idPergunta = '" + ID + "'");
		} else
		{
			sql = "INSERT INTO estatisticas_temp_" + getLingua() + "(idPergunta, numeroApareceu, numeroAcertou) VALUES('" + ID + "', '1', " + (value ? "'1'" : "'0'") + ")";
			db.execSQL(sql);
		}
		c.close();
	}

	/**
	 * Adds a prize to two running totals, Dinheiro and DinheiroTemp; amounts below 1 are ignored.
	 * E.g. valor 500 with stored Dinheiro "1000.0" stores "1500.0", since the float is written as
	 * text with its decimal part.
	 */
	public void updateDinheiro(float valor)
	{
		if(valor < 1)
			return;
		float valorTemp = valor;

		String dinheiroAcumulado = getValue("Dinheiro");
		// Null, empty or the literal text <null> counts as no previous total, and a total that is
		// not positive is not added.
		if(dinheiroAcumulado != null && !dinheiroAcumulado.equals("") && !dinheiroAcumulado.equals("<null>"))
		{
			float acumulado = Float.parseFloat(dinheiroAcumulado);
			if(acumulado > 0)
			{
				valorTemp += acumulado;
			}
		}
		insertValue(valorTemp + "", "Dinheiro");

		// DinheiroTemp is summed from the original valor, independently of the Dinheiro total
		// computed above.
		dinheiroAcumulado = getValue("DinheiroTemp");
		if(dinheiroAcumulado != null && !dinheiroAcumulado.equals("") && !dinheiroAcumulado.equals("<null>"))
		{
			float acumulado = Float.parseFloat(dinheiroAcumulado);
			if(acumulado > 0)
			{
				valor += acumulado;
			}
		}
		insertValue(valor + "", "DinheiroTemp");
	}

	/**
	 * Downloads the question through AcessoExterno.downloadDados and inserts each returned row
	 * into the language's table with CONFLICT_REPLACE; returns false when the download gives null
	 * or any row fails to parse, leaving rows already written in place.
	 */
	public boolean updatePergunta(int idPergunta, Context ctx)
	{
		boolean updated = false;

		JSONArray update = AcessoExterno.downloadDados(ctx, "getPergunta", new String[]
		{ "idp" }, new String[]
		{ idPergunta + "" });

		if(update != null)
		{
			for(int i = 0; i < update.length(); i++)
			{
				try
				{
					JSONObject up = update.getJSONObject(i);
					ContentValues cv = new ContentValues();
					cv.put("idPergunta", up.getInt("id"));
					cv.put("Pergunta", up.getString("Pergunta"));
					cv.put("Resposta_correta", up.getString("Resposta_correta"));
					cv.put("Resposta_errada_1", up.getString("Resposta_errada_1"));
					cv.put("Resposta_errada_2", up.getString("Resposta_errada_2"));
					cv.put("Resposta_errada_3", up.getString("Resposta_errada_3"));
					cv.put("idDificuldade", up.getInt("idDificuldade"));
					cv.put("idCategoria", up.getInt("idCategoria"));
					cv.put("Idade", up.getInt("Idade"));
					cv.put("numeroApareceu", up.getInt("Numero_vezes_apareceu"));
					cv.put("numeroCerto", up.getInt("Numero_respostas_corretas"));
					cv.put("Versao", up.getInt("Versao"));

					db.insertWithOnConflict("pergunta_" + getLingua(), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}

			updated = true;
		}

		return updated;
	}

	/**
	 * Deletes the language's questions whose id is not in ids; the ids are joined as quoted
	 * values, e.g. [3, 7] becomes '3','7'.
	 */
	public void deletePerguntasNotIn(ArrayList<Integer> ids)
	{
		String idsSQL = "";
		for(Integer ID : ids)
		{
			if(idsSQL.equals(""))
			{
				idsSQL = "'" + ID + "'";
			} else
			{
				idsSQL += ",'" + ID + "'";
			}
		}
		String sql = "DELETE FROM pergunta_" + getLingua() + " WHERE idPergunta NOT IN (" + idsSQL + ")";
		db.execSQL(sql);
	}

	public void apagaEstatisticas()
	{
		// Clears only estatisticas_ for the current language; estatisticas_temp_ and the counters
		// in pergunta_ are kept.
		String sql = "DELETE FROM estatisticas_" + getLingua() + " WHERE 1 = 1";
		db.execSQL(sql);
	}

	/***
	 * SQLiteOpenHelper interna
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * onCreate()
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Creates every table from DB.CREATE_DB, then seeds defaults either from a DBExtend
			// class in the app's package, when one loads, or from DB.INSERT_DEFAULT.
			boolean anotherDefault = false;
			for(int i = 0; i < DB.CREATE_DB.length; i++)
				db.execSQL(DB.CREATE_DB[i]);

			try
			{
				// Looked up by the runtime package name rather than this class's package, so it is
				// found only when a DBExtend exists there.
				Class.forName(App.getContext().getPackageName() + ".DBExtend");
				anotherDefault = true;
			}
			catch(ClassNotFoundException e)
			{
			}

			// When that class is found its INSERT_DEFAULT replaces DB.INSERT_DEFAULT; if
			// instantiating it fails, no default rows are inserted.
			if(anotherDefault)
			{
				try
				{
					DBExtend dbext = (DBExtend) Class.forName(App.getContext().getPackageName() + ".DBExtend").newInstance();
					for(int i = 0; i < dbext.INSERT_DEFAULT.length; i++)
						db.execSQL(dbext.INSERT_DEFAULT[i]);
				}
				catch(InstantiationException | IllegalAccessException | ClassNotFoundException e)
				{

				}
			} else
			{
				for(int i = 0; i < DB.INSERT_DEFAULT.length; i++)
					db.execSQL(DB.INSERT_DEFAULT[i]);
			}

			// Restores the settings kept by onUpgrade; on a first install savedValues is null and
			// this is skipped.
			if(savedValues != null)
			{
				for(ContentValues cv : savedValues)
				{
					// For a saved VersaoOnline entry, the row already present after seeding is
					// kept when its value is higher than the saved one, and the saved entry is
					// skipped.
					if(cv.get("Name").toString().contains("VersaoOnline"))
					{
						// verifica se versao new do jogo eh maior que a old para gravar
						Cursor c = db.rawQuery("SELECT * FROM SavedValues WHERE Name LIKE 'VersaoOnline%'", null);
						if(c.moveToFirst())
						{
							int versao = c.getInt(c.getColumnIndex("Value"));
							int versaoAntiga = Integer.parseInt(Utils.DeXOR(cv.getAsString("Value"), db_enc_pri).replace(db_enc_pub, "").replace(db_enc_pub2, ""));

							if(versao > versaoAntiga)
							{
								c.close();
								continue;
							}
						}
						c.close();
					}
					db.insertWithOnConflict("SavedValues", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
				}

				// Cleared so a later onCreate does not restore the same rows again.
				savedValues = null;
			}
		}

		/**
		 * onUpgrade() instrucoes para a atualizacao do banco
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Copies every SavedValues row in its encoded form before the tables are dropped; any
			// failure, e.g. a missing table, is swallowed and then nothing is restored.
			try
			{
				Cursor c = db.rawQuery("SELECT * FROM SavedValues", null);
				if(c.moveToFirst())
				{
					savedValues = new ArrayList<ContentValues>();
					while(!c.isAfterLast())
					{
						ContentValues cv = new ContentValues();
						cv.put("Name", c.getString(c.getColumnIndex("Name")));
						cv.put("Value", c.getString(c.getColumnIndex("Value")));

						savedValues.add(cv);

						c.moveToNext();
					}
				}
				c.close();
			}
			catch(Exception ex)
			{

			}

			// Drops every table in DB.DB_TABLES and rebuilds through onCreate, so only the
			// SavedValues rows collected above are brought back.
			for(int i = 0; i < DB.DB_TABLES.length; i++)
				db.execSQL("DROP TABLE IF EXISTS " + DB.DB_TABLES[i]);

			onCreate(db);
		}
	}
}
