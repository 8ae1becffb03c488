/*
 * Keeps at most one loading dialog app-wide in a static field. show first cancels any dialog still
 * open, and cancel clears the field so a second call does nothing.
 */
package com.ralverix.ndsgame.global;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogLoading {

	private static Dialog dialog;

	public static synchronized void show(Context context) {
		cancel();
		dialog = ProgressDialog.show(context, null, "Loading...");
	}

	/**
	 * May be called from any thread: the dialog dismisses itself on its own thread.
	 */
	public static synchronized void cancel() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
}
