/*
 * Calls checkver, adding a fixed platform value of android to the header fields.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.LisetVersionResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListVersionRequest extends ListRequestBase<LisetVersionResponse> {

	@Override
	public String getApiMethodName() {
		return "checkver";
	}

	@Override
	public Class<LisetVersionResponse> getResponseClass() {
		return LisetVersionResponse.class;
	}
	
	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		// Does not call the parent hook, so no inherited keys are sent.
		json.put("platform", "android");
	}
}
