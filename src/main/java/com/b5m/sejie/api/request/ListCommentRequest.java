/*
 * Fetches comments for one item identified by docid, in pages of ten.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListCommentsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentRequest extends ListRequestBase<ListCommentsResponse>{

	public String docid="";
	
	@Override
	public Class<ListCommentsResponse> getResponseClass() {
		return ListCommentsResponse.class;
	}

	@Override
	public String getApiMethodName() {
		return "comment";
	}

	@Override
	public int getPageSize() {
		return 10;
	}
	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		// Keeps the inherited keys, then adds docid, which is sent as an empty string unless the
		// caller sets the public field.
		super.buildCustomJSON(json);
		json.put("docid", docid);
	}
}
