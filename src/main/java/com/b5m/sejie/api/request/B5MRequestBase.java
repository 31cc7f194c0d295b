/*
 * Builds the JSON body for request types: getBody calls getJSONObject, which writes eight header
 * fields from the B5MHeader singleton and then passes the same object to the subclass hook
 * buildCustomJSON.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.base.ApiRuleException;
import com.b5m.sejie.api.base.B5MHeader;
import com.b5m.sejie.api.base.B5MRequest;
import com.b5m.sejie.api.base.B5MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class B5MRequestBase<T extends B5MResponse> implements B5MRequest<T>{

	protected JSONObject getJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("mob", B5MHeader.getInstance().getMob());
			json.put("os", B5MHeader.getInstance().getOs());
			
			json.put("dev", B5MHeader.getInstance().getDev());
			json.put("ver", B5MHeader.getInstance().getVer());
			json.put("chnl", B5MHeader.getInstance().getChnl());
			
			json.put("t", B5MHeader.getInstance().getT());
			json.put("did", B5MHeader.getInstance().getDid());
			json.put("gender", B5MHeader.getInstance().getGender());
			
			// Runs after the header keys, so a subclass that puts an existing key such as gender
			// overwrites the header value.
			buildCustomJSON(json);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from either stage discards the object, and getBody then sends an
			// empty string.
			json = null;
		}
		return json;
	}

	@Override
	public void check() throws ApiRuleException {
	}
	
	@Override
	public String getBody() {
		JSONObject json = getJSONObject();
		return json == null ? "" : json.toString();
	}
	
	public abstract void buildCustomJSON(JSONObject json) throws JSONException;

	@Override
	public byte[] byteBody() {
		return null;
	}
}
