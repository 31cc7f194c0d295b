/*
 * Turns the user object in a login reply into a ListUserInfoItem.
 */
package com.b5m.sejie.api.response;

import com.b5m.sejie.model.ListUserInfoItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of login and loginthird; "userinfo" is required.
 */
public class LoginResponse extends ListResponseBase {

	private static final long serialVersionUID = -1584466712980447351L;

	public ListUserInfoItem userInfo;

	@Override
	public void parserNonArray(JSONObject json) throws JSONException {
		userInfo = new ListUserInfoItem();
		// getJSONObject throws JSONException when "userinfo" is absent or is not an object, which
		// fails the parse.
		userInfo.initFromJson(json.getJSONObject("userinfo"));
	}
}
