/*
 * Thin wrappers over Android's Log. All output is gated by CAN_LOG, and a null tag or message is
 * dropped rather than passed on.
 */
package com.ralverix.ndsgame.util;

import android.util.Log;

public class LogUtils {

	private static final boolean CAN_LOG = true;
	private static final String TAG = "NDSGame";

	public static void log(String message) {
		if (!CAN_LOG) {
			return;
		}

		if (message != null) {
			Log.i(TAG, message);
		}
	}

	public static void logBlue(String tag, String message) {
		if (!CAN_LOG) {
			return;
		}

		if (tag == null || message == null) {
			return;
		}

		Log.i(tag, message);
	}

	/**
	 * Writes at error level, while logBlue writes at info level.
	 */
	public static void logRed(String tag, String message) {
		if (!CAN_LOG) {
			return;
		}

		if (tag == null || message == null) {
			return;
		}

		Log.e(tag, message);
	}
}
