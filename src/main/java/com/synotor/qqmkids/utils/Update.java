package com.synotor.qqmkids.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.synotor.qqmkids.classes.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A result of null broadcasts "fimUpdate", and "Erro" broadcasts "erroUpdate". When the task is
 * cancelled, onCancelled runs instead of onPostExecute, so nothing is broadcast.
 */
public class Update extends AsyncTask<String, Integer, String> {
    Context ctx;
    ProgressDialog pd;

	public Update(Context ctx) {
		super();

		this.ctx = ctx;
        pd = new ProgressDialog(ctx);
        pd.setIndeterminate(true);

        pd.setIndeterminate(false);
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(true);
        pd.setMessage(App.getMyString("a_atualizar"));

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // pd is dismissed here because onPostExecute does not run after a cancel.
                pd.dismiss();
                pd = null;
                cancel(true);
            }
        });
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

        pd.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // pd is null once the user has cancelled; a progress message may still be queued then.
        if (pd != null && progress != null && progress.length > 0 && progress[0] != null) {
            pd.setProgress(progress[0]);
        }
    }

	@Override
	protected void onCancelled() {

	}

	/**
	 * onPostExecute
	 * result - "Erro" em caso de falha, null em caso de sucesso
	 */
	@Override
	protected void onPostExecute(String result) {

		// Envia Broadcast para quem chamou
		if (result == null) ctx.sendBroadcast(new Intent("fimUpdate"));
		else if (result.equals("Erro")) ctx.sendBroadcast(new Intent("erroUpdate"));

        pd.dismiss();
        pd = null;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;

		// All database changes below happen inside this transaction.
		App.DB().iniciaTransacao();

		JSONObject jo;
		JSONArray ja;
		String[] versao_perguntas = {};
		int id;
		int progresso = 0;
		int total = 0;
		int versao = 0;

		// 1. Buscar Versao do servidor
		if (!this.isCancelled()) {
			ja = AcessoExterno.downloadDados(ctx, "getVersao");
			if (ja == null){ result = "Erro";  App.DB().finalizaTransacao(false); return result; }
			else {
				try {
					jo = ja.getJSONObject(0);
					// The field is a space-separated list of "id,version" pairs. For example,
					// "12,3 15,1" gives question 12 at version 3 and question 15 at version 1.
					versao_perguntas = jo.getString("Pergunta").split(" ");
					versao = jo.getInt("Versao");
				} catch (Exception e) {
					result = "Erro";
					App.DB().finalizaTransacao(false);
					return result;
				}
			}
		}

		// 2 - Comparar versao
		total += versao_perguntas.length;

		if (!this.isCancelled()) {
			if (versao_perguntas.length > 0){
				int v;
				String[] id_versao;
				ArrayList<Integer> idsPerguntas = new ArrayList<Integer>();
				for (int i=0; i < versao_perguntas.length && !this.isCancelled(); i++){
					id_versao = versao_perguntas[i].split(",");
					try {
						id = Integer.parseInt(id_versao[0]);
						idsPerguntas.add(id);
						v = Integer.parseInt(id_versao[1]);
					} catch (Exception e) {
						// An empty list or a pair without its version, as for an unreadable getVersao.
						result = "Erro"; App.DB().finalizaTransacao(false); return result;
					}
					// A question is downloaded again only when the server version is newer than
					// the local one.
					if (v > App.DB().getVersaoPergunta(id)) {
						if (!App.DB().updatePergunta(id, ctx)){
							result = "Erro"; App.DB().finalizaTransacao(true); return result;
						}
					}

					progresso++;
					// Integer percentage: the 3rd of 8 questions gives 300/8 = 37.
					publishProgress(progresso*100/total);
				}

				// Local questions missing from the server list are deleted; after a cancel the list
				// is incomplete, so nothing is.
				if (idsPerguntas.size() > 0 && !this.isCancelled()) App.DB().deletePerguntasNotIn(idsPerguntas);
			}
		}
		
		// 5. Escrever nova versao na BD
		if (this.isCancelled()) App.DB().finalizaTransacao(true);
		else {
			App.DB().updateVersao(versao);
			App.DB().finalizaTransacao(true);
		}

		return result;
	}

}
