/*
 * Describes one API call: method name, text or byte body, response type, validation.
 */
package com.b5m.sejie.api.base;

public interface B5MRequest<T extends B5MResponse> {
	public Class<T> getResponseClass();
	public String getBody();
	public byte[] byteBody();
	public String getApiMethodName();
	public void check() throws ApiRuleException;
}
