/*
 * Base for requests that act on one existing item: subclasses set the item and the acting user,
 * and buildCustomJSON copies the item's identity, owner and content fields next to the sender's id
 * and name.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListResponseBase;
import com.b5m.sejie.model.ListSejieItem;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListSejieItemBaseRequest<T extends ListResponseBase> extends B5MRequestBase<T>  {

	private ListSejieItem sejieItem;
	
	private String userID = "";
	private String userName = "";

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		json.put("userid", userID);
		// The item must be set before the body is built, because reading fields of a null item
		// throws a NullPointerException, which getJSONObject does not catch.
		json.put("docid", sejieItem.docid);
		json.put("username", getUserName());
		json.put("touserid", sejieItem.userid);
		json.put("tousername", sejieItem.username);
		json.put("target", sejieItem.getSourceUrl());
		json.put("label", sejieItem.label);
		json.put("usertype", sejieItem.userType);
		json.put("title", sejieItem.title);
		json.put("keyword", sejieItem.keyword);
		json.put("content", sejieItem.content);
		json.put("labelnames", sejieItem.labelname);
	}

	public ListSejieItem getSejieItem() {
		return sejieItem;
	}

	public void setSejieItem(ListSejieItem sejieItem) {
		this.sejieItem = sejieItem;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}


	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getUserName(){
		// An empty name is replaced by a fixed placeholder, so username is never sent blank.
		return userName.length() == 0 ? "匿名" : userName;
	}	
}
