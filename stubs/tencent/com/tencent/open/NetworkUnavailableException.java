// Stand-in for Tencent's open SDK NetworkUnavailableException: no network to send a request on.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
