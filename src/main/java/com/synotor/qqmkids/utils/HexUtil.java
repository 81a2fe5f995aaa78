/*
 * Turns a byte array into lowercase hex, two characters per byte.
 */
package com.synotor.qqmkids.utils;

public class HexUtil
{
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Dois dígitos hexadecimais minúsculos por byte.
	 */
	public static String toHexString(byte[] bytes)
	{
		char[] res = new char[bytes.length * 2];
		for(int i = 0; i < bytes.length; i++)
		{
			// The & 0xf drops the sign bits the shift carries in, so byte -1 gives "ff" and never
			// a negative index.
			res[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			res[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(res);
	}
}
