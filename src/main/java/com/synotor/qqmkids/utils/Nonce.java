/*
 * Immutable 16-byte random value compared by content: nextNonce fills bytes from a shared
 * SecureRandom, and both the constructor and getBytes copy the array so callers cannot change the
 * stored bytes.
 */
package com.synotor.qqmkids.utils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class Nonce
{
	private static final Random RND = new SecureRandom();

	private byte[] nonce;

	public Nonce(byte[] nonce)
	{
		// copy reads data.length, so a null array throws NullPointerException.
		this.nonce = copy(nonce);
	}

	public byte[] getBytes()
	{
		return copy(nonce);
	}

	@Override
	public String toString()
	{
		return HexUtil.toHexString(nonce);
	}

	public static Nonce nextNonce()
	{
		byte[] bytes = new byte[16];
		RND.nextBytes(bytes);
		return new Nonce(bytes);
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;

		Nonce nonce1 = (Nonce) o;

		if(!Arrays.equals(nonce, nonce1.nonce))
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return nonce != null ? Arrays.hashCode(nonce) : 0;
	}

	private static byte[] copy(byte[] data)
	{
		byte[] bytes = new byte[data.length];
		System.arraycopy(data, 0, bytes, 0, data.length);
		return bytes;
	}
}
