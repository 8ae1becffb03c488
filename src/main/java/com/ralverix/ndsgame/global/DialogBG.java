/*
 * Static helper that shows an AlertDialog with a message and optional negative and positive
 * buttons. Button clicks are passed to a DialogGBCallback.
 */
package com.ralverix.ndsgame.global;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogBG {

	/**
	 * Shows a message with up to two buttons; a null button text shows no button, and the
	 * callback may be null.
	 */
	public static void showNotify(Context context, String message, String cancel, String ok,
			final DialogGBCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		// A button is added only when its label is given. With both labels null the dialog has no
		// buttons, and neither callback can fire.
		if (ok != null) {
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.okDialog();
					}
				}
			});
		}
		if (cancel != null) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.cancelDialog();
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * okDialog follows the positive button and cancelDialog the negative one. Leaving the dialog
	 * with the back key or a tap outside it calls neither.
	 */
	public interface DialogGBCallback {
		void okDialog();

		void cancelDialog();
	}
}
