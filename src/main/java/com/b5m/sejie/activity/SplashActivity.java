/*
 * Shows the splash layout for SPLASH_TIME ms, then opens MainActivity with a custom transition and
 * finishes itself. onDestroy removes a pending end message.
 */
package com.b5m.sejie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.b5m.sejie.R;

public class SplashActivity extends Activity {
	
	private static final int SPLASH_TIME = 3000; //设置等待时间，单位为毫秒
	private static final int MESSAGE_SPLASH_END = 100; //启动画面结束的消息
	private SplashHandler mHandler;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	
		// The handler is created on the main thread, so the delayed message is handled there.
		mHandler = new SplashHandler();
		mHandler.sendEmptyMessageDelayed(MESSAGE_SPLASH_END, SPLASH_TIME);
	
		}
	
		/**
		* Handler:跳转到主界面
		*/
	
		private class SplashHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
					case MESSAGE_SPLASH_END:
						splashDidEnd();
						break;
				}
		}
	}
	
	/** Leaving before the wait ends opens nothing. */
	@Override
	protected void onDestroy() {
		mHandler.removeMessages(MESSAGE_SPLASH_END);
		super.onDestroy();
	}
	
	private void splashDidEnd(){
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
		// Finishing takes the splash off the back stack, so back from the main screen never
		// returns here.
		finish();
	}

}
