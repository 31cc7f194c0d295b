/*
 * A shared instance drives Sina Weibo login and sharing. doLogin starts SSO authorization, and the
 * calling Activity must forward its activity results to ssoAuthorizeCallBack so AuthDialogListener
 * fires; that listener saves the token in default SharedPreferences and reports the uid and token.
 * getInfo and the two share methods send async HTTP requests. WeiboRequestListener routes each
 * answer by the shared requestId: profile info goes to the login listener, and share outcomes go
 * to the Handler as OpenAPI codes. requestId, mHandler and mContext are single fields, so a
 * request started before an earlier one answers changes where that earlier answer is delivered.
 */
package com.b5m.sejie.utils.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.b5m.sejie.utils.B5MLog;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboUtils
{
	private final static String API_SERVER = "https://open.weibo.cn/2";
	private final static String SERVER_URL_USERS = API_SERVER + "/users";
	private final static String SERVER_URL_STATUSES = API_SERVER + "/statuses";
	private String mUid;
	public Handler mHandler;
	private Context mContext;
	private Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.app-redirect.example");
	private SsoHandler mSsoHandler;
	
	private final static int REQUEST_GETINFO = 1;
	private final static int REQUEST_SHARE = 2;
	/**
	 * Read by WeiboRequestListener when the answer arrives, not when the request was sent, so it
	 * reflects the most recent request.
	 */
	private int requestId;
	private static SinaWeiboUtils weiboUtils = null;
	private OnThirdLoginListener onThirdLoginListener;
	
	
	public static SinaWeiboUtils instance() {
		if (weiboUtils == null)
		{
			weiboUtils = new SinaWeiboUtils();
		}
		return weiboUtils;
	}
	
	public void doLogin(Context context, OnThirdLoginListener listener) {
		mContext = context;
		onThirdLoginListener = listener;
		// The context is cast to Activity, so doLogin needs an Activity. Each login gets its own
		// SsoHandler.
		mSsoHandler = new SsoHandler((Activity)context, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}
	
	/**
	 * Returns true when a login is pending and the result was handed to its SsoHandler. Every
	 * AuthDialogListener callback clears mSsoHandler, so after that this returns false.
	 */
	public boolean ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		if (mSsoHandler != null)
		{
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * The answer goes to onGetInfo with mUid from the last login, not with the uid argument.
	 */
	public void getInfo(String uid, String token) {
		requestId = REQUEST_GETINFO;
		String url = SERVER_URL_USERS + "/show.json";
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("access_token", token);
		AsyncWeiboRunner.request(url, params, "GET", new WeiboRequestListener());
	}
	
	public void shareImage(Context context, String picPath, String status, Handler handler) {
		mContext = context;
		mHandler = handler;
		requestId = REQUEST_SHARE;
		// The token comes from the last saved login. With nothing saved, it falls back to "" and
		// an expiry of 0, and the request is still sent.
		Oauth2AccessToken token = readAccessToken(context);
		
		String url = SERVER_URL_STATUSES + "/upload.json";
		WeiboParameters params = new WeiboParameters();
		params.add("pic", picPath);
		params.add("status", status);
		params.add("access_token", token.getToken());
		AsyncWeiboRunner.request(url, params, "POST", new WeiboRequestListener());
	}
	/**
	 * 发送图片URL，和消息内容给微博。
	 * @param context
	 * @param picUrl                     要分享的图片URL
	 * @param status                      分享的文字内容
	 */
	public void shareImageWithUrl(Context context, String picUrl, String status, Handler handler) {
		mContext = context;
		mHandler = handler;
		requestId = REQUEST_SHARE;
		Oauth2AccessToken token = readAccessToken(context);
		
		// Differs from shareImage only in the endpoint and in sending the picture as "url" instead
		// of "pic".
		String url = SERVER_URL_STATUSES + "/upload_url_text.json";
		WeiboParameters params = new WeiboParameters();
		params.add("url", picUrl);
		params.add("status", status);
		params.add("access_token", token.getToken());
		AsyncWeiboRunner.request(url, params, "POST", new WeiboRequestListener());
	}
	
	class AuthDialogListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// Cleared in every outcome so ssoAuthorizeCallBack stops forwarding once authorization
			// has ended.
			mSsoHandler = null;
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			// saveAccessToken reads mContext, which doLogin set before authorizing.
			saveAccessToken(accessToken);
			
			// Kept for the later onGetInfo call, which reports this uid.
			mUid = values.getString("uid");

			onThirdLoginListener.onSuccess("weibo", mUid, token);
		}

		@Override
		public void onCancel()
		{
			mSsoHandler = null;
			// Cancel, dialog errors and exceptions are only logged; the login listener gets no
			// callback for them.
			B5MLog.error("Weibo canceled...");
		}

		@Override
		public void onError(WeiboDialogError e)
		{
			mSsoHandler = null;
			B5MLog.error("Weibo Error..." + e.getMessage());
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			mSsoHandler = null;
			B5MLog.error("Weibo Exception..." + e.getMessage());
		}
	}

	public void saveAccessToken(Oauth2AccessToken token)
	{
		// mContext must already be set, which doLogin does before any token is saved.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("sina_token", token.getToken());
		editor.putLong("sina_expiresTime", token.getExpiresTime());
		editor.commit();
	}

	public Oauth2AccessToken readAccessToken(Context context)
	{
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		token.setToken(sharedPrefs.getString("sina_token", ""));
		token.setExpiresTime(sharedPrefs.getLong("sina_expiresTime", 0));
		return token;
	}


	class WeiboRequestListener implements RequestListener
	{
		@Override
		public void onComplete(String response)
		{
			// Only the two known request ids are handled; any other value leaves the response
			// unused.
			if (requestId == REQUEST_GETINFO)
			{
				try
				{
					JSONObject jsonObj = new JSONObject(response);
					// getString throws when "name" or "avatar_large" is missing; the exception is
					// printed and onGetInfo is not called.
					String name = jsonObj.getString("name");
					String icon = jsonObj.getString("avatar_large");
					onThirdLoginListener.onGetInfo("weibo", mUid, name, icon);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else if (requestId == REQUEST_SHARE)
			{
				// Posts to the Handler given by the most recent share call.
				Message msg = mHandler.obtainMessage();
				msg.what = OpenAPI.MSG_SHARE_OK_SINA;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onError(WeiboException e)
		{
			B5MLog.error("WeiboRequest Error..." + e.getMessage());
			
			if (requestId == REQUEST_GETINFO)
			{
				// A failed info request still reports onGetInfo, with an empty name and avatar, so
				// the login flow can go on.
				onThirdLoginListener.onGetInfo("weibo", mUid, "", "");
			} else if (requestId == REQUEST_SHARE)
			{				
				Message msg = mHandler.obtainMessage();
				msg.what = OpenAPI.MSG_SHARE_ERROR;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * IO failures are logged, then reported as onError reports an API error.
		 */
		@Override
		public void onIOException(IOException e)
		{
			B5MLog.error("WeiboRequest Exception..." + e.getMessage());
			onError(new WeiboException(e.getMessage()));
		}
	}
}
