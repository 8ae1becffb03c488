/*
 * Runs the control-data fetch off the calling thread. It stores a non-null result in the
 * application, then always notifies the callback and closes the loading dialog, even when the
 * request or parsing failed.
 */
package com.ralverix.ndsgame.network;

import com.ralverix.ndsgame.activity.BaseActivity;
import com.ralverix.ndsgame.global.DialogLoading;
import com.ralverix.ndsgame.model.ControlAppParse;

public class ThreadGetControlApp extends Thread {

	private BaseActivity activity;
	private GBNetwork network;
	private CallbackGetControl callback;

	public ThreadGetControlApp(BaseActivity activity, CallbackGetControl callback) {
		this.activity = activity;
		this.callback = callback;
		this.network = activity.getNetwork();
	}

	@Override
	public void run() {

		try {
			ControlAppParse controlAppParse = network.getControlApp();

			if (controlAppParse != null) {
				activity.getGBApplication().setControlApp(controlAppParse);
			}
		} catch (Exception e) {
			// Failures are only printed, so the control data previously held by the application
			// stays in place.
			e.printStackTrace();
		}

		if (callback != null) {
			callback.success();
		}

		DialogLoading.cancel();
	}

	public interface CallbackGetControl {
		void success();
	}
}
