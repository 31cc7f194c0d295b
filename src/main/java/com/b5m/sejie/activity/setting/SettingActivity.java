/*
 * Lets the signed-in user change the header picture, cover picture and gender, or log out, with
 * all values kept in UserManager. One click listener dispatches by view id. Each change is written
 * to UserManager first, then the view is refreshed and sendToServer posts the id, icon URL and
 * gender read back from it. Header pictures come through CameraAndAlbum and an upload task whose
 * returned URL is stored before the profile request. A cover is chosen in SetCoverActivity and
 * comes back through onActivityResult; leaving returns result code 203, and logging out returns
 * 202.
 */
package com.b5m.sejie.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.activity.camera.CameraAndAlbum;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.B5MUploadTask;
import com.b5m.sejie.api.request.ListModifyRequest;
import com.b5m.sejie.api.request.ListUploadImageRequest;
import com.b5m.sejie.api.response.ListUploadImageResponse;
import com.b5m.sejie.api.utils.B5MCoverItems;
import com.b5m.sejie.api.utils.StringUtils;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.widget.RoundImageView;

public class SettingActivity extends BaseActivity {

	private RoundImageView imageViewHeader;
	private ImageView imageViewCover;
	private TextView textViewName;
	/**
	 * enableButtons toggles all of these except leftBtn, so back stays usable while a request
	 * runs.
	 */
	private ImageButton leftBtn,coverBtn,headerBtn,maleBtn,femaleBtn,logoutBtn;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initViews();
		configData();
		mPageViewId = "用户设置";
	}
	
	
	private void initViews(){
		leftBtn = (ImageButton) findViewById(R.id.header_btn_left);
		coverBtn = (ImageButton) findViewById(R.id.btn_cover);
		headerBtn = (ImageButton) findViewById(R.id.btn_header);
		maleBtn = (ImageButton) findViewById(R.id.btn_male);
		femaleBtn = (ImageButton) findViewById(R.id.btn_female);
		logoutBtn = (ImageButton) findViewById(R.id.btn_logout);
		
		textViewName = (TextView) findViewById(R.id.textview_name);
		imageViewCover = (ImageView) findViewById(R.id.image_conver);
		imageViewHeader = (RoundImageView) findViewById(R.id.image_header);
		
		leftBtn.setOnClickListener(onBtnClickListener);
		coverBtn.setOnClickListener(onBtnClickListener);
		headerBtn.setOnClickListener(onBtnClickListener);
		maleBtn.setOnClickListener(onBtnClickListener);
		femaleBtn.setOnClickListener(onBtnClickListener);
		logoutBtn.setOnClickListener(onBtnClickListener);
		
		
		
		// Gives the round header view a software layer on API 11 and later, the levels where
		// hardware acceleration exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageViewHeader.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	
	/**
	 * All three values are read fresh from UserManager, so callers must store a change before
	 * calling; the handler re-enables the buttons on any reply, OK or not.
	 */
	private void sendToServer(){
		ListModifyRequest request = new ListModifyRequest();
		request.setContent(UserManager.getUserID(this),
				UserManager.getUserIcon(this),
				UserManager.getUserGender(this));
		B5MTask task = new B5MTask(request, new B5MHandler() {

			@Override
			public void handleMessage(Message msg) {
				enableButtons(true);
				super.handleMessage(msg);
			}
		});
		task.start();
	}
	
	
	/**
	 * 从UserManager中获取资料，展示给用户看
	 */
	private void configData(){
		configCoverImage();
		configIcon();
		
		// Gender 0 selects male and any other value female, matching the 0 or 1 that setupSexData
		// stores.
		int sex = UserManager.getUserGender(this);

		maleBtn.setSelected(sex == 0);
		femaleBtn.setSelected(sex != 0);
		
		textViewName.setText(UserManager.getUserName(this));
	}
	
	private void configIcon(){
		String imageURL = UserManager.getUserIcon(this);
		// With an empty icon URL the header view keeps whatever the layout shows.
		if (!StringUtils.isEmpty(imageURL)) {
			downloadImage(imageViewHeader, imageURL);
		}
	}
	
	private void configCoverImage(){
		int imageIndex = UserManager.getUserCoverIndex(this);
		// The stored index is used directly into the covers array, so it must lie within that
		// array.
		downloadImage(imageViewCover, B5MCoverItems.covers[imageIndex]);
	}
	
	
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_btn_left:
				backEvent();
				break;
			case R.id.btn_header:
				setupHeaderData();
				break;
			case R.id.btn_cover:
				setupCoverData();
				break;
			case R.id.btn_male:
				setupSexData(true);
				break;
			case R.id.btn_female:
				setupSexData(false);
				break;
			case R.id.btn_logout:
				logout();
				break;
			default:
				break;
			}

			
		}
	};
	
	private void setupHeaderData() {
		// The camera must exist before the dialog opens, since photoSourceListener calls it.
		configCamera();
		new AlertDialog.Builder(this).setTitle("上传图片")
				.setItems(new String[] { "相机拍照", "手机相册" }, photoSourceListener).show();
	}
	
	private CameraAndAlbum camera = null;
	private void configCamera() {
		// The helper is created once and reused for later picks.
		if (camera == null) {
			camera = new CameraAndAlbum(this);
			camera.setImageDidGet(new CameraAndAlbum.ImageDidGet() {
				@Override
				public boolean isHeaderImage() {
					return true;
				}

				@Override
				public void didGetImage(final Context context, final String fileName,
						Bitmap photo) 
				{
					// A null bitmap is ignored. On upload success the new URL is stored, the icon
					// reloaded and the change sent to the server.
					if (photo != null) {
						ListUploadImageRequest uploadImageRequest = new ListUploadImageRequest();
						uploadImageRequest.setBitmap(photo);
						B5MUploadTask task = new B5MUploadTask(uploadImageRequest, new B5MHandler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == B5MHandler.OK) {
									final ListUploadImageResponse uploadResponse = (ListUploadImageResponse)msg.obj;
									UserManager.setUserIcon(context, uploadResponse.imageURL);
									configIcon();
									sendToServer();
								}
								super.handleMessage(msg);
							}
						});
						task.start();
					}
				}
			});
		}
	}
	
	private void setupSexData(boolean isMale) {
		
		// Choosing the gender already selected does nothing; otherwise the buttons stay disabled
		// until the server replies.
		if (isMale != maleBtn.isSelected()) {
			enableButtons(false);
			UserManager.setUserGender(this, isMale ? 0 : 1);
			maleBtn.setSelected(isMale);
			femaleBtn.setSelected(!isMale);
			sendToServer();
		}
		
	}
	
	private void logout() {
		UserManager.emptyUserData(this);
		Intent retIntent = new Intent();
		// Codes 202 and 203 let the starting activity tell a logout from a plain back.
		setResult(202, retIntent);
		finish();
	}
	
	@Override
	public void backEvent(){
		Intent retIntent = new Intent();
		setResult(203, retIntent);
		finish();
	}
	
	private void setupCoverData(){
		Intent intent = new Intent(this, SetCoverActivity.class);
		startActivityForResult(intent, 0);
	}
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 super.onActivityResult(requestCode, resultCode, data);
         // The switch is on the result code, not the request code; 11 is read as a cover choice
         // carrying an int "cover" extra, and an unchanged index skips the refresh and request.
         switch(resultCode)  
         {  
         case 11:  
             int postion = data.getExtras().getInt("cover");
			if (postion != UserManager.getUserCoverIndex(this)) {
				UserManager.setUserCoverIndex(this, postion);
				configCoverImage();
				sendToServer();
			}
             break;  
         default:  
             break;  
         }    
         // Every result, cover results included, is also passed to the camera once it exists, and
         // the buttons are re-enabled.
         if (camera != null) {
 			camera.onActivityResult(requestCode, resultCode, data);
 			enableButtons(true);
 		}
	 }
	 
	 
	/**
	 * 相机或者相册选择器 点击事件
	 */
	private DialogInterface.OnClickListener photoSourceListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Item 0, the first dialog entry, takes a photo; any other choice uses the album.
			camera.takePhotoOrNot(which == 0);
		}
	};
	
	private void enableButtons(boolean enabled){
		coverBtn.setEnabled(enabled);
		headerBtn.setEnabled(enabled);
		maleBtn.setEnabled(enabled);
		femaleBtn.setEnabled(enabled);
		logoutBtn.setEnabled(enabled);
	}
}
