/*
 * Updates a user's id, icon and gender: setContent stores the values, and buildCustomJSON writes
 * them without calling the parent hook.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ListModifyRequest extends ListRequestBase<ListResponseBase> {

	private String userid = "";
	private String usericon = "";
	private String usergender = "0";
	
	@Override
	public String getApiMethodName() {
		return "modifyinfo";
	}

	@Override
	public Class<ListResponseBase> getResponseClass() {
		return ListResponseBase.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		json.put("userid", this.userid);
		json.put("icon", this.usericon);
		// Put after the header keys, so this gender replaces the header's gender in the body.
		json.put("gender", this.usergender);
	}

	
	public void setContent(String userid,String usericon,int usergender){
		this.userid = userid;
		this.usericon = usericon;
		// Any nonzero flag maps to "1", so 2 gives "1" and 0 gives "0".
		this.usergender = usergender == 0 ? "0" : "1";
	}
	
}
