/*
 * Reads the address the upload reply returns for the picture.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL the server gives the uploaded picture.
 */
public class ListUploadImageResponse extends ListResponseBase {

	private static final long serialVersionUID = -4928075316350612289L;

	public String imageURL = "";

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		// Reads key "url". When it is missing or null, the field holds "".
		imageURL = ParseUtils.getJsonString(json, "url");
	}
}
