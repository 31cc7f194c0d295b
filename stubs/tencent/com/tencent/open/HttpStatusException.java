// Stand-in for Tencent's open SDK HttpStatusException: the API answered with an HTTP error status.
package com.tencent.open;

public class HttpStatusException extends Exception {

	public HttpStatusException(String message) {
		super(message);
	}
}
