// Stand-in for the iFlytek SDK's RecognizerDialog: its text field stands for the microphone.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Typing into the field and pressing the button says the text: the recorder hands it to the
 * recognition session, whose results reach the listener on the main thread, then onEnd.
 */
public class RecognizerDialog extends Dialog implements com.iflytek.speech.g {

	private final Handler main = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;
	private String engine, params, grammar;
	private com.iflytek.msc.b.c session;

	public RecognizerDialog(Context context, String initParam) {
		super(context);
		com.iflytek.speech.b.d().a(initParam);
		com.iflytek.c.a.a(Locale.getDefault());
		setTitle(com.iflytek.c.a.b(0));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText mic = new EditText(context);
		mic.setHint(com.iflytek.c.a.d(1));
		Button say = new Button(context);
		say.setText(com.iflytek.c.a.a(0));
		say.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.iflytek.a.b.a(mic.getText().toString());
				mic.setText("");
			}
		});
		layout.addView(mic);
		layout.addView(say);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (session != null)
					session.c();
			}
		});
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		SpeechConfig.a(rate);
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.params = params;
		this.grammar = grammar;
	}

	/** Shows the dialog and starts listening. */
	@Override
	public void show() {
		super.show();
		session = new com.iflytek.msc.b.c(getContext());
		session.a(engine, params, grammar, this);
	}

	// Session callbacks, on the session thread.

	@Override
	public void b() {
	}

	@Override
	public void a(int volume) {
	}

	@Override
	public void a() {
		main.post(new Runnable() {
			@Override
			public void run() {
				setTitle(com.iflytek.c.a.b(1));
			}
		});
	}

	@Override
	public void a(final ArrayList<RecognizerResult> results, final boolean last) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onResults(results, last);
			}
		});
	}

	@Override
	public void a(final SpeechError error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (listener != null)
					listener.onEnd(error);
			}
		});
	}

	@Override
	public void c() {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}
}
