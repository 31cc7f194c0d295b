/*
 * Runs one API request off the calling thread and reports its outcome to a B5MHandler as a
 * message. start() makes sure a handler exists, then the pool thread calls perform, which executes
 * the request and copies succCode, msg and errorCode out of the response. completed() or
 * cancelCompleted() then picks the message to send. Subclasses change only how the request is
 * sent, by overriding perform.
 */
package com.b5m.sejie.api;

import android.os.Message;

import com.b5m.sejie.api.base.ApiException;
import com.b5m.sejie.api.base.B5MRequest;
import com.b5m.sejie.api.base.B5MResponse;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.api.request.B5MRequestBase;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.B5MThreadPoolUtil;

public class B5MTask {

	protected DefaultB5MClient client;
	protected B5MHandler mHandler;
	protected B5MRequest<B5MResponse> request;
	protected B5MResponse response;
	
	
	
	/**
	 * Set by cancel(), but read only after perform returns, so a cancelled request still runs to
	 * the end and its result is reported as CANCEL.
	 */
	private boolean notCancelled=true;
	
	protected int succCode;
	protected String msg;
	protected int errorCode;
	
	@SuppressWarnings("unchecked")
	public B5MTask(B5MRequestBase request,B5MHandler handler){
		client = new DefaultB5MClient();
		this.request=request;
		mHandler = handler;
	}
	
	public boolean cancel(){
		notCancelled=false;
		return true;
	}
	
	public void start(){
		setup();
		B5MThreadPoolUtil.execute(new Runnable() {
            public void run() {
        		try {
        			perform(request);
        		} catch (ApiException e) {
        			e.printStackTrace();
        			exception(e);
        			return;
        		}
        		// An ApiException returns above, so on that path EXCEPTION is sent even after
        		// cancel().
        		if(notCancelled){
    				completed();
        		}else{
        			cancelCompleted();
        		}
            }
        });
	}
	
	protected void setup(){
		if(mHandler==null){
			mHandler = new B5MHandler();
		}
	}
	
	protected void perform(B5MRequest<B5MResponse> request) throws ApiException{
		response = client.execute(request);
		parseResponse(response);
	}
	
	protected void completed(){
		if(checkSuccess()){
			Message message = new Message();
			message.what = B5MHandler.OK;
			message.obj = this.response;
			mHandler.sendMessage(message);
		}else{
			handleError();
		}
	}
	
	protected void exception(ApiException e){
		mHandler.sendEmptyMessage(B5MHandler.EXCEPTION  );
	}
	
	protected void cancelCompleted(){
		mHandler.sendEmptyMessage(B5MHandler.CANCEL  );
	}
	
	public boolean checkSuccess(){
		return succCode==1;
	}
	
	protected void parseResponse(B5MResponse response){
		succCode = response.getSuccCode();
		msg = response.getMsg();
		errorCode =response.getErrorCode();
	}
	
	protected void handleError(){
		// A positive errorCode reaches the handler as ERROR with msg as obj; otherwise the failure
		// is only logged and the handler gets nothing.
		if(this.errorCode>0){
			Message message = new Message();
			message.what = B5MHandler.ERROR;
			message.obj = this.msg;
			mHandler.sendMessage(message);
		}else{
			B5MLog.e("SejieAPI", "Error: "+errorCode+"   "+this.msg);
		}
	}
}
