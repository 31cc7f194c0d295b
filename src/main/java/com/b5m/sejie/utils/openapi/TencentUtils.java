/*
 * A shared instance wraps the QQ SDK for login and profile fetching. init must run before doLogin,
 * because it creates mTencent. When login completes, BaseUiListener reports success with type "qq"
 * and an empty uid and token, then starts getUserInfo. BaseApiListener turns that answer into
 * onGetInfo, with the openId held by the SDK. Failures along either path are only logged.
 */
package com.b5m.sejie.utils.openapi;

import android.app.Activity;
import android.content.Context;

import com.b5m.sejie.utils.B5MLog;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentUtils
{
	private static TencentUtils tencentUtils = null;
	private Tencent mTencent;
	private OnThirdLoginListener onThirdLoginListener;
	
	public static TencentUtils instance() {
		if (tencentUtils == null)
		{
			tencentUtils = new TencentUtils();
		}
		return tencentUtils;
	}
	
	/**
	 * Creates the SDK instance once; later calls with another context keep the first instance.
	 */
	public void init(Context context) {
		//初始化Tensent SDK
		if (mTencent == null)
		{
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}
	}
	
	public void doLogin(Activity activity, OnThirdLoginListener listener) {
		onThirdLoginListener = listener;
		// mTencent stays null until init runs. The "all" scope string is passed straight to the
		// SDK login.
		mTencent.login(activity, "all", new BaseUiListener());
	}
	
	public void getUserInfo() {
		// Sent with no parameters and no state object; the answer arrives in BaseApiListener.
		mTencent.requestAsync("user/get_simple_userinfo", null,
				"GET", new BaseApiListener(), null);
	}
	
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response)
		{
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			// uid and token are reported empty here. The real openId only comes later through
			// onGetInfo.
			onThirdLoginListener.onSuccess("qq", "", "");
			// Starts the profile fetch right after success, so the caller doesn't have to.
			getUserInfo();
		}

		@Override
		public void onError(UiError e)
		{
			// Login errors and cancel are only logged; the login listener's onError is not called.
			B5MLog.error("QQ Login Error..." + e.errorMessage);
		}

		@Override
		public void onCancel()
		{
			B5MLog.error("QQ Login canceled...");
		}
    }
	
	private class BaseApiListener implements IRequestListener {
        @Override
        public void onComplete(final JSONObject response, Object state) {
        	try
			{
				// Any JSONException that doComplete declares is caught here and printed, so
				// onGetInfo is skipped.
				doComplete(response, state);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
        }
        /**
         * The openId is read from mTencent after login, not from the response. A missing nickname
         * or figureurl_qq_2 is passed on as "".
         */
        protected void doComplete(JSONObject response, Object state) throws JSONException {
        	String openId = mTencent.getOpenId();
        	String nickname = response.optString("nickname");
        	String icon = response.optString("figureurl_qq_2");
        	onThirdLoginListener.onGetInfo("qq", openId, nickname, icon);
        }
        @Override
        public void onIOException(final IOException e, Object state) {
        	// Like each failure callback below, this only logs, so a failed fetch leaves the
        	// caller with just the earlier onSuccess.
        	B5MLog.error("IRequestListener.onIOException: " + e.getMessage());
        }
        @Override
        public void onMalformedURLException(final MalformedURLException e,
                Object state) {
        	B5MLog.error("IRequestListener.onMalformedURLException: " + e.toString());
        }
        @Override
        public void onJSONException(final JSONException e, Object state) {
        	B5MLog.error("IRequestListener.onJSONException: " + e.getMessage());
        }
        @Override
        public void onConnectTimeoutException(ConnectTimeoutException arg0,
                Object arg1) {
        	B5MLog.error("IRequestListener.onConnectTimeoutException: " + arg0.getMessage());
        }
        @Override
        public void onSocketTimeoutException(SocketTimeoutException arg0,
                Object arg1) {
        	B5MLog.error("IRequestListener.SocketTimeoutException: " + arg0.getMessage());
        }
        @Override
        public void onUnknowException(Exception arg0, Object arg1) {
        	B5MLog.error("IRequestListener.onUnknowException: " + arg0.getMessage());
        }
		@Override
		public void onHttpStatusException(HttpStatusException arg0, Object arg1)
		{
			B5MLog.error("IRequestListener.HttpStatusException: " + arg0.getMessage());
			
		}
		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException arg0, Object arg1)
		{
			B5MLog.error("IRequestListener.onNetworkUnavailableException: " + arg0.getMessage());
			
		}
	}
}
