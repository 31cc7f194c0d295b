/*
 * Reads the release channel from the application's manifest meta-data through the PackageManager
 * and falls back to an empty string when there is none.
 */
package com.b5m.sejie.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataUtils {

	/**
	 * Name of the application meta-data in the manifest that holds the release channel.
	 */
	public static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * The channel from the manifest, or "" when it has none.
	 */
	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
				// String.valueOf turns any meta-data value into text, so a numeric value comes
				// back as its digits.
				return String.valueOf(info.metaData.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			B5MLog.error("MetadataUtils: " + e.getMessage());
		}
		return "";
	}
}
