/*
 * Shows a photo with a comment field and lets ShareContentView run the sharing through the
 * ShareContentInterface callbacks set up in initViews. The image is either a bitmap passed in the
 * intent or, for non-camera images, one fetched from a URL. The view asks back for the current
 * bitmap, reports request results to didFinishRequest, and calls shareWithSNS to post to Sina
 * Weibo. Weibo sharing reads a stored access token first; if the session is invalid it logs in,
 * and on success it re-enters shareWithWeibo, with SSO results arriving through onActivityResult.
 * Share outcomes land on shareHandler, and uploadImageToServer chains an image upload into
 * uploadContentToServer.
 */
package com.b5m.sejie.activity.sharing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.B5MUploadTask;
import com.b5m.sejie.api.request.ListShareImageRequest;
import com.b5m.sejie.api.request.ListUploadImageRequest;
import com.b5m.sejie.api.response.ListUploadImageResponse;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.utils.openapi.OnThirdLoginListener;
import com.b5m.sejie.utils.openapi.OpenAPI;
import com.b5m.sejie.utils.openapi.SinaWeiboUtils;
import com.b5m.sejie.view.ShareContentView;
import com.weibo.sdk.android.Oauth2AccessToken;

public class SharePhotoActivity extends BaseActivity{
	/**
	 * Set once in initViews; the interface assigned to it is the only way the sharing view reaches
	 * back into this activity.
	 */
	private ShareContentView contentView;
	/**
	 * Starts as the intent extra and is replaced when the URL load finishes, so getBitmap can
	 * return null until then.
	 */
	private Bitmap bitmap;
	/**
	 * Read only when the image is not from the camera; it stays null for camera photos, which also
	 * skips the URL load below.
	 */
	private String imageURL;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens for the comment
		// input.
		getWindow().setSoftInputMode(
		         WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setContentView(R.layout.activity_sharing);
		// Must run after setContentView, because initViews looks every view up by id.
		initViews();
		mPageViewId = "照片分享";
	}
	
	private void initViews(){
		ImageButton leftButton = (ImageButton)findViewById(R.id.header_btn_left);
		leftButton.setOnClickListener(onBtnClickListener);
		contentView = (ShareContentView)findViewById(R.id.share_view);
		final ImageView imageView = (ImageView)findViewById(R.id.about_logo);
		
	
		// The extra may be absent; the image view then keeps its layout content until a URL load
		// fills it.
		bitmap  = getIntent().getParcelableExtra("bitmap");
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
		
		// A missing extra defaults to true, so such an intent is treated as a camera photo and any
		// "imageURL" extra is ignored.
		boolean isFromCamera = getIntent().getBooleanExtra("isfromcamera", true);
		titleIsFromCamera(isFromCamera);
		contentView.setFromCamera(isFromCamera);
		
		if(!isFromCamera){
			imageURL = getIntent().getStringExtra("imageURL");
		}
		// Assigned even when null, so the view and this activity share the same URL.
		contentView.imageURL = imageURL;
		
		contentView.shareContentInterface = new ShareContentView.ShareContentInterface(){
			@Override
			public Bitmap getBitmap() {
				return bitmap;
			}

			@Override
			public void didFinishRequest(int status) {
				// 0 is the upload; the post's result (status + 10) follows, and 10 is its success
				if (status == 10) {
					B5MToastUtil.showToast(SharePhotoActivity.this, "上传成功！", 500, B5MToastUtil.TOAST_TYPE_OK);
				}
				// Status 0 keeps the screen open while the post runs; every other status, success
				// or not, closes it.
				if (status != 0) {
					finish();
				}
			}

			@Override
			public void shareWithSNS() {
				shareWithWeibo();
			}
		};
		
		// Only a non-empty URL is fetched; width and height are passed as 0 to getImage.
		if(imageURL != null && imageURL.length() > 0){
			AsyncImageManager imageManager = new AsyncImageManager(this);
			imageManager.getImage(imageURL, 0, 0, new ImageLoadListener(){
				@Override
				public void onError(Exception e) {
					
				}

				@Override
				public void onImageLoad(Bitmap bm) {
					// Replacing the field means later getBitmap calls hand the downloaded image to
					// the view.
					bitmap = bm;
					imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
	
	private void titleIsFromCamera(boolean isFromCamera){
		TextView textview = (TextView)findViewById(R.id.header_title);
		textview.setText(isFromCamera ? "分享照片" : "分享美图");
	}
	
	/**
	 * Posts the current user's comment together with imgURL; only an OK result shows the toast and
	 * closes the screen.
	 */
	private void uploadContentToServer(String imgURL){
		ListShareImageRequest request = new ListShareImageRequest();
		request.setData(UserManager.getUserID(this),UserManager.getUserName(this),
				"1", 
				contentView.getComment(),
				imgURL);
		B5MTask task = new B5MTask(request, new B5MHandler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == B5MHandler.OK){
					B5MToastUtil.showToast(SharePhotoActivity.this, "上传成功！", 500, B5MToastUtil.TOAST_TYPE_OK);
					SharePhotoActivity.this.finish();
				}
				// The base handler still receives every message, including OK ones.
				super.handleMessage(msg);
			}
		});
		task.start();
	}
	
	//upload image to b5m server
	private void uploadImageToServer(){
		// The response's image URL feeds uploadContentToServer, so the image upload always
		// completes before the content post starts.
		ListUploadImageRequest uploadImageRequest = new ListUploadImageRequest();
		uploadImageRequest.setBitmap(bitmap);
		B5MUploadTask task = new B5MUploadTask(uploadImageRequest, new B5MHandler(){
			@Override
			  public void handleMessage(Message msg) {
				if(msg.what == B5MHandler.OK){
					// On OK, msg.obj is taken to be the upload response carrying the new image
					// URL.
					ListUploadImageResponse uploadResponse = (ListUploadImageResponse)msg.obj;
					uploadContentToServer(uploadResponse.imageURL);
				}
				super.handleMessage(msg);
			}
		});
		task.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Forwards every activity result to the Weibo SSO flow so a login started by doLogin can
	    // complete.
	    SinaWeiboUtils.instance().ssoAuthorizeCallBack(requestCode, resultCode, data);
	}
	public void shareWithWeibo(){
		// The handler is set on the shared instance before any login, so that later results reach
		// this activity.
		SinaWeiboUtils.instance().mHandler = shareHandler;
		 Oauth2AccessToken accessToken = SinaWeiboUtils.instance().readAccessToken(this);
		// Without a valid session it only logs in; the listener's onSuccess calls back here and
		// the token is read again.
		if(!accessToken.isSessionValid()){
			SinaWeiboUtils.instance().doLogin(this, onThirdLoginListener);
		}else{
			showProgress("分享中，请稍候...");
			// The share text is built from the same imageURL that is sent along with it.
			String content = contentView.getShareText(imageURL);
			SinaWeiboUtils.instance().shareImageWithUrl(this, imageURL, content, shareHandler);
		}
	}
	
	private OnThirdLoginListener onThirdLoginListener = new OnThirdLoginListener(){
		@Override
		public void onSuccess(String type, String uid, String token) {
			// The callback arguments are ignored; shareWithWeibo rereads the stored token instead.
			shareWithWeibo();
		}

		@Override
		public void onError(String error) {
			B5MToastUtil.showToast(SharePhotoActivity.this, "分享失败！", 500, B5MToastUtil.TOAST_TYPE_ERROR);
		}

		@Override
		public void onGetInfo(String type, String uid, String name,
				String icon) {
			
		}
	};
	
	private Handler shareHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message. Success closes the screen; an
			// error leaves it open so the user can retry.
			cancelProgress();
			switch (msg.what) {
				case OpenAPI.MSG_SHARE_OK_SINA:
					B5MToastUtil.showToast(SharePhotoActivity.this, "分享成功！", 500, B5MToastUtil.TOAST_TYPE_OK);
					finish();
					break;
				case OpenAPI.MSG_SHARE_ERROR:
					B5MToastUtil.showToast(SharePhotoActivity.this, "分享失败！", 500, B5MToastUtil.TOAST_TYPE_ERROR);
					break;
			}
		    super.handleMessage(msg);
		}
	};
	
	/**
	 * Only the header back button is handled; any other id is ignored.
	 */
	private View.OnClickListener onBtnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
		    switch (view.getId()) {
		        case R.id.header_btn_left:
		        	finish();
		            break;
		    }
		}
	};
 }
