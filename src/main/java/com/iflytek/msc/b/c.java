/*
 * Runs one speech recognition session as a state machine: each call to a() runs one step chosen by
 * e_2 (init connects, start opens the recorder and session, recording feeds frames and checks for
 * end of speech and timeout, stoprecord drains the remaining frames, waitresult polls for
 * results). Frames arrive through a(byte[], int) into queue r, and each one taken for processing
 * is moved to s. Results read from l.g() are parsed and handed to i_3, and d() is called once the
 * final result has been delivered. b() reports the session outcome and notifies i_3 of cancel or
 * end.
 */
package com.iflytek.msc.b;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.network.h;
import com.iflytek.msc.network.i;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.g;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class c extends com.iflytek.msc.c.c implements com.iflytek.a.b.a {

	/**
	 * Static, so n and o hold the upflow and downflow counts of the most recently ended session,
	 * shared across all instances.
	 */
	public static int n = 0;
	public static int o = 0;
	protected volatile g i_3 = null;

	/**
	 * Elapsed time when recording started; p() measures the timeout a_3 from here.
	 */
	protected long j = 0;
	/**
	 * Set by h(): true for an sms scene, false otherwise; passed to l.a in a_().
	 */
	protected boolean k = true;

	protected b l = new b();
	protected com.iflytek.a.b m = null;

	protected String p = null;
	protected String q = null;

	/**
	 * r holds frames waiting to be processed, and s keeps every frame already taken from r.
	 * Concurrent queues let frames be added and polled without locking.
	 */
	protected ConcurrentLinkedQueue<byte[]> r = null;
	protected ConcurrentLinkedQueue<byte[]> s = null;

	public c(Context context) {
		super(context);
		r = new ConcurrentLinkedQueue<byte[]>();
		s = new ConcurrentLinkedQueue<byte[]>();
	}

	public c(ConcurrentLinkedQueue<byte[]> queue, Context context) {
		super(context);
		s = new ConcurrentLinkedQueue<byte[]>();
		// The caller's queue becomes r, so audio already in it, or added to it later, is processed
		// like recorded frames.
		r = queue;
	}

	private void c(boolean last) throws SpeechError, UnsupportedEncodingException {
		// Stamps f with the current time. t() then chooses whole-result delivery through n() when
		// a grammar id or the "grt" setting is present, and incremental delivery through a(last)
		// otherwise.
		f = SystemClock.elapsedRealtime();
		if (t()) {
			n();
		} else {
			a(last);
		}
	}

	private void s() throws SpeechError, UnsupportedEncodingException {
		b.a resultState = l.h();

		switch (resultState) {
		case hasResult:
			c(false);
			break;
		case resultOver:
			c(true);
			break;
		// Any other state delivers nothing.
		default:
		}
	}

	private boolean t() {
		return !TextUtils.isEmpty(q) || f().c("grt");
	}

	private void u() {
		if (m != null) {
			m.a();
			// m is cleared after stopping, so repeated calls do nothing.
			m = null;
		}
	}

	@Override
	protected void a() throws Exception {
		if (this.e_2 == com.iflytek.msc.c.c.a.init)
			o();
		else if (this.e_2 == com.iflytek.msc.c.c.a.start)
			a_();
		else if (this.e_2 == com.iflytek.msc.c.c.a.recording)
			p();
		else if (this.e_2 == com.iflytek.msc.c.c.a.stoprecord)
			b_();
		else if (this.e_2 == com.iflytek.msc.c.c.a.waitresult)
			q();
		super.a();
	}

	@Override
	public void a(SpeechError error) {
		h_2 = error;
		d();
	}

	public synchronized void a(String scene, String lang, String grammarid, g listener) {
		this.i_3 = listener;
		// An empty scene together with an empty grammar id defaults p to "sms", which h() turns
		// into a 30 s timeout with k set to true.
		if (TextUtils.isEmpty(scene) && TextUtils.isEmpty(grammarid))
			this.p = "sms";
		else
			this.p = scene;
		a(lang);
		this.q = grammarid;
		h.a("startListening called");
		g();
	}

	public void a(boolean last) throws SpeechError, UnsupportedEncodingException {
		RecognizerResult result = new RecognizerResult();
		result.text = i.c(l.g(), "utf-8");
		i.a(result, l.g(), "utf-8");
		// The session stops on the last result, on the i.a flag, or when semantic content is
		// present; d() then follows delivery.
		boolean stop = last || i.a || result.semanteme.size() > 0;
		if ((this.i_3 != null) && (this.e_2 != com.iflytek.msc.c.c.a.exiting)) {
			if (!this.b_2) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(result);
				this.i_3.a(results, stop);
			} else {
				ArrayList<RecognizerResult> result2 = m();
				this.i_3.a(result2, stop);
			}
		}
		if (stop) {
			d();
		}
	}

	public void a(byte[] audio) {
		// Null or empty frames are dropped before queueing.
		if ((audio != null) && (audio.length != 0)) {
			r.add(audio);
		}
	}

	@Override
	public void a(byte[] data, int len) {
		if ((len > 0) && (e_2 != com.iflytek.msc.c.c.a.exiting)) {
			// Copying the first len bytes gives the queue its own array, independent of later
			// writes to data.
			byte[] frameData = new byte[len];
			System.arraycopy(data, 0, frameData, 0, len);
			a(frameData);
		}
	}

	// 处理语音
	protected void a(byte[] audio, boolean vad) throws SpeechError {
		long t1 = System.currentTimeMillis();
		// Every frame goes to l; volume is reported only while no end point has been detected, and
		// an end point stops recording through l().
		l.a(audio, audio.length);
		if (vad) {
			if (l.d()) {
				h.a("VadCheck Time: Vad End Point");
				l();
			} else {
				int v = this.l.e();
				b(audio, v);
				long t2 = System.currentTimeMillis();
				h.a("VadCheck Time:" + (t2 - t1) + " Volume=" + v);
			}
		}
	}

	// 开始录音
	void a_() throws SpeechError, IOException, InterruptedException {
		h.a("start  record");
		m = new com.iflytek.a.b(SpeechConfig.a(), SpeechConfig.b());
		if (this.e_2 != com.iflytek.msc.c.c.a.exiting) {
			// The recorder is only handed this object if the session is not already exiting.
			m.a(this);
		}
		// j is set before the session call, so the timeout counts from this point.
		j = SystemClock.elapsedRealtime();
		l.a(c_2, p, f(), q, k);
		if ((this.e_2 != com.iflytek.msc.c.c.a.exiting) && (i_3 != null)) {
			i_3.b();
		}
		a(com.iflytek.msc.c.c.a.recording);
	}

	@Override
	protected void b() {
		h.a("onSessionEnd");
		// The recorder is stopped first; the outcome string is then recorded before super.b(), and
		// the callback follows: cancel when d is set, otherwise end with h_2, which is null on
		// success.
		u();
		n = l.b("upflow");
		o = l.b("downflow");
		if (d) {
			l.a("user abort");
		} else if (h_2 != null) {
			l.a("error" + h_2.getErrorCode());
		} else {
			l.a("success");
		}
		super.b();
		if (i_3 != null) {
			if (d) {
				h.a("RecognizerListener#onCancel");
				i_3.c();
			} else {
				h.a("RecognizerListener#onEnd");
				i_3.a(h_2);
			}
		}
	}

	public void b(byte[] audio, int volume) {
		if ((this.i_3 != null) && (e_2 != com.iflytek.msc.c.c.a.exiting)) {
			i_3.a(volume);
		}
	}

	// 处理一帧数据
	public boolean b(boolean vad) throws SpeechError {
		// Returns false on an empty queue so callers can wait or change state; otherwise one frame
		// moves from r to s before processing.
		if (r.size() == 0) {
			return false;
		}
		byte[] audio = r.poll();
		s.add(audio);
		a(audio, vad);
		return true;
	}

	void b_() throws SpeechError, IOException, InterruptedException {
		u();
		// Each call drains one frame; only once r is empty does it call l.c() and switch to
		// waitresult, so stoprecord repeats until every queued frame is processed.
		boolean hasAudio = b(true);
		if (!hasAudio) {
			l.c();
			a(com.iflytek.msc.c.c.a.waitresult);
		}
	}

	@Override
	public void c() {
		// read once: the session thread may clear m meanwhile
		com.iflytek.a.b recorder = this.m;
		if (recorder != null)
			recorder.a();
		super.c();
	}

	@Override
	protected void h() {
		this.k = true;
		// Any scene containing "sms" gets 30000 ms and any other gets 20000 ms; the
		// "speech_timeout" setting can override this, with that default passed in.
		if ((!TextUtils.isEmpty(p)) && (p.contains("sms"))) {
			this.k = true;
			a_3 = 30 * 1000;
		} else {
			this.k = false;
			a_3 = 20 * 1000;
		}
		a_3 = f().a("speech_timeout", a_3);
		h.a("mSpeechTimeOut=" + a_3);
		super.h();
	}

	public ConcurrentLinkedQueue<byte[]> j() {
		byte[] data;
		// Moves every remaining frame from r to s, so the returned queue holds all frames in the
		// order they were taken.
		while ((data = r.poll()) != null) {

			s.add(data);
		}
		return s;
	}

	public synchronized boolean k() {
		// Only succeeds from recording. It stops the recorder but leaves m set; u() clears it
		// later.
		if (this.e_2 != com.iflytek.msc.c.c.a.recording) {
			h.a("endRecognize fail  status is :" + e_2);
			return false;
		}

		if (this.m != null)
			this.m.a();
		a(com.iflytek.msc.c.c.a.stoprecord);

		return true;
	}

	public void l() {
		// k() moves the state to stoprecord, so a second call skips the i_3.a() notice.
		if (com.iflytek.msc.c.c.a.recording == e_2) {
			k();

			if (i_3 != null)
				i_3.a();
		}
	}

	public ArrayList<RecognizerResult> m() {
		ArrayList<RecognizerResult> resultList = new ArrayList<RecognizerResult>();
		try {
			RecognizerResult result = new RecognizerResult();
			// Decodes the raw bytes as one result; the list stays empty when l.g() is null.
			if (this.l.g() != null) {
				result.text = new String(this.l.g(), "utf-8");
				resultList.add(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	public void n() throws SpeechError, UnsupportedEncodingException {
		if ((this.i_3 != null) && (this.e_2 != com.iflytek.msc.c.c.a.exiting)) {
			if (!this.b_2) {
				ArrayList<RecognizerResult> results = null;
				// The parser is chosen by com.iflytek.b.c.a(f()). d() runs even when nothing was
				// delivered.
				if (!com.iflytek.b.c.a(f())) {
					results = i.a(l.g(), "utf-8");
				} else {
					results = i.b(l.g(), "utf-8");
				}
				this.i_3.a(results, true);
			} else {
				ArrayList<RecognizerResult> result = m();
				this.i_3.a(result, true);
			}
		}

		d();
	}

	void o() throws SpeechError, IOException {
		h.a("start connecting");
		// com.iflytek.msc.a.c.a is skipped when that same check is true.
		if (!com.iflytek.b.c.a(f())) {
			com.iflytek.msc.a.c.a(c_2);
		}
		b.a(c_2, com.iflytek.speech.b.d().getInitParam());
		a(com.iflytek.msc.c.c.a.start);
	}

	void p() throws SpeechError, IOException, InterruptedException {

		boolean hasAudio = b(true);
		if (hasAudio) {
			if (this.l.f()) {
				s();
			}
		} else {
			// Waits 20 ms when no frame is queued. Timeout example: with a_3 = 20000 and j = 1000,
			// l() fires once elapsed time passes 21000.
			Thread.sleep(20);
		}
		long now = SystemClock.elapsedRealtime();
		if (now - j > a_3) {
			l();
		}
	}

	void q() throws SpeechError, InterruptedException, UnsupportedEncodingException {
		u();

		s();

		// Sleeps 100 ms between polls while still waiting for results.
		if (this.e_2 == com.iflytek.msc.c.c.a.waitresult)
			Thread.sleep(100);

		a(f, g);
	}

}
