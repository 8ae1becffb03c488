/*
 * Application object that holds app-wide shared instances. The GBRequest and Gson are built once
 * in onCreate. The parsed control data stays null until setControlApp is called.
 */
package com.ralverix.ndsgame.global;

import android.app.Application;

import com.ralverix.ndsgame.model.ControlAppParse;
import com.ralverix.ndsgame.network.GBRequest;
import com.google.gson.Gson;

public class GBApplication extends Application {

	private GBRequest request;
	private Gson gson;
	private ControlAppParse controlApp;

	@Override
	public void onCreate() {
		super.onCreate();
		request = new GBRequest();
		gson = new Gson();
	}

	public GBRequest getRequest() {
		return request;
	}

	public Gson getGson() {
		return gson;
	}

	public ControlAppParse getControlApp() {
		return controlApp;
	}

	public void setControlApp(ControlAppParse controlApp) {
		this.controlApp = controlApp;
	}
}
