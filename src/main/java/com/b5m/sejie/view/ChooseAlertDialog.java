/*
 * Builds an alert dialog whose item list lets the user take a photo or pick a picture. setActivity
 * must be called before any item is clicked, because it creates the CameraAndAlbum that the click
 * handler uses.
 */
package com.b5m.sejie.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.b5m.sejie.activity.camera.CameraAndAlbum;

public class ChooseAlertDialog extends AlertDialog.Builder {

	
	private CameraAndAlbum camera;

	private DialogInterface.OnClickListener photoSourceListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Index 0 takes a photo and every other index picks from the album, so the caller's
			// item order must match.
			if(which == 0)
			{
				camera.takePhoto();
			}else {
				camera.pickPicutre();
			}
				
		}
	};
	public ChooseAlertDialog(Context context) {
		super(context);
	}
	
	public ChooseAlertDialog setActivity(Activity activity,CameraAndAlbum.ImageDidGet listerner)
	{
		camera = new CameraAndAlbum(activity);
		camera.setImageDidGet(listerner);
		
		return this;
	}

	@Override
	public ChooseAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		// The listener passed in is discarded and photoSourceListener is used instead.
		super.setItems(items, photoSourceListener);
		return this;
	}
}
