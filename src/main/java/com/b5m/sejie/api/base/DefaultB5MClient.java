/*
 * Sends API requests by HTTP POST and turns the replies into response objects. execute sends the
 * request's JSON body and executeUpload sends its raw bytes; both go through send. send checks the
 * request, adds the header set and the signature, posts with a fresh client, then parses the reply
 * text into a new instance of the request's response class. Every failure, whether encoding,
 * network, a non-200 status or an unaccepted reply, surfaces as ApiException.
 */
package com.b5m.sejie.api.base;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Posts a request to {server}api/{method} with the signed B5MHeader headers and parses the reply
 * into the request's response class. The server is the system property "sejie.server".
 */
public class DefaultB5MClient implements B5MClient {

	public static final String SERVER_PROPERTY = "sejie.server";
	public static final String DEFAULT_SERVER = "http://localhost:8080/";
	/**
	 * Milliseconds, applied separately to connecting and to waiting for data, so a call can wait
	 * about 20 s at each stage.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * Base URL of the server, always ending with "/".
	 */
	public static String getServerURL() {
		String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Web page of a goods item on the same server, e.g. {server}goods/123?tuan=1.
	 */
	public static String docidToURL(String docid, boolean isTuan) {
		// Example: docidToURL("123", false) gives {server}goods/123?tuan=0. docid is inserted
		// without encoding.
		return getServerURL() + "goods/" + docid + "?tuan=" + (isTuan ? "1" : "0");
	}

	@Override
	public <T extends B5MResponse> T execute(B5MRequest<T> request) throws ApiException {
		ByteArrayEntity entity;
		try {
			// The body is sent as UTF-8 bytes, which matches the charset declared in the content
			// type below.
			entity = new ByteArrayEntity(request.getBody().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ApiException("cannot encode body", e);
		}
		entity.setContentType("application/json; charset=utf-8");
		return send(request, entity);
	}

	@Override
	public <T extends B5MResponse> T executeUpload(B5MRequest<T> request) throws ApiException {
		byte[] bytes = request.byteBody();
		// A request with no byte content is refused before any connection is made.
		if (bytes == null) {
			throw new ApiException("nothing to upload for " + request.getApiMethodName());
		}
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		entity.setContentType("application/octet-stream");
		return send(request, entity);
	}

	private <T extends B5MResponse> T send(B5MRequest<T> request, ByteArrayEntity entity)
			throws ApiException {
		// check runs before the client is created, so a rule failure leaves no connection to
		// close.
		request.check();
		String method = request.getApiMethodName();
		HttpPost post = new HttpPost(getServerURL() + "api/" + method);
		post.setEntity(entity);

		String text;
		HttpClient client = new DefaultHttpClient();
		try {
			String sign;
			List<Header> headers;
			// getSign sets the timestamp that createHeaderList sends, so the pair must not
			// interleave with another task's.
			B5MHeader header = B5MHeader.getInstance();
			synchronized (header) {
				sign = header.getSign(method);
				headers = header.createHeaderList();
			}
			for (Header h : headers) {
				// Header values are URL-encoded, so non-ASCII values travel as percent escapes.
				// The signature below is added without encoding.
				post.addHeader(h.getName(), URLEncoder.encode(h.getValue(), "UTF-8"));
			}
			post.addHeader(B5MHeader.SIGN, sign);

			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
			HttpResponse reply = client.execute(post);
			int status = reply.getStatusLine().getStatusCode();
			// The body is read before the status is tested. A reply without an entity gives an
			// empty text.
			text = reply.getEntity() == null ? "" : EntityUtils.toString(reply.getEntity(), "UTF-8");
			if (status != HttpStatus.SC_OK) {
				// This ApiException is not an IOException, so it passes the catches below
				// unchanged, and finally still shuts the client down.
				throw new ApiException("HTTP " + status + " from " + method);
			}
		} catch (IOException e) {
			throw new ApiException("cannot reach server for " + method, e);
		} catch (JSONException e) {
			throw new ApiException("cannot sign " + method, e);
		} finally {
			// Each call builds its own client, so shutting down its connection manager here
			// releases all of that client's connections.
			client.getConnectionManager().shutdown();
		}

		try {
			// newInstance needs an accessible no-argument constructor on the response class;
			// without one, the catch below reports a bad reply.
			T response = request.getResponseClass().newInstance();
			response.setBody(text);
			if (response.parser()) {
				return response;
			}
		} catch (Exception e) {
			// e.g. a number field that is not a number
			throw new ApiException("bad reply from " + method, e);
		}
		// Reached when parser returns false: the reply text was read but not accepted.
		throw new ApiException("bad reply from " + method);
	}
}
