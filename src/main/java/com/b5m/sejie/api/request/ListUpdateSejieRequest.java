/*
 * Calls the newpiccountsearch method and sends only the header fields.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListUpdateSejieResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListUpdateSejieRequest extends ListRequestBase<ListUpdateSejieResponse> {

	@Override
	public String getApiMethodName() {
		return "newpiccountsearch";
	}

	@Override
	public Class<ListUpdateSejieResponse> getResponseClass() {
		return ListUpdateSejieResponse.class;
	}

	/**
	 * Does not call the parent hook, so none of the inherited keys are added and the body holds
	 * just the eight header fields.
	 */
	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
	}

}
