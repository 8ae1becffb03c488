/*
 * Base activity that gives subclasses typed access to the GBApplication, one GBNetwork per
 * activity built on first use, and an analytics hook that only writes the event's fields to the
 * log.
 */
package com.ralverix.ndsgame.activity;

import android.app.Activity;

import com.ralverix.ndsgame.global.GBApplication;
import com.ralverix.ndsgame.network.GBNetwork;
import com.ralverix.ndsgame.util.LogUtils;

public class BaseActivity extends Activity {

	private GBNetwork network;

	public GBApplication getGBApplication() {
		return (GBApplication) getApplication();
	}

	/**
	 * The helper is built on the first call and bound to this activity. Later calls return that
	 * same instance, so it lives as long as the activity does.
	 */
	public GBNetwork getNetwork() {
		if (network == null) {
			network = new GBNetwork(getGBApplication());
			network.setActivity(this);
		}
		return network;
	}

	/**
	 * Analytics can't be had here: this stand-in only logs the event.
	 */
	public void sendGA(String category, String action, String label, Long value) {
		LogUtils.log("GA " + category + " / " + action + " / " + label + " / " + value);
	}
}
