/*
 * Performs blocking HTTP calls and returns each response body as a string. requestPost encodes the
 * parameter map as a UTF-8 form body and sends it through the Apache client, with an optional user
 * agent. requestGet appends the same map to the URL as a query string and sends it through OkHttp.
 * Both public methods refill one shared name-value list, so every method is synchronized on the
 * instance to keep concurrent calls from mixing their parameters. Request data and response bodies
 * are written to the log.
 */
package com.ralverix.ndsgame.network;

import com.ralverix.ndsgame.util.LogUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class GBRequest {

	private static final String TAG = "---Network---";

	private ArrayList<NameValuePair> nameValuePairs;
	private DefaultHttpClient httpClient;
	private OkHttpClient okHttpClient;

	public GBRequest() {
		// connection and read timeouts
		HttpParams httpParameters = new BasicHttpParams();
		// These limits apply only to the Apache client used for POST; the OkHttp client keeps its
		// own defaults.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);

		// create the HttpClient instance
		httpClient = new DefaultHttpClient(httpParameters);
		// a failed request is not retried
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
				0, false));

		// Reused by every request and cleared at the start of each, which is why it is touched
		// only inside synchronized methods.
		nameValuePairs = new ArrayList<NameValuePair>();

		okHttpClient = new OkHttpClient();
	}

	private synchronized String networkPost(HttpPost httpPost, String userAgent)
			throws Exception {
		HttpResponse httpResponse;

		// Without a user agent the client's default header is sent; otherwise a per-call context
		// overrides it for this request only.
		if (userAgent == null) {
			httpResponse = httpClient.execute(httpPost);
		} else {
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute("http.useragent", userAgent);
			httpResponse = httpClient.execute(httpPost, localContext);
		}

		String response = EntityUtils.toString(httpResponse.getEntity(),
				HTTP.UTF_8);
		LogUtils.logRed(TAG, response);

		return response;
	}

	private synchronized String networkGet(HttpGet httpGet, String userAgent)
			throws Exception {

		LogUtils.logBlue(TAG, httpGet.getURI().toString());

		Request request = new Request.Builder().url(httpGet.getURI().toString())
				.build();
		Response response = okHttpClient.newCall(request).execute();

		// The body is returned for any status code, so error pages reach the caller as ordinary
		// text.
		String responseStr = response.body().string();

		LogUtils.logRed(TAG, responseStr);

		return responseStr;
	}

	@SuppressWarnings("deprecation")
	public synchronized String requestPost(String url, HashMap<String, String> params,
			String userAgent) throws Exception {

		LogUtils.logBlue(TAG, String.valueOf(params));

		// Clearing first stops pairs from an earlier request leaking in; a null map gives an empty
		// form body.
		nameValuePairs.clear();

		if (params != null) {
			Set<String> set = params.keySet();
			for (String key : set) {
				nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
				HTTP.UTF_8));

		return networkPost(httpPost, userAgent);
	}

	public synchronized String requestGet(String url, HashMap<String, String> params,
			String userAgent) throws Exception {
		nameValuePairs.clear();

		if (params != null) {
			Set<String> set = params.keySet();
			for (String key : set) {
				nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		// For url "a/b" and params {"id":"7"} this yields "a/b?id=7"; if the url already contains
		// "?", "&" joins instead. A null or empty map leaves the url unchanged. Pair order follows
		// HashMap iteration, so it is not fixed.
		String paramsString = URLEncodedUtils.format(nameValuePairs, HTTP.UTF_8);
		if (paramsString.length() > 0) {
			if (!url.contains("?")) {
				url += "?" + paramsString;
			} else {
				url += "&" + paramsString;
			}
		}

		HttpGet httpGet = new HttpGet(url);

		return networkGet(httpGet, userAgent);
	}
}
