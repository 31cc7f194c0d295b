/*
 * Contract for executing a typed request, plainly or as an upload.
 */
package com.b5m.sejie.api.base;

public interface B5MClient {
    public <T extends B5MResponse> T execute(B5MRequest<T> request) throws ApiException;

    public <T extends B5MResponse> T executeUpload(B5MRequest<T> request) throws ApiException;

}
