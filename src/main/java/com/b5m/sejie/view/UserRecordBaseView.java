/*
 * Base row for a user activity record, holding an action id and building a one-line description
 * from a record. getRecordContent prefixes the actor's name to a fixed suffix chosen by the
 * record's action. updateCell is an empty hook here; both row subclasses override it to fill their
 * own widgets, and both call getRecordContent to get the text.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.b5m.sejie.model.UserRecordItem;
import com.b5m.sejie.utils.UserManager;

public class UserRecordBaseView extends RelativeLayout
{
	/**
	 * Set only by the (Context, int) constructor; the two attribute-set constructors leave it at
	 * 0.
	 */
	public int actionId;
	public static final String kUserRecordLikeString = "：喜欢了1张图片";
	public static final String kUserRecordShareString = "：分享了1张图片";
	public static final String kUserRecordCommentString = "：评论了1张图片";
	public static final String kUserRecordStartString = "：开启了色界，我的世界";
	public static final String kUserRecordUploadString = "：上传照片";
	public static final String kUserRecordPhotoString = "：更换了头像";
	public static final String kUserRecordCoverString = "：更换了封面";
	
	
	public UserRecordBaseView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public UserRecordBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UserRecordBaseView(Context context, int actionId)
	{
		super(context);
		this.actionId = actionId;
	}
	
	/**
	 * Empty here; subclasses override it to copy a record into their widgets.
	 */
	public void updateCell(UserRecordItem data)
	{
		
	}
	
	/**
	 * The name is "我" when the logged-in id from UserManager equals data.userid, otherwise
	 * data.username; the action suffix is then appended. For example, ACTION_LIKE by user "X"
	 * gives "X：喜欢了1张图片". An action id with no case leaves just the name.
	 */
	public String getRecordContent(UserRecordItem data)
	{
		String s = "";
		String userid = UserManager.getUserID(getContext());
		String myname = userid.compareTo(data.userid) == 0 ? "我"  : data.username;
		s += myname;
		switch(data.actionId)
		{
		case UserRecordItem.ACTION_LIKE:
			s += kUserRecordLikeString;
			break;
		case UserRecordItem.ACTION_SHARE:
			s += kUserRecordShareString;
			break;
		case UserRecordItem.ACTION_COMMENT:
			s += kUserRecordCommentString;
			break;
		case UserRecordItem.ACTION_START:
			s += kUserRecordStartString;
			break;
		case UserRecordItem.ACTION_UPLOAD:
			s += kUserRecordUploadString;
			break;
		case UserRecordItem.ACTION_ICON:
			s += kUserRecordPhotoString;
			break;
		case UserRecordItem.ACTION_COVER:
			s += kUserRecordCoverString;
			break;
		default:
			break;
		}
		return s;
	}
}
