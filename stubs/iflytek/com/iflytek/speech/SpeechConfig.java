// Stand-in for the iFlytek SDK's SpeechConfig: the recording sample rate and frame size.
package com.iflytek.speech;

public class SpeechConfig {

	public static enum RATE {
		rate16k(16000);

		final int rate;

		RATE(int rate) {
			this.rate = rate;
		}
	}

	private static RATE rate = RATE.rate16k;

	public static void a(RATE r) {
		rate = r;
	}

	/** Sample rate in Hz. */
	public static int a() {
		return rate.rate;
	}

	/** Bytes in one frame: 40 ms of 16-bit mono audio. */
	public static int b() {
		return a() * 2 / 25;
	}
}
