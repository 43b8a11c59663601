/*
 * Thin wrappers over android.util.Log: log uses the caller's tag, the others one fixed tag, and
 * report logs its where text as the message.
 */
package com.vallenia.photomontage.utils;

import android.content.Context;
import android.util.Log;

public class Logger {

	private static final String TAG = "PhotoMontage";

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void warn(Exception e) {
		Log.w(TAG, e);
	}

	public static void error(Exception e) {
		Log.e(TAG, "error", e);
	}

	public static void report(Context context, String where, Exception e) {
		Log.e(TAG, where, e);
	}
}
