/*
 * Searches items by label through the commsejiesearch method, adding the label after the inherited
 * keys.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.ListSejieResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ListExplorerRequest extends ListRequestBase<ListSejieResponse> {

	public String labelname = "";
	
	@Override
	public String getApiMethodName() {
		return "commsejiesearch";
	}

	@Override
	public Class<ListSejieResponse> getResponseClass() {
		return ListSejieResponse.class;
	}
	
	@Override
	public void  buildCustomJSON(JSONObject json)throws JSONException {
		super.buildCustomJSON(json);
		// The labelname field is sent under the key label, not labelname.
		json.put("label", labelname);
	}

}
