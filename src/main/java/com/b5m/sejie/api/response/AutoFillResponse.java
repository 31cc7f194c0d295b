/*
 * Reads the suggestion list of an autofill reply into AutoFillRecord objects.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.api.utils.ParseUtils;
import com.b5m.sejie.model.AutoFillRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggestions from "result", each with "name" and "count".
 */
public class AutoFillResponse extends ListResponseBase {

	private static final long serialVersionUID = -8051962443172915026L;

	private List<AutoFillRecord> records = new ArrayList<AutoFillRecord>();

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		// optJSONArray gives null when "result" is missing or is not an array, and the loop then
		// adds nothing.
		JSONArray array = json.optJSONArray("result");
		for (int i = 0; array != null && i < array.length(); i++) {
			// getJSONObject throws JSONException when an element is not an object, which ends the
			// parse.
			JSONObject item = array.getJSONObject(i);
			AutoFillRecord record = new AutoFillRecord();
			record.name = ParseUtils.getJsonString(item, "name");
			record.count = ParseUtils.getJsonInt(item, "count");
			// records is never cleared, so parsing twice into one instance appends the second set
			// to the first.
			records.add(record);
		}
	}

	public List<AutoFillRecord> getAutoFillRecords() {
		return records;
	}
}
