// Stand-in for the iFlytek SDK's recognizer listener: what a session reports while it runs.
package com.iflytek.speech;

import java.util.ArrayList;

public interface g {

	/** Speech has begun (recording started). */
	void b();

	/** Volume of the last frame, 0..30. */
	void a(int volume);

	/** End of speech detected; recognition goes on. */
	void a();

	void a(ArrayList<RecognizerResult> results, boolean last);

	/** Session over: null on success. */
	void a(SpeechError error);

	/** Session cancelled by the user. */
	void c();
}
