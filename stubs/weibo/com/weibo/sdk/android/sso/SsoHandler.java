// Stand-in for the Weibo SDK's SsoHandler: authorize grants a session for Weibo.UID at once, with no sign-in screen.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	/**
	 * Keeps neither argument, unlike the SDK, which uses the activity to launch sign-in.
	 */
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** Calls back on the caller's thread before returning. */
	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", Weibo.UID);
		values.putString("access_token", Weibo.grant());
		values.putString("expires_in", String.valueOf(Weibo.EXPIRES_IN));
		listener.onComplete(values);
	}

	/** authorize opens no screen, so there is no result to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
