/*
 * Base class for replies that carry single values rather than a page of items.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.base.B5MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope only (succ, msg, errorcode). Subclasses read their own keys in parserNonArray.
 */
public class ListResponseBase extends B5MResponse {

	private static final long serialVersionUID = 3482017375612640143L;

	@Override
	public void parserAgain(JSONObject json) throws JSONException {
		// Forwards to parserNonArray, so a subclass overrides only that method. The empty default
		// lets envelope-only replies parse without error.
		parserNonArray(json);
	}

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
	}
}
