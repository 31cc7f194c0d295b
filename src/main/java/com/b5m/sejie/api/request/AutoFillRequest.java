/*
 * Describes the autofill call. The method name selects {server}api/autofill, and buildCustomJSON
 * adds the keyword and the limit to the body. Example: keyword "连衣" with count 10 adds
 * "keyword":"连衣" and "count":10.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.AutoFillResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions for a keyword being typed, at most count of them.
 */
public class AutoFillRequest extends B5MRequestBase<AutoFillResponse> {

	private String keyword;
	private long count;

	public AutoFillRequest(String keyword, long count) {
		this.keyword = keyword;
		this.count = count;
	}

	@Override
	public String getApiMethodName() {
		return "autofill";
	}

	@Override
	public Class<AutoFillResponse> getResponseClass() {
		return AutoFillResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		json.put("keyword", keyword);
		json.put("count", count);
	}
}
