/*
 * Lists one user's records through recordsearch, adding userid after the inherited keys, with
 * pages numbered from one.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListUserRecordResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListUserRecordRequest extends ListRequestBase<ListUserRecordResponse> {
	public String userId = "";

	@Override
	public String getApiMethodName() {
		return "recordsearch";
	}

	@Override
	public Class<ListUserRecordResponse> getResponseClass() {
		return ListUserRecordResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);
		json.put("userid", userId);
	}

	@Override
	public void firstPage() {
		// Paired with isFirstPage, which checks for 1, so the two must change together.
		pageNo = 1;
	}

	@Override
	public boolean isFirstPage() {
		return pageNo == 1;
	}

}
