/*
 * Holds seed SQL statements in INSERT_DEFAULT; this array is empty, so it adds no rows.
 */
package com.synotor.qqmkids.utils;

public class DBExtend
{
	public String[] INSERT_DEFAULT = new String[]
	{};
}
