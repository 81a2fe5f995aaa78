package com.synotor.qqmkids.classes;

public class Log {

	private Log() {
	}

	/**
	 * Send a {@link android.util.Log#ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		if (App.isDebug)
			android.util.Log.e(tag, msg);
	}


	/**
	 * Send a {@link android.util.Log#ERROR} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (App.isDebug)
			android.util.Log.e(tag, msg, tr);
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		if (App.isDebug)
			android.util.Log.d(tag, msg);
	}

	/**
	 * Send a {@link android.util.Log#DEBUG} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (App.isDebug)
			android.util.Log.d(tag, msg, tr);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message.
	 * @param tag Used to identify the source of a log message. It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if (App.isDebug)
			android.util.Log.w(tag, msg);
	}

	/**
	 * Send a {@link android.util.Log#WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if (App.isDebug)
			android.util.Log.w(tag, msg, tr);
	}

	/**
	 * Send an {@link android.util.Log#INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if (App.isDebug)
			android.util.Log.i(tag, msg);
	}

	/**
	 * Send a {@link android.util.Log#INFO} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void i(String tag, String msg, Throwable tr) {
		if (App.isDebug)
			android.util.Log.i(tag, msg, tr);
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		if (App.isDebug)
			android.util.Log.v(tag, msg);
	}

	/**
	 * Send a {@link android.util.Log#VERBOSE} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 * the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void v(String tag, String msg, Throwable tr) {
		if (App.isDebug)
			android.util.Log.v(tag, msg, tr);
	}	

}
