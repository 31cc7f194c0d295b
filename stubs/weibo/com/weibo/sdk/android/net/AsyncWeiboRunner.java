// Stand-in for the Weibo SDK's AsyncWeiboRunner: answers the API calls the app makes from the stand-in's own state, on a background thread.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;

public class AsyncWeiboRunner {

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				String response;
				try {
					// The answer comes from this class's local state; the SDK's runner sends an
					// HTTP request instead.
					response = answer(url, params, httpMethod);
				} catch (WeiboException e) {
					listener.onError(e);
					return;
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				listener.onComplete(response);
			}
		}.start();
	}

	private static String answer(String url, WeiboParameters params, String method) throws WeiboException, IOException {
		if (!Weibo.isSessionValid(params.getValue("access_token"))) {
			throw new WeiboException("invalid_access_token");
		}
		try {
			if ("GET".equals(method) && url.endsWith("/users/show.json")) {
				if (!Weibo.UID.equals(params.getValue("uid"))) {
					throw new WeiboException("User does not exists!");
				}
				return Weibo.user().toString();
			} else if ("POST".equals(method) && url.endsWith("/statuses/upload_url_text.json")) {
				return Weibo.post(params.getValue("status"), params.getValue("url")).toString();
			} else if ("POST".equals(method) && url.endsWith("/statuses/upload.json")) {
				String pic = params.getValue("pic");
				if (pic == null || !new File(pic).isFile()) {
					throw new FileNotFoundException(pic);
				}
				return Weibo.post(params.getValue("status"), pic).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("Request api not found: " + method + " " + url);
	}
}
