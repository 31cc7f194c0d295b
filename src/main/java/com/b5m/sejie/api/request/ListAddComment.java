/*
 * Posts a comment on an item: setContent fills the parent's item and user fields and the comment
 * text, and buildCustomJSON adds the text after the parent's item keys.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListResponseBase;
import com.b5m.sejie.model.ListSejieItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAddComment extends ListSejieItemBaseRequest<ListResponseBase> {

	private String comment = "";
	
	@Override
	public String getApiMethodName() {
		return "addcomment";
	}

	@Override
	public Class<ListResponseBase> getResponseClass() {
		return ListResponseBase.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);
		// Sent under the key comment, and stays empty if setContent was never called.
		json.put("comment", comment);
	}

	public void setContent(ListSejieItem sejieItem,String content, String userID,String userName){
		setSejieItem(sejieItem);
		setUserID(userID);
		setUserName(userName);
		this.comment = content;
	}
}
