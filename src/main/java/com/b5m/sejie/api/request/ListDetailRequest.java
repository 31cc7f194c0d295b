/*
 * Requests detail for one item: callers either set the public fields directly or copy them from a
 * ListSejieItem with fromSejieItem, and buildCustomJSON sends all seven after the inherited keys.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListDetailResponse;
import com.b5m.sejie.model.ListSejieItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ListDetailRequest extends ListRequestBase<ListDetailResponse> {
	public String docid = "";
	public String label = "";
	public String keyword = "";
	public String userid = "";
	public String usertype = "";
	public String content = "";
	public String labelname = "";

	@Override
	public String getApiMethodName() {
		return "detail";
	}

	@Override
	public Class<ListDetailResponse> getResponseClass() {
		return ListDetailResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		super.buildCustomJSON(json);

		json.put("docid", docid);
		json.put("label", label);
		json.put("keyword", keyword);
		json.put("userid", userid);
		json.put("usertype", usertype);
		json.put("content", content);
		json.put("labelname", labelname);
	}

	/**
	 * Overwrites all seven fields, so values set earlier by hand are lost; the item must not be
	 * null because its fields are read directly.
	 */
	public void fromSejieItem(ListSejieItem sejieItem) {
		docid = sejieItem.docid;
		label = sejieItem.label;
		keyword = sejieItem.keyword;
		userid = sejieItem.userid;
		usertype = sejieItem.userType;
		labelname = sejieItem.labelname;
		content = sejieItem.content;

	}

}
