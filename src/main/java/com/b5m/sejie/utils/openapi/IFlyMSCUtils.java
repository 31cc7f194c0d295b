/*
 * A lazily created shared instance wraps a speech recognition dialog. showIsrDialog stores the
 * caller's listener, builds a fresh dialog set to a 16 kHz sample rate and the "sms" engine, and
 * shows it. Results come back to onResults, which joins each result's text and semantic values and
 * passes on any non-empty trimmed text. onEnd then clears the dialog and the listener, so results
 * arriving after it reach no one.
 */
package com.b5m.sejie.utils.openapi;

import android.content.Context;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 科大讯飞语音识别
 * 
 */
public class IFlyMSCUtils implements RecognizerDialogListener
{
	
	/**
	 * Created on the first call to instance() and reused after that.
	 */
	private static IFlyMSCUtils mscUtils = null;
	public static IFlyMSCUtils instance() {
		if (mscUtils == null)
		{
			mscUtils = new IFlyMSCUtils();
		}
		return mscUtils;
	}
	
	public interface OnMSCRecognizeListener
	{
		public void onCancel();
		public void onRecognized(String text);
	}
	
	private OnMSCRecognizeListener onMSCRecognizeListener;
	private RecognizerDialog isrRecognizerDialog = null;
	
	/**
	 * Builds a dialog only when none exists yet; showIsrDialog replaces it on every call anyway.
	 */
	public void initRecognizer(Context context)
	{
		if(isrRecognizerDialog==null)
		{
			isrRecognizerDialog = new RecognizerDialog(context, "appid=YOUR_IFLY_APP_ID");
			isrRecognizerDialog.setListener(this);
		}
	}
	
	public void showIsrDialog(Context context, OnMSCRecognizeListener listener)
	{
		onMSCRecognizeListener = listener;
		
		// A new dialog is built on each show, replacing any dialog from initRecognizer or an
		// earlier show, so this instance must be set as the listener again.
		isrRecognizerDialog = new RecognizerDialog(context, "appid=YOUR_IFLY_APP_ID");
		isrRecognizerDialog.setListener(this);
		
		isrRecognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		isrRecognizerDialog.setEngine("sms", "asr_ptt=0", null);
		isrRecognizerDialog.show();
	}
	
	/**
	 * The dialog has ended after its results: it and the listener are let go.
	 */
	@Override
	public void onEnd(SpeechError arg0)
	{
		isrRecognizerDialog = null;
		onMSCRecognizeListener = null;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean arg1)
	{
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results)
		{
			builder.append(recognizerResult.text);
			
			// Each result adds its text, then every value of each semantic map. HashMap values
			// come in no fixed order. For example, text "hello " and one map value "world" give
			// "hello world".
			Iterator<HashMap<String,String>> iterator = recognizerResult.semanteme.iterator();
			while(iterator.hasNext())
			{
				HashMap<String,String> semanteme = iterator.next();
				for(String value : semanteme.values())
				{
					builder.append(value);
				}
			}
		}
		String resultString = builder.toString().trim();
		// Empty or whitespace-only output is dropped, and nothing is sent once onEnd has cleared
		// the listener.
		if (onMSCRecognizeListener != null && resultString.length()>0)
		{
			onMSCRecognizeListener.onRecognized(resultString);
		}
	}
}
