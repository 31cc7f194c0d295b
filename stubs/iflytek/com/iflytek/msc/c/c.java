// Stand-in for the iFlytek SDK's session base: state, parameters, timeouts and the thread running a() until exiting.
package com.iflytek.msc.c;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.speech.SpeechError;

public abstract class c implements Runnable {

	public static enum a {
		init, start, recording, stoprecord, waitresult, exiting
	}

	protected Context c_2;
	protected volatile a e_2 = a.init;
	/** Set when the user cancelled. */
	protected volatile boolean d = false;
	protected volatile SpeechError h_2 = null;
	/** Results handed back unparsed (see the subclass's m()). */
	protected boolean b_2 = false;
	/** Time of the last progress (state change or result). */
	protected volatile long f = 0;
	/** Longest wait for a result after the last progress, ms. */
	protected long g = 10 * 1000;
	/** Speech timeout, ms. */
	protected int a_3 = 20 * 1000;

	private com.iflytek.b.c params = new com.iflytek.b.c(null);

	public c(Context context) {
		c_2 = context;
	}

	/** One step of the run loop; subclasses do the work for the current state first. */
	protected void a() throws Exception {
	}

	/** Moves to a state; an exiting session stays exiting. */
	protected synchronized void a(a state) {
		if (e_2 != a.exiting) {
			e_2 = state;
			f = SystemClock.elapsedRealtime();
		}
	}

	/** Session parameters, "key=value,...". */
	public void a(String params) {
		this.params = new com.iflytek.b.c(params);
	}

	/** Fails the session when nothing has happened for limit ms since the given time. */
	protected void a(long since, long limit) throws SpeechError {
		if (SystemClock.elapsedRealtime() - since > limit)
			throw new SpeechError(10114, "result timeout");
	}

	/** Session over: runs once on the session thread after the loop. */
	protected void b() {
	}

	/** Cancel by the user. */
	public void c() {
		d = true;
		d();
	}

	/** Ends the session; the loop stops after the current step. */
	protected void d() {
		a(a.exiting);
	}

	public com.iflytek.b.c f() {
		return params;
	}

	/** Starts the session on its own thread. */
	public void g() {
		h();
		new Thread(this, "msc-session").start();
	}

	protected void h() {
		d = false;
		h_2 = null;
		e_2 = a.init;
		f = SystemClock.elapsedRealtime();
	}

	public void run() {
		try {
			while (e_2 != a.exiting)
				a();
		} catch (SpeechError e) {
			h_2 = e;
		} catch (Exception e) {
			h_2 = new SpeechError(20999, e.toString());
		}
		e_2 = a.exiting;
		b();
	}
}
