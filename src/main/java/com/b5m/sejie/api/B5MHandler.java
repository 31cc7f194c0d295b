/*
 * Receives task outcome codes on the handler's thread and reacts to them. CANCEL and EXCEPTION are
 * only logged. ERROR shows its text as a long error toast when a context is set and needErrorToast
 * is on. OK is left to subclasses that override handleMessage.
 */
package com.b5m.sejie.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.B5MToastUtil;

public class B5MHandler  extends Handler{
	public static final int OK=0;
	public static final int EXCEPTION=1;
	public static final int CANCEL=2;
	public static final int ERROR=3;
	
	protected Context mContext;
	protected boolean needErrorToast=true;
	
	public B5MHandler(){
		super();
	}
	
	public B5MHandler(Context context){
		super();
		this.mContext=context;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CANCEL:
			B5MLog.error("B5MHandler:CANCEL");
			break;
		case EXCEPTION:
			B5MLog.error("B5MHandler:EXCEPTION");
			if (mContext!=null && needErrorToast) {
			}
			break;
		case ERROR:
			// ERROR messages must carry a non-null obj; B5MTask.handleError puts the response's
			// msg string there.
			String errorMsg= msg.obj.toString();
			if (errorMsg.length() > 0 && mContext!=null && needErrorToast) {
				B5MToastUtil.showToast(mContext,errorMsg, Toast.LENGTH_LONG, B5MToastUtil.TOAST_TYPE_ERROR);
			}
			break;
		default:
			break;
		}
		
	}
}
