/*
 * A checked failure of a server exchange. The two-argument form keeps the underlying exception as
 * the cause.
 */
package com.b5m.sejie.api.base;

/**
 * A request that could not be exchanged with the server: network or HTTP failure, or a reply that
 * is not the JSON the response class expects.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 6213540938254361275L;

	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
