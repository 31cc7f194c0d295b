package com.b5m.sejie.utils;

import android.content.Context;

import com.b5m.sejie.api.utils.B5MCoverItems;

public class UserManager {
	public static final String DEFAULT_COVER = "http://cdn.app.example/upload/sejie/frontcover/05.jpg";
		
	/**
	 * This resets the cover index to 0. Nothing stored gives 5 instead.
	 */
	public static void emptyUserData(Context mContext) {
		setUserID(mContext, "");
		setUserName(mContext, "");
		setUserCover(mContext, "");
		setUserIcon(mContext, "");
		setUserGender(mContext, 0);
		setUserCoverIndex(mContext, 0);
	}
	
	/**
	 * These key strings are shared by each getter and setter pair. Renaming one orphans values
	 * already saved under it.
	 */
	public static String getUserID(Context mContext) {
		return PreferenceUtil.readStringValue(mContext, "sejie_key_user_id");
	}
	
	public static String getUserName(Context mContext) {
		return PreferenceUtil.readStringValue(mContext, "sejie_key_user_name");
	}
	
	public static String getUserCover(Context mContext) {
		// The URL is derived from the stored index, not from the sejie_key_user_cover string.
		int imageIndex = getUserCoverIndex(mContext);
		// Throws ArrayIndexOutOfBoundsException if the saved index lies outside
		// B5MCoverItems.covers.
		return B5MCoverItems.covers[imageIndex];
	}
	
	public static int getUserCoverIndex(Context mContext) {
		return PreferenceUtil.readIntValue(mContext, "sejie_key_user_cover_int", 5);
	}
	
	public static String getUserIcon(Context mContext) {
		return PreferenceUtil.readStringValue(mContext, "sejie_key_user_icon");
	}
	
	public static int getUserGender(Context mContext) {
		return PreferenceUtil.readIntValue(mContext, "sejie_key_user_gender");
	}
	
	public static void setUserID(Context mContext, String userID) {
		PreferenceUtil.saveStringValue(mContext, "sejie_key_user_id", userID);
	}
	
	public static void setUserName(Context mContext, String userName) {
		PreferenceUtil.saveStringValue(mContext, "sejie_key_user_name", userName);
	}
	
	public static void setUserCover(Context mContext, String cover) {
		PreferenceUtil.saveStringValue(mContext, "sejie_key_user_cover", cover);
	}
	
	public static void setUserCoverIndex(Context mContext, int coverIndex) {
		PreferenceUtil.saveIntValue(mContext, "sejie_key_user_cover_int", coverIndex);
	}
	
	public static void setUserIcon(Context mContext, String url) {
		PreferenceUtil.saveStringValue(mContext, "sejie_key_user_icon", url);
	}
	
	public static void setUserGender(Context mContext, int gender) {
		PreferenceUtil.saveIntValue(mContext, "sejie_key_user_gender", gender);
	}
	
}
