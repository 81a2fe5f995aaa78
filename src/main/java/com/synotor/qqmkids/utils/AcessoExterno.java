/*
 * Posts a form-encoded body to the server URL read from the app's string resources, with the
 * method name appended, and returns the reply parsed as a JSONArray. The short overload sends an
 * empty body. The body is built and converted to bytes before the connection opens, so its exact
 * length can be declared up front. The whole reply is read into memory before it is parsed.
 */
package com.synotor.qqmkids.utils;

import android.content.Context;

import com.synotor.qqmkids.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Pedidos ao servidor do jogo: POST a R.string.servidor_url + metodo, com os valores num corpo
 * application/x-www-form-urlencoded em UTF-8.
 */
public class AcessoExterno {

	public static JSONArray downloadDados(Context ctx, String metodo) {
		return downloadDados(ctx, metodo, new String[] {}, new String[] {});
	}

	/**
	 * Devolve a resposta do servidor, ou null em qualquer falha (sem ligacao, resposta diferente
	 * de 200, resposta que nao seja um JSONArray).
	 */
	public static JSONArray downloadDados(Context ctx, String metodo, String[] nomes, String[] valores) {
		HttpURLConnection con = null;
		try {
			StringBuilder corpo = new StringBuilder();
			// Each nomes[i] is paired with valores[i]. A valores shorter than nomes throws inside
			// the try, so the call returns null. For example, nomes {"a","b"} with valores {"1","x
			// y"} gives a=1&b=x+y.
			for (int i = 0; i < nomes.length; i++) {
				if (i > 0) corpo.append('&');
				corpo.append(URLEncoder.encode(nomes[i], "UTF-8")).append('=').append(URLEncoder.encode(valores[i], "UTF-8"));
			}
			byte[] dados = corpo.toString().getBytes("UTF-8");

			con = (HttpURLConnection) new URL(ctx.getString(R.string.servidor_url) + metodo).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// This takes the byte count, not the character count, because the declared length must
			// match exactly what is written.
			con.setFixedLengthStreamingMode(dados.length);
			OutputStream os = con.getOutputStream();
			os.write(dados);
			os.close();

			// Any status other than 200 returns before the body is read, and the finally block
			// still disconnects.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

			InputStream is = con.getInputStream();
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) resposta.write(buf, 0, n);
			is.close();

			return new JSONArray(resposta.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (con != null) con.disconnect();
		}
	}
}
