// Stand-in for the iFlytek SDK's speech user: holds the init parameters ("appid=...") sessions log in with.
package com.iflytek.speech;

public class b {

	private static final b user = new b();

	private String initParam;

	public static b d() {
		return user;
	}

	public void a(String initParam) {
		this.initParam = initParam;
	}

	public String getInitParam() {
		return initParam;
	}
}
