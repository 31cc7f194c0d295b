/*
 * Runs a keyword search limited to one category through the sejiesearch method.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListSejieResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSearchRequest extends ListRequestBase<ListSejieResponse> {
	public String keyword = "";
	public String category = "";

	@Override
	public String getApiMethodName() {
		return "sejiesearch";
	}

	@Override
	public Class<ListSejieResponse> getResponseClass() {
		return ListSejieResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);
		json.put("keyword", keyword);
		// The single category is wrapped in a one-element list so that it is sent as a JSON array:
		// "a" becomes ["a"], and an empty category still yields [""].
		List<String> cate = new ArrayList<String>();
		cate.add(category);
		json.put("category", new JSONArray(cate));
	}

}
