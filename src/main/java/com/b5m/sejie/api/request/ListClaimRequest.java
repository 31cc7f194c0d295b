/*
 * Calls the disclaim method with only the header fields as its body.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListClaimResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListClaimRequest extends B5MRequestBase<ListClaimResponse> {

	@Override
	public String getApiMethodName() {
		return "disclaim";
	}

	@Override
	public Class<ListClaimResponse> getResponseClass() {
		return ListClaimResponse.class;
	}

	/**
	 * Adds no keys of its own, so the body is exactly the eight header fields.
	 */
	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
	}

}
