/*
 * Holds the camera and album buttons shown inside PopupCameraAlbumWindow. Tapping either button
 * starts CameraAndAlbum's photo or picture flow, with the image going to imageDidGet, and then
 * closes that popup through its static dismissWindow. Only the four-argument constructor builds
 * the CameraAndAlbum instance, so the XML constructors leave camera null and the click handler
 * depends on it.
 */
package com.b5m.sejie.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.camera.CameraAndAlbum;

public class CameraAlbumView extends RelativeLayout {

	private Button cameraBtn;
	private Button albumBtn;
	private RelativeLayout parentLayout;
	private CameraAndAlbum camera;
	private Activity activity;
	public CameraAndAlbum.ImageDidGet imageDidGet;
	
	private OnClickListener onBtnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_camera :
				camera.takePhoto();
				// Closes whichever popup PopupCameraAlbumWindow.show stored last, not necessarily
				// the one containing this view.
				PopupCameraAlbumWindow.dismissWindow();
				break;
			case R.id.btn_album :
				camera.pickPicutre();
				PopupCameraAlbumWindow.dismissWindow();
				break;
			}
		}
	};
	

	public CameraAndAlbum getCameraAlbum()
	{
		return camera;
	}
	
	public CameraAlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CameraAlbumView(Activity activity, Context context, RelativeLayout parentLayout,CameraAndAlbum.ImageDidGet listener) {
		super(context);
		this.activity = activity;
		this.parentLayout = parentLayout;
		this.imageDidGet = listener;
		init();
		// Must run after the fields are assigned, because it reads activity and imageDidGet.
		configCamera();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_album_view, this, true);
		cameraBtn = (Button)findViewById(R.id.btn_camera);
		albumBtn = (Button)findViewById(R.id.btn_album);
		cameraBtn.setOnClickListener(onBtnClickListener);
		albumBtn.setOnClickListener(onBtnClickListener);
	}

	private void configCamera() {
		camera = new CameraAndAlbum(activity);
		camera.setImageDidGet(imageDidGet);
	}
}
