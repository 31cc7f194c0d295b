/*
 * Username and password login screen. The login button builds a LoginRequest from the two text
 * fields and runs it as a B5MTask, whose reply comes back to mHandler. On an OK message the
 * handler stores the returned user id, name and icon under preference keys, sets RESULT_OK and
 * finishes. The header's left button finishes without setting a result.
 */
package com.b5m.sejie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.b5m.sejie.R;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.LoginRequest;
import com.b5m.sejie.api.response.LoginResponse;
import com.b5m.sejie.utils.InputMethodUtils;
import com.b5m.sejie.utils.PreferenceUtil;

public class LoginB5MActivity extends BaseActivity{
	
	private EditText userNameEdit;
	private EditText passWordEdit;
	/**
	 * Kept so the handler's anonymous class can save preferences with this activity as the
	 * context; it is set in onCreate, before any request can be sent.
	 */
	private Context context;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_b5m);
        context = this;
        initViews();
        
        // Set in onCreate, ahead of onResume, so BaseActivity reports this page view on the first
        // resume.
        mPageViewId = "B5M登录";
    }
	
	private void initViews() {
		ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
		leftButton.setOnClickListener(onBtnClickListener);
		ImageButton loginButton = (ImageButton) findViewById(R.id.login_btn_b5mlogin);
		loginButton.setOnClickListener(onBtnClickListener);
		userNameEdit = (EditText) findViewById(R.id.login_user_edit);
		passWordEdit = (EditText) findViewById(R.id.login_password_edit);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focusing and opening the keyboard are deferred by 200 ms rather than done inside
		// onResume, and this happens on every resume, including returns from other screens.
		userNameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				userNameEdit.requestFocus();
				InputMethodUtils.showInputKeyboard(LoginB5MActivity.this, userNameEdit);
			}
		}, 200);
	}
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() 
    { 
        public void onClick(View v) {
            
            switch( v.getId() )
            { 
                case R.id.header_btn_left:
                	LoginB5MActivity.this.finish();
                    break;
                case R.id.login_btn_b5mlogin:
                	loginRequest();
                    break;
            }
        }
    };
	
    protected B5MHandler mHandler = new B5MHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Messages other than OK only go to the base handler, and the screen stays open.
            if(msg.what == B5MHandler.OK) {        		
                LoginResponse result = (LoginResponse)msg.obj;
                PreferenceUtil.saveStringValue(context, "sejie_key_user_id", result.userInfo.userid);
                PreferenceUtil.saveStringValue(context, "sejie_key_user_name", result.userInfo.username);
                PreferenceUtil.saveStringValue(context, "sejie_key_user_icon", result.userInfo.icon);
                Intent retIntent = new Intent();
                // The intent carries no extras; LoginMainActivity looks only at the RESULT_OK
                // code.
                setResult(RESULT_OK, retIntent);
                LoginB5MActivity.this.finish();
            }
            super.handleMessage(msg);
        }
    };
    
    private void loginRequest() {    	
        // Sending is skipped whenever validateInput returns false.
        if (validateInput()) {
            LoginRequest request = new LoginRequest(userNameEdit.getText().toString(), passWordEdit.getText().toString());
            B5MTask task = new B5MTask(request,mHandler);
            task.start();
        }
            
    }
    
    private boolean validateInput() {
    	return true;
    }
    
}
