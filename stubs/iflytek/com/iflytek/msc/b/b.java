// Stand-in for the iFlytek SDK's recognition engine, local: it "hears" speech frames as UTF-8 text.
package com.iflytek.msc.b;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.network.h;
import com.iflytek.speech.SpeechError;

import java.io.ByteArrayOutputStream;

public class b {

	public static enum a {
		noResult, hasResult, resultOver
	}

	private ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private volatile a status = a.noResult;
	private boolean endPoint;
	private int volume;
	private byte[] result;
	private int upflow;

	/** Engine login: the init parameters must name an appid. */
	public static void a(Context context, String initParam) throws SpeechError {
		if (TextUtils.isEmpty(new com.iflytek.b.c(initParam).b("appid")))
			throw new SpeechError(10001, "no appid in init parameters");
	}

	/** Begins a session; scene, grammar and the sms flag do not change how the local engine hears. */
	public void a(Context context, String scene, com.iflytek.b.c params, String grammarId, boolean sms) {
		heard.reset();
		status = a.noResult;
		endPoint = false;
		volume = 0;
		result = null;
		upflow = 0;
		h.a("session begin, scene=" + scene + " grammar=" + grammarId);
	}

	/** Audio in. A frame of zeros is silence; silence after speech is the end point. */
	public void a(byte[] data, int len) {
		upflow += len;
		int sum = 0;
		for (int k = 0; k < len; k++)
			sum += data[k] & 0xff;
		if (sum == 0) {
			endPoint = heard.size() > 0;
			volume = 0;
		} else {
			heard.write(data, 0, len);
			volume = sum * 30 / (len * 255);
		}
	}

	public boolean d() {
		return endPoint;
	}

	public int e() {
		return volume;
	}

	/** Audio is over: what was heard becomes the final result. */
	public void c() {
		result = heard.toByteArray();
		status = a.resultOver;
	}

	/** True when a result is waiting. */
	public boolean f() {
		return status != a.noResult;
	}

	public a h() {
		return status;
	}

	public byte[] g() {
		return result;
	}

	/** "upflow": audio bytes sent; "downflow": result bytes received. */
	public int b(String key) {
		if ("upflow".equals(key))
			return upflow;
		if ("downflow".equals(key))
			return result == null ? 0 : result.length;
		return 0;
	}

	public void a(String reason) {
		h.a("session end: " + reason);
	}
}
