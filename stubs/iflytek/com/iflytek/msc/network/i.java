// Stand-in for the iFlytek SDK's result parser: the engine's result bytes are the text it heard.
package com.iflytek.msc.network;

import com.iflytek.speech.RecognizerResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class i {

	/** Set when a parsed result marks the end of the utterance; plain text results never do. */
	public static boolean a = false;

	/** Text of a dictation result; none gives "". */
	public static String c(byte[] data, String encoding) throws UnsupportedEncodingException {
		return data == null ? "" : new String(data, encoding);
	}

	/** Semantic slots of a dictation result: plain text carries none, so semanteme stays empty. */
	public static void a(RecognizerResult result, byte[] data, String encoding) {
	}

	/** Grammar results: one result per non-empty line. */
	public static ArrayList<RecognizerResult> a(byte[] data, String encoding) throws UnsupportedEncodingException {
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		for (String line : c(data, encoding).split("\n")) {
			if (line.trim().length() > 0) {
				RecognizerResult r = new RecognizerResult();
				r.text = line.trim();
				results.add(r);
			}
		}
		return results;
	}

	/** Local grammar results share the format of the others. */
	public static ArrayList<RecognizerResult> b(byte[] data, String encoding) throws UnsupportedEncodingException {
		return a(data, encoding);
	}
}
