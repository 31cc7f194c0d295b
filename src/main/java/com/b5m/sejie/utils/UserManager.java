/*
 * Reads and writes user profile fields as preferences under fixed keys, and emptyUserData resets
 * them all. The cover URL comes from a stored index, default 5, looked up in B5MCoverItems.covers.
 */
package com.b5m.sejie.utils;

import android.content.Context;

import com.b5m.sejie.api.utils.B5MCoverItems;

public class UserManager {
	public static final String DEFAULT_COVER = "http://cdn.app.example/upload/sejie/frontcover/05.jpg";
		
	/**
	 * Clears the fields by writing empty strings and zeros rather than removing keys. After this,
	 * getUserCover returns covers[0], not the default index 5.
	 */
	public static void emptyUserData(Context context) {
		setUserID(context, "");
		setUserName(context, "");
		setUserCover(context, "");
		setUserIcon(context, "");
		setUserGender(context, 0);
		setUserCoverIndex(context, 0);
	}
	
	public static String getUserID(Context context) {
		return PreferenceUtil.readStringValue(context, "sejie_key_user_id");
	}
	
	public static String getUserName(Context context) {
		return PreferenceUtil.readStringValue(context, "sejie_key_user_name");
	}
	
	/**
	 * The stored index must lie within the bounds of covers; an out-of-range value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getUserCover(Context context) {
		int imageIndex = getUserCoverIndex(context);
		return B5MCoverItems.covers[imageIndex];
	}
	
	public static int getUserCoverIndex(Context context) {
		// Falls back to 5 only when the key has never been written; a saved 0 is returned as 0.
		return PreferenceUtil.readIntValue(context, "sejie_key_user_cover_int", 5);
	}
	
	public static String getUserIcon(Context context) {
		return PreferenceUtil.readStringValue(context, "sejie_key_user_icon");
	}
	
	public static int getUserGender(Context context) {
		return PreferenceUtil.readIntValue(context, "sejie_key_user_gender");
	}
	
	public static void setUserID(Context context, String userID) {
		PreferenceUtil.saveStringValue(context, "sejie_key_user_id", userID);
	}
	
	public static void setUserName(Context context, String userName) {
		PreferenceUtil.saveStringValue(context, "sejie_key_user_name", userName);
	}
	
	public static void setUserCover(Context context, String cover) {
		PreferenceUtil.saveStringValue(context, "sejie_key_user_cover", cover);
	}
	
	public static void setUserCoverIndex(Context context, int coverIndex) {
		PreferenceUtil.saveIntValue(context, "sejie_key_user_cover_int", coverIndex);
	}
	
	public static void setUserIcon(Context context, String url) {
		PreferenceUtil.saveStringValue(context, "sejie_key_user_icon", url);
	}
	
	public static void setUserGender(Context context, int gender) {
		PreferenceUtil.saveIntValue(context, "sejie_key_user_gender", gender);
	}
	
}
