package com.synotor.qqmkids.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.synotor.qqmkids.classes.App;

import org.json.JSONArray;

/**
 * Compara a versao do servidor com a guardada em "VersaoOnline". Uma versao mais nova envia
 * "existeUpdate". So a verificacao do botao envia "nao_existeUpdate" (sem versao nova) e
 * "erroUpdate" (pedido falhado); a automatica fica calada nesses casos.
 */
public class VerificaUpdate extends AsyncTask<String, Void, Boolean> {
	Context ctx;
	boolean botao;

	public VerificaUpdate(Context ctx) {
		this(ctx, false);
	}

	public VerificaUpdate(Context ctx, boolean botao) {
		super();

		this.ctx = ctx;
		this.botao = botao;
	}

	/**
	 * Devolve true se houver versao nova, false se nao houver, null se o pedido falhar.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		JSONArray ja = AcessoExterno.downloadDados(ctx, "getVersao");
		if (ja == null) return null;

		try {
			int versao = ja.getJSONObject(0).getInt("Versao");
			String versaoLocal = App.DB().getValue("VersaoOnline");
			int local = Utils.isEmptyDB(versaoLocal) ? 0 : Integer.parseInt(versaoLocal);
			return versao > local;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Boolean existe) {
		if (existe == null) {
			if (botao) ctx.sendBroadcast(new Intent("erroUpdate"));
		} else if (existe) ctx.sendBroadcast(new Intent("existeUpdate"));
		else if (botao) ctx.sendBroadcast(new Intent("nao_existeUpdate"));
	}
}
