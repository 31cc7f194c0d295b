// Stand-in for the iFlytek SDK's recorder: the "microphone" is text said into it, handed on as frames of bytes.
package com.iflytek.a;

import com.iflytek.speech.SpeechConfig;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class b implements Runnable {

	/** Gets the recorded frames. */
	public interface a {
		void a(byte[] data, int len);

		void a(com.iflytek.speech.SpeechError error);
	}

	/** What has been said and not yet recorded: speech, then a frame of silence (zeros). */
	private static final LinkedBlockingQueue<byte[]> mic = new LinkedBlockingQueue<byte[]>();

	private final int frame;
	private volatile a listener;

	public b(int sampleRate, int frameBytes) {
		frame = frameBytes;
	}

	/** Says text into the microphone (UTF-8 bytes stand for the sound). */
	public static void a(String said) {
		try {
			mic.add(said.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		mic.add(new byte[SpeechConfig.b()]);
	}

	/** Starts recording into the listener, on its own thread. */
	public void a(a l) {
		listener = l;
		new Thread(this, "recorder").start();
	}

	/** Stops recording; sound not yet recorded is dropped. */
	public void a() {
		listener = null;
		mic.clear();
	}

	public void run() {
		byte[] buf = new byte[frame];
		try {
			a l;
			while ((l = listener) != null) {
				byte[] sound = mic.poll(20, TimeUnit.MILLISECONDS);
				for (int off = 0; sound != null && off < sound.length && listener != null; off += frame) {
					int n = Math.min(frame, sound.length - off);
					System.arraycopy(sound, off, buf, 0, n);
					l.a(buf, n);
				}
			}
		} catch (InterruptedException e) {
			a l = listener;
			if (l != null)
				l.a(new com.iflytek.speech.SpeechError(20002, "recorder interrupted"));
		}
	}
}
