/*
 * Shares a picture reference with a comment: setData stores the sender, comment and pic, and
 * buildCustomJSON writes them without calling the parent hook.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ListShareImageRequest extends ListRequestBase<ListResponseBase> {

	private String userID  = "";
	private String username = "";
	private String comment = "";
	private String pic = "";
	private String userType = "";

	@Override
	public String getApiMethodName() {
		return "sharepic";
	}

	@Override
	public Class<ListResponseBase> getResponseClass() {
		return ListResponseBase.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		json.put("userid", userID);
		json.put("username", username);
		json.put("usertype", userType);
		json.put("comment", comment);
		json.put("pic", pic);
		// docid is always sent as an empty string, whatever setData received.
		json.put("docid", "");
	}
	
	/**
	 * Argument order matters: userType comes third, before comment and pic, and all five are plain
	 * strings that are easy to swap.
	 */
	public void setData(String userID,String userName,String userType,String comment,String pic){
		this.userID = userID;
		this.username = userName;
		this.userType = userType;
		this.comment = comment;
		this.pic = pic;
	}
}
