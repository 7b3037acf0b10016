/*
 * Forwards debug, warning, info, error and verbose messages to Android's Log with the same tag and
 * text, but only while Config.LOGGING is true, so one constant switches all output through these
 * methods.
 */
package com.branorio.apollowallet;

import android.util.Log;

/**
 * Klasa ALog jest "wrapperem" Android Log zapewniajacym wylaczenie logowania w buildach wydaniowych
 */
public class ALog {

	public static void d(String tag, String message) {
		if(Config.LOGGING)
			Log.d(tag, message);
	}

	public static void w(String tag, String message) {
		if(Config.LOGGING)
			Log.w(tag, message);
	}

	public static void i(String tag, String message) {
		if(Config.LOGGING)
			Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		if(Config.LOGGING)
			Log.e(tag, message);
	}

	/**
	 * Same as the two-argument error call, but also hands the exception to Log so its stack trace
	 * is printed.
	 */
	public static void e(String tag, String message, Exception e) {
		if(Config.LOGGING)
			Log.e(tag, message, e);
	}

	public static void v(String tag, String message) {
		if(Config.LOGGING)
			Log.v(tag, message);
	}
}
