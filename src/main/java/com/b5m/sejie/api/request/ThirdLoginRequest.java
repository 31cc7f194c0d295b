/*
 * Logs in with a uid and type given to the constructor and sent after the header fields, and reads
 * the same LoginResponse as the password login.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRequest extends B5MRequestBase<LoginResponse>{

	private static final String TYPE = "type";

	private static final String UID = "uid";

	public String uid = "";
	public String type = "";

	public ThirdLoginRequest(String uid, String type) {
		this.uid = uid;
		this.type = type;
		
	}

	@Override
	public String getApiMethodName() {
		return "loginthird";
	}

	@Override
	public Class<LoginResponse> getResponseClass() {
		return LoginResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		// The public fields are read when the body is built, so later changes to them are sent.
		json.put(UID, uid);
		json.put(TYPE, type);
	}
}
