/*
 * Caches the display metrics. Every getter needs init to have run first, because metrics starts as
 * null.
 */
package com.b5m.sejie.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dip conversion. init(Context) is called once by the application at start.
 */
public class DisplayUtils {

	private static DisplayMetrics metrics;

	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics.widthPixels;
	}

	/**
	 * Pixels for the dip value, rounded: getIntDip(30) is 60 at density 2.
	 */
	public static int getIntDip(float dip) {
		return (int) (dip * metrics.density + 0.5f);
	}

	public static float getFloatDip(float dip) {
		// Not rounded: 15 dip at density 1.5 gives 22.5.
		return dip * metrics.density;
	}
}
