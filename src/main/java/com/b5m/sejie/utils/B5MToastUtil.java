/*
 * Shows a centred toast with a custom layout that holds the message text and, for error or success
 * types, a matching icon. The resource-id overload looks up the text and passes it to the
 * CharSequence version.
 */
package com.b5m.sejie.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.sejie.R;

public class B5MToastUtil {

	// TOAST 类型 错误 1，成功 2，普通信息3
	public static final int TOAST_TYPE_ERROR = 1;
	public static final int TOAST_TYPE_OK = 2;
	public static final int TOAST_TYPE_MSG = 3;

	public static void showToast(Context context, CharSequence message, int duration, int type) {
		Toast toast = Toast.makeText(context, message, duration);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, and the view then replaces the toast's default
		// view below.
		View view = inflater.inflate(R.layout.toast,
				null);
		TextView tv = (TextView) view.findViewById(R.id.toast_text);
		tv.setText(message);
		ImageView image = (ImageView) view
				.findViewById(R.id.toast_image);

		if (type == TOAST_TYPE_OK) {
			image.setImageResource(R.drawable.success);
		} else if (type == TOAST_TYPE_ERROR) {
			image.setImageResource(R.drawable.error);
		} else {
			image.setVisibility(View.GONE);
		}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Throws Resources.NotFoundException when resId names no text resource.
	 */
	public static void showToast(Context context, int resId, int duration, int type) throws Resources.NotFoundException {
		showToast(context, context.getResources().getText(resId), duration, type);

	}

}
