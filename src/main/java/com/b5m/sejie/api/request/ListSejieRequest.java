/*
 * Fetches the main item listing through wonderfulsearch, with page numbering that starts at zero.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListSejieResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSejieRequest extends ListRequestBase<ListSejieResponse> {

	@Override
	public String getApiMethodName() {
		return "wonderfulsearch";
	}

	@Override
	public Class<ListSejieResponse> getResponseClass() {
		return ListSejieResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);
	}

	@Override
	public void firstPage() {
		// firstPage and isFirstPage both use 0, which keeps them consistent; changing only one of
		// them would break first-page detection.
		pageNo = 0;
	}

	@Override
	public boolean isFirstPage() {
		return pageNo == 0;
	}
}
