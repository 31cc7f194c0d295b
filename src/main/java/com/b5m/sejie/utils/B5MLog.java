/*
 * Thin wrappers over Android logging: debug and info output are gated by the DEBUG flag, while
 * error output is always written.
 */
package com.b5m.sejie.utils;

import android.util.Log;

/**
 * 日志打印类
 */
public class B5MLog {
	/**
	 * While this stays false, d, i, debug and info write nothing to logcat.
	 */
	private static final boolean DEBUG = false;
	public static void d(String TAG, String massage) {
		if (DEBUG) {
        	Log.d(TAG, massage);
		}
    }
    public static void i(String TAG, String massage) {
		if (DEBUG) {
			Log.i(TAG, massage);
		}
    }
    public static void e(String TAG, String massage) {
    	Log.e(TAG, massage);
    }
    
    public static void error(String log) {
		e("b5m_error", log);
	}
	public static void debug(String log) {
		d("b5m_debug", log);
	}
	public static void info(String log) {
		i("b5m_debug", log);
	}
}
