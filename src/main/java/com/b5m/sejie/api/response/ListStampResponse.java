/*
 * Reads the picture's visit and like counts from a stamp reply.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts of the picture after the visit or like was recorded.
 */
public class ListStampResponse extends ListResponseBase {

	private static final long serialVersionUID = 2871640981551773046L;

	public String visitcnt = "";
	/**
	 * The counts are kept as text, and a missing or null key leaves "" rather than "0".
	 */
	public String likecnt = "";

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		visitcnt = ParseUtils.getJsonString(json, "visitcnt");
		likecnt = ParseUtils.getJsonString(json, "likecnt");
	}
}
