/*
 * Builds a centered dialog from a custom style and layout and starts the frame animation of its
 * loading image each time the dialog starts. Dialogs must come from createDialog, because
 * setMessage and onStart look up views in that layout.
 */
package com.b5m.sejie.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.sejie.R;

/**
 * Borderless loading dialog: a spinning frame animation above a message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Drawable frames = ((ImageView) findViewById(R.id.loadingImageView)).getBackground();
		// The check skips starting when the background is not an AnimationDrawable, instead of
		// failing on a cast.
		if (frames instanceof AnimationDrawable) {
			((AnimationDrawable) frames).start();
		}
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
