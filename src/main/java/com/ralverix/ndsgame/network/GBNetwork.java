/*
 * Fetches the control data through the application's shared request helper and JSON parser.
 * getControlApp sends a GET with one fixed query parameter via GBRequest and maps the JSON body
 * onto ControlAppParse.
 */
package com.ralverix.ndsgame.network;

import com.ralverix.ndsgame.activity.BaseActivity;
import com.ralverix.ndsgame.global.GBApplication;
import com.ralverix.ndsgame.model.ControlAppParse;
import com.google.gson.Gson;

import java.util.HashMap;

public class GBNetwork {

	private GBApplication application;
	private GBRequest request;
	private Gson gson;
	private BaseActivity activity;

	public GBNetwork(GBApplication application) {
		this.application = application;
		this.request = application.getRequest();
		this.gson = application.getGson();
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public GBRequest getRequest() {
		return this.request;
	}

	public ControlAppParse getControlApp() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("targetId", "10102688");

		String response = request
				.requestGet(
						"http://control-host.example/php_service/Services/Target_getInfo.php",
						params, null);

		// Gson returns null for an empty body, which callers check before storing the result;
		// malformed JSON throws instead.
		return gson.fromJson(response, ControlAppParse.class);
	}

}
