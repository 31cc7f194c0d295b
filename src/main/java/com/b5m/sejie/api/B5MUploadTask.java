/*
 * Same task flow as B5MTask, except the request goes through the client's executeUpload; parsing
 * and message dispatch are inherited unchanged.
 */
package com.b5m.sejie.api;

import com.b5m.sejie.api.base.ApiException;
import com.b5m.sejie.api.base.B5MRequest;
import com.b5m.sejie.api.base.B5MResponse;
import com.b5m.sejie.api.request.B5MRequestBase;

public class B5MUploadTask extends B5MTask {

	public B5MUploadTask(B5MRequestBase request, B5MHandler handler) {
		super(request, handler);
	}
	
	@Override
	protected void perform(B5MRequest<B5MResponse> request) throws ApiException{
		response = client.executeUpload(request);
		parseResponse(response);
	}
}
