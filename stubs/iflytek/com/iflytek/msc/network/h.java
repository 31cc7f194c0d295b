// Stand-in for the iFlytek SDK's MSC log.
package com.iflytek.msc.network;

import android.util.Log;

public class h {

	public static void a(String msg) {
		Log.d("MSC", msg);
	}
}
