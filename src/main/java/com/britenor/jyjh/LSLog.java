/*
 * Passes debug, info and error messages unchanged to android.util.Log under the given tag.
 */
package com.britenor.jyjh;

import android.util.Log;

/**
 * The game's log calls, written to android.util.Log.
 */
public class LSLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
