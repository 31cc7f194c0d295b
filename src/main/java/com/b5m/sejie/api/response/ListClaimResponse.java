/*
 * Reads the disclaimer text from the "disclaim" key. A missing or null value gives "", and so does
 * an unparsed instance, because the field starts empty.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ListClaimResponse extends ListResponseBase {

	private static final long serialVersionUID = -6325921088473551310L;

	public String disclaim = "";

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		disclaim = ParseUtils.getJsonString(json, "disclaim");
	}
}
