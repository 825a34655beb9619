/*
 * Wraps android.util.Log so that debug, error, info, warning and wtf messages are written only
 * when MyApplication.DEBUG_MODE_ON was set at class load.
 */
package com.solvotra.tcmaps.util;

import android.util.Log;

import com.solvotra.tcmaps.MyApplication;

public class GLog {
	
	/**
	 * Read once at class initialization, so later changes to the flag aren't seen.
	 */
	private static boolean debugOn = MyApplication.DEBUG_MODE_ON;

	public GLog() {
	}

	public static void d(String tag, String msg) {
		if (debugOn)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (debugOn)
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debugOn)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (debugOn)
			Log.w(tag, msg);
	}

	public static void wtf(String tag, String msg) {
		if (debugOn)
			Log.wtf(tag, msg);
	}

	public static void isLoggable(String msg, int i) {
		Log.isLoggable(msg, i);
	}
}
