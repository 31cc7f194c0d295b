/*
 * Base screen for the app's activities. It reports start, stop, resume and pause to the
 * EasyTracker and MobclickAgent analytics libraries, and sends a page view on each resume when
 * mPageViewId is set. Back and home key presses are routed to overridable hooks. At most one
 * progress dialog is held at a time, through showProgress and cancelProgress.
 */
package com.b5m.sejie.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.widget.CustomProgressDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	/**
	 * Empty by default, which makes onResume skip the page view; subclasses assign a name in
	 * onCreate, before the first resume, to have it sent.
	 */
	protected String mPageViewId = "";
	
	private CustomProgressDialog mProgressDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (mPageViewId.length() > 0) {
			EasyTracker.getTracker().sendView(mPageViewId);
		}
	}
	
	@Override
	protected void onPause () {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Loads the image at imageURL asynchronously and sets it on imageView once the bitmap arrives;
	 * on failure only an error is logged and the view is left unchanged.
	 */
	protected void downloadImage(final ImageView imageView,String imageURL) {
		AsyncImageManager imageManager = new AsyncImageManager(this);
		imageManager.getImage(imageURL,0,0, new ImageLoadListener() {
			public void onImageLoad(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
			public void onError(Exception e) {
				B5MLog.error("AsyncImageManager -- Error");      
			}
		});
	}
	
	/**
	 * btnBack 的点击事件
	 */
	public void backEvent() {
		
	}
	
	/**
	 * btnHome 的点击事件
	 */
	public void homeEvent() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			homeEvent();
		}
		// The hooks run first, and the key is still passed on to the default Activity handling
		// afterwards.
		return super.onKeyDown(keyCode, event);
	}
	
	public void showProgress(String message) {
		// A dialog still shown is dismissed before the new one takes the field.
		cancelProgress();
		mProgressDialog = CustomProgressDialog.createDialog(this);
        // A null message falls back to the default loading text.
        mProgressDialog.setMessage(message==null?"加载中，请稍候...":message);
		mProgressDialog.show();
	}
	
	public void cancelProgress() {
		// The field is null once dismissed, so repeated calls, or calls with no dialog shown, do
		// nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
