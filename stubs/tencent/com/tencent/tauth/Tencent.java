// Stand-in for Tencent's open SDK entry point: login grants the stand-in's one QQ account at once; requestAsync answers its profile.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.HttpStatusException;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The account every login grants. */
	public static final String OPEN_ID = "0123456789ABCDEF0123456789ABCDEF";
	public static final String NICKNAME = "QQ用户";
	/** Seconds a granted session lasts. */
	public static final long EXPIRES_IN = 7776000;

	private static int tokenCount;
	private String mOpenId;
	private String mAccessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Calls back on the caller's thread before returning, with "ret" 0, "openid", "access_token", "expires_in". */
	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject values = new JSONObject();
		try {
			synchronized (Tencent.class) {
				mAccessToken = "qq-token-" + (++tokenCount);
			}
			mOpenId = OPEN_ID;
			values.put("ret", 0);
			values.put("openid", mOpenId);
			values.put("access_token", mAccessToken);
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
			return;
		}
		listener.onComplete(values);
	}

	/** null until login has completed. */
	public String getOpenId() {
		return mOpenId;
	}

	/** Answers on a background thread. Without a login the answer has "ret" -1 and no profile. */
	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!"user/get_simple_userinfo".equals(graphPath)) {
					listener.onHttpStatusException(new HttpStatusException("http status code error:404"), state);
					return;
				}
				JSONObject response = new JSONObject();
				try {
					if (mAccessToken == null) {
						response.put("ret", -1);
						response.put("msg", "not logged in");
					} else {
						response.put("ret", 0);
						response.put("msg", "");
						response.put("nickname", NICKNAME);
						response.put("figureurl_qq_2", System.getProperty("sejie.server", "http://localhost:8080/") + "img/yellow.png");
					}
				} catch (JSONException e) {
					listener.onJSONException(e, state);
					return;
				}
				listener.onComplete(response, state);
			}
		}.start();
	}
}
