// Stand-in for the Weibo SDK's Weibo entry point; also holds the stand-in service's one account, its sessions and posts.
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {

	/** The account every sign-in grants. */
	public static final String UID = "1000000001";
	public static final String NAME = "微博用户";
	/** Seconds a granted session lasts. */
	public static final long EXPIRES_IN = 86400;

	/** Statuses posted, oldest first, as answered to the poster. */
	public static final List<JSONObject> statuses = Collections.synchronizedList(new ArrayList<JSONObject>());

	private static final Weibo instance = new Weibo();
	private static final Map<String, Long> sessions = new HashMap<String, Long>(); // token -> expiry (ms)
	private static int tokenCount, statusCount;

	public static Weibo getInstance(String appKey, String redirectUrl) {
		// Both arguments are ignored here and the one shared instance is returned, whereas the
		// SDK's getInstance records the app key and redirect URL for later sign-ins.
		return instance;
	}

	/** A new token for UID, valid for EXPIRES_IN seconds: "weibo-token-1", "weibo-token-2", ... */
	public static synchronized String grant() {
		String token = "weibo-token-" + (++tokenCount);
		sessions.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
		return token;
	}

	public static synchronized boolean isSessionValid(String token) {
		Long expiry = token == null ? null : sessions.get(token);
		return expiry != null && System.currentTimeMillis() < expiry;
	}

	/** The account's profile; the avatar is an image of the app's server (system property sejie.server). */
	public static JSONObject user() throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", Long.parseLong(UID));
		user.put("name", NAME);
		user.put("avatar_large", System.getProperty("sejie.server", "http://localhost:8080/") + "img/orange.png");
		return user;
	}

	/** Stores a status by UID with its text and picture (URL or file path) and returns it. */
	public static synchronized JSONObject post(String text, String pic) throws JSONException {
		JSONObject status = new JSONObject();
		status.put("id", ++statusCount);
		status.put("text", text);
		status.put("original_pic", pic);
		status.put("user", user());
		statuses.add(status);
		return status;
	}
}
