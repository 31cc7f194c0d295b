/*
 * Holds process-wide state. It initialises the request header and the display metrics before any
 * activity runs, and it carries the picture list and its request between screens. Both fields
 * start null and last as long as the process. Setting a new list replaces the old one for every
 * screen that reads it.
 */
package com.b5m.sejie.application;

import android.app.Application;

import com.b5m.sejie.api.base.B5MHeader;
import com.b5m.sejie.api.request.ListRequestBase;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.utils.DisplayUtils;

/**
 * Holds the list that MainActivity and DetailActivity hand each other, and sets up what the
 * screens use before any of them starts.
 */
public class SejieApplication extends Application {

	private ListSejieResponse listResponse;
	private ListRequestBase<ListSejieResponse> listRequest;

	@Override
	public void onCreate() {
		super.onCreate();
		B5MHeader.getInstance().initB5MHeader(this);
		// DisplayUtils needs this before any screen converts dips or reads the screen width.
		DisplayUtils.init(this);
	}

	public ListSejieResponse getListResponse() {
		return listResponse;
	}

	public void setListResponse(ListSejieResponse listResponse) {
		this.listResponse = listResponse;
	}

	public ListRequestBase<ListSejieResponse> getListRequest() {
		return listRequest;
	}

	public void setListRequest(ListRequestBase<ListSejieResponse> listRequest) {
		this.listRequest = listRequest;
	}
}
