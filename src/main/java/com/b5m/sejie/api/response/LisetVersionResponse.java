/*
 * Reads the version, description and download address from the update check reply.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Newest version offered; an empty version means there is nothing to update.
 */
public class LisetVersionResponse extends ListResponseBase {

	private static final long serialVersionUID = 4703367620921813552L;

	/**
	 * Starts as "", so an instance that is never parsed also reads as having no update.
	 */
	public String version = "";
	public String desc = "";
	public String downloadURL = "";

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		version = ParseUtils.getJsonString(json, "version");
		desc = ParseUtils.getJsonString(json, "desc");
		// The JSON key is "url". A missing or null value gives "" through ParseUtils.
		downloadURL = ParseUtils.getJsonString(json, "url");
	}
}
