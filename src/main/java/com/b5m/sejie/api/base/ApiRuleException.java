/*
 * Extends ApiException, so callers that catch ApiException also receive rule failures without a
 * separate catch.
 */
package com.b5m.sejie.api.base;

/**
 * Thrown by B5MRequest.check when a request breaks a rule before it is sent; the client passes it
 * on like any other failed exchange.
 */
public class ApiRuleException extends ApiException {

	private static final long serialVersionUID = -3872645093587341204L;

	public ApiRuleException(String message) {
		super(message);
	}
}
