/*
 * Logs in with a username and password that are passed to the constructor and written into the
 * JSON body after the header fields.
 */
package com.b5m.sejie.api.request;

import com.b5m.sejie.api.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends B5MRequestBase<LoginResponse> {

	private static final String USERNAME = "username";

	private static final String PASSWORD = "password";

	public String username = "";
	public String password = "";

	public LoginRequest(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public String getApiMethodName() {
		return "login";
	}

	@Override
	public Class<LoginResponse> getResponseClass() {
		return LoginResponse.class;
	}

	@Override
	public void buildCustomJSON(JSONObject json) throws JSONException {
		// Key names come from the constants; the fields are public and are read only here, so
		// values changed after construction are the ones sent.
		json.put(USERNAME, username);
		json.put(PASSWORD, password);
	}
}
