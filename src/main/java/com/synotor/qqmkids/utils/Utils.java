package com.synotor.qqmkids.utils;

import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils
{
	// Relógio do jogo: -1 quando não está a contar.
	private static long inicioTempo = -1;
	// Tempo do último jogo, guardado por paraTimer; -1 antes do primeiro jogo.
	private static long tempoFinal = -1;
	// Instante da pausa atual, -1 quando não está em pausa.
	private static long inicioPausa = -1;
	// Soma das pausas já terminadas.
	private static long tempoPausado = 0;

	public static boolean isEmptyDB(String valor)
	{
		return valor == null || valor.equals("") || valor.equals("(null)") || valor.equals("<null>");
	}

	/**
	 * Os bytes UTF-8 do valor, cada um com o byte da chave na mesma posição (a chave repete-se),
	 * em Base64, para que o resultado se guarde numa coluna TEXT sem mudar. DeXOR desfaz.
	 */
	public static String XOR(String valor, String chave)
	{
		return Base64.encodeToString(xorBytes(valor.getBytes(StandardCharsets.UTF_8), chave), Base64.NO_WRAP);
	}

	public static String DeXOR(String valor, String chave)
	{
		return new String(xorBytes(Base64.decode(valor, Base64.NO_WRAP), chave), StandardCharsets.UTF_8);
	}

	private static byte[] xorBytes(byte[] dados, String chave)
	{
		byte[] k = chave.getBytes(StandardCharsets.UTF_8);
		byte[] res = new byte[dados.length];
		for(int i = 0; i < dados.length; i++)
			res[i] = (byte) (dados[i] ^ k[i % k.length]);
		return res;
	}

	/**
	 * Devolve o valor tal como o recebe: aqui não se descodifica nada.
	 */
	public static String desencriptaValor(String valor)
	{
		return valor;
	}

	/**
	 * O dinheiro guardado por DBAdapter.updateDinheiro (ex. "1500.0") como texto que
	 * Double.parseDouble lê; vazio dá "0".
	 */
	public static String converteDinheiro(String valor)
	{
		if(isEmptyDB(valor))
			return "0";
		return valor.trim();
	}

	public static void iniciaTimer()
	{
		inicioTempo = SystemClock.elapsedRealtime();
		inicioPausa = -1;
		tempoPausado = 0;
	}

	/**
	 * true põe o relógio em pausa, false retoma-o; sem efeito se não houver relógio ou se já
	 * estiver nesse estado.
	 */
	public static void paraTempo(boolean parar)
	{
		if(inicioTempo == -1)
			return;
		if(parar && inicioPausa == -1)
			inicioPausa = SystemClock.elapsedRealtime();
		else if(!parar && inicioPausa != -1)
		{
			tempoPausado += SystemClock.elapsedRealtime() - inicioPausa;
			inicioPausa = -1;
		}
	}

	/**
	 * Para o relógio e guarda o tempo jogado até ao próximo iniciaTimer.
	 */
	public static void paraTimer()
	{
		tempoFinal = getTempoAtualLong();
		inicioTempo = -1;
		inicioPausa = -1;
		tempoPausado = 0;
	}

	/**
	 * Milissegundos jogados desde iniciaTimer, sem as pausas; depois de paraTimer, o tempo desse
	 * jogo; -1 antes do primeiro jogo.
	 */
	public static long getTempoAtualLong()
	{
		if(inicioTempo == -1)
			return tempoFinal;
		long agora = inicioPausa != -1 ? inicioPausa : SystemClock.elapsedRealtime();
		return agora - inicioTempo - tempoPausado;
	}
}
