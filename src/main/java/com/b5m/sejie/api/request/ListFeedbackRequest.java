/*
 * Sends feedback text and contact details: setContent stores both, and buildCustomJSON writes them
 * with a fixed source value of app.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFeedbackRequest extends B5MRequestBase<ListResponseBase> {

	private String content="";
	private String contact = "";
	@Override
	public String getApiMethodName() {
		return "feedback";
	}

	@Override
	public Class<ListResponseBase> getResponseClass() {
		return ListResponseBase.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		// The content field travels under the key comment.
		json.put("comment", this.content);
		json.put("contact", this.contact);
		json.put("source", "app");
	}

	public void setContent(String content, String contact){
		this.contact = contact;
		this.content = content;
	}
}
