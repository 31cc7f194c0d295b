/*
 * Wraps the system InputMethodManager to show and hide the soft keyboard.
 */
package com.b5m.sejie.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a text field.
 */
public class InputMethodUtils {

	public static void showInputKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a soft request, and the system may ignore it, for example when the view
		// does not have focus.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideInputKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the window token, so the view must be attached to a window for this
		// to take effect.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
