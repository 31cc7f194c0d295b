// Stand-in for the iFlytek SDK's connect step; the engine is local, so it only learns the network type.
package com.iflytek.msc.a;

import android.content.Context;

import com.iflytek.msc.network.h;
import com.iflytek.speech.SpeechError;

public class c {

	public static a.b a(Context context) throws SpeechError {
		try {
			a.b type = new a(context).a();
			h.a("connect over " + type);
			return type;
		} catch (Exception e) {
			throw new SpeechError(20001, "network: " + e);
		}
	}
}
