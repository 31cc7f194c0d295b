/*
 * Combines one detail object with a page of goods, read from the same reply.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.model.ListDetailItem;
import com.b5m.sejie.model.ListGoodsItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The picture's detail ("detail", required) and its goods as the page items.
 */
public class ListDetailResponse extends ListPageResponseBase<ListGoodsItem> {

	private static final long serialVersionUID = 8840537218796034415L;

	public ListDetailItem detailItem;

	@Override
	protected ListGoodsItem newItem() {
		return new ListGoodsItem();
	}

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		// The super call keeps the "isend" flag. Without it, reachTheEnd would stay at its default
		// of true.
		super.parserNonArray(json);
		detailItem = new ListDetailItem();
		// getJSONObject throws JSONException when "detail" is missing or is not an object, so a
		// reply without it fails to parse.
		detailItem.initFromJson(json.getJSONObject("detail"));
	}
}
