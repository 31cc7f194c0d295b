/*
 * Login chooser offering two third-party sign-ins and the app's own account login. For a
 * third-party login, the chosen helper authorizes the user and calls onSuccess, which fetches the
 * profile. onGetInfo then sends a ThirdLoginRequest whose reply reaches mHandler, which stores the
 * user through UserManager, sets result code 201 and finishes. The account login runs in
 * LoginB5MActivity, and its RESULT_OK is turned into the same 201 result in onActivityResult.
 * nickName and userIcon carry the third-party profile from sendThirdLogin to the handler.
 */
package com.b5m.sejie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import com.b5m.sejie.R;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ThirdLoginRequest;
import com.b5m.sejie.api.response.LoginResponse;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.openapi.OnThirdLoginListener;
import com.b5m.sejie.utils.openapi.SinaWeiboUtils;
import com.b5m.sejie.utils.openapi.TencentUtils;

public class LoginMainActivity extends BaseActivity {

	private String nickName;
	private String userIcon;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        
        mPageViewId = "登录主页";
    }
	
	private void initViews() {
		ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
		leftButton.setOnClickListener(onBtnClickListener);
		ImageButton sinaButton = (ImageButton) findViewById(R.id.login_btn_sina);
		sinaButton.setOnClickListener(onBtnClickListener);
		ImageButton qqButton = (ImageButton) findViewById(R.id.login_btn_qq);
		qqButton.setOnClickListener(onBtnClickListener);
		ImageButton b5mButton = (ImageButton) findViewById(R.id.login_btn_b5m);
		b5mButton.setOnClickListener(onBtnClickListener);
	}
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() 
    { 
        public void onClick(View v) {        	
            switch( v.getId() )
            { 
                case R.id.header_btn_left:
                	LoginMainActivity.this.finish();
                    break;
                case R.id.login_btn_sina:
                	weiboLogin();
                    break;
                case R.id.login_btn_qq:
                	tencentLogin();
                    break;
                case R.id.login_btn_b5m:
                	Intent intent = new Intent(LoginMainActivity.this, LoginB5MActivity.class);
                	startActivityForResult(intent, 0);
                    break;
            }
        }
    };
	
    protected B5MHandler mHandler = new B5MHandler(this) {
        @Override
        public void handleMessage(Message msg) {
        	// Dismissed on every reply, OK or not, because onSuccess opened the dialog before the
        	// profile fetch.
        	cancelProgress();
        	if(msg.what == B5MHandler.OK) {        		
                LoginResponse result = (LoginResponse)msg.obj;
                UserManager.setUserID(mContext, result.userInfo.userid);
                // For example, an empty third-party name is replaced by the server's username,
                // while a non-empty name is kept over the server's; the icon follows the same
                // rule.
                if (nickName == null || nickName.length() == 0) {
                	nickName = result.userInfo.username;
                }
                UserManager.setUserName(mContext, nickName);
                if (userIcon == null || userIcon.length() == 0) {
                	userIcon = result.userInfo.icon;
                }
                UserManager.setUserIcon(mContext, userIcon);
                Intent retIntent = new Intent();
                // 201 is returned after a successful login on either path, so the caller sees a
                // single code.
                setResult(201, retIntent);
                LoginMainActivity.this.finish();
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the weibo helper first, since its single sign-on flow returns
        // here. Only if it returns false is a RESULT_OK from LoginB5MActivity passed on as 201.
        if (!SinaWeiboUtils.instance().ssoAuthorizeCallBack(requestCode, resultCode, data)) {
	    	if (resultCode == RESULT_OK) {
	    		Intent retIntent = new Intent();
	    		setResult(201, retIntent);
	    		finish();
	    	}
        }
    }
    
    private OnThirdLoginListener onThirdLoginListener = new OnThirdLoginListener() {
    	
		@Override
		public void onSuccess(String type, String uid, String token) {			
			// The dialog stays up through the profile fetch and the server request until mHandler
			// receives the reply.
			showProgress("登录中，请稍候...");
			// The type string chooses which helper fetches the profile; the weibo fetch uses the
			// uid and token, while the TencentUtils call takes no arguments.
			if ("weibo".equals(type)) {
				SinaWeiboUtils.instance().getInfo(uid, token);
			} else if ("qq".equals(type)) {
				TencentUtils.instance().getUserInfo();
			}
		}
		
		@Override
		public void onGetInfo(String type, String uid, String name, String icon) {
			sendThirdLogin(uid, type, name, icon);
		}

		@Override
		public void onError(String errorString) {
			B5MToastUtil.showToast(LoginMainActivity.this, "登录失败：" + errorString, 500, B5MToastUtil.TOAST_TYPE_ERROR);
		}
	};
	
    public void sendThirdLogin(String uid, String type,String name,String icon) {
    	// Stored before the request starts, so the handler, which runs later, can prefer them over
    	// the server's values.
    	nickName = name;
    	userIcon = icon;
        ThirdLoginRequest request = new ThirdLoginRequest(uid, type);
        B5MTask task = new B5MTask(request,mHandler);
        task.start();
    }
    
    public void weiboLogin() {
    	SinaWeiboUtils.instance().doLogin(this, onThirdLoginListener);
    }
    
    public void tencentLogin() {
    	// TencentUtils is initialised with the application context, not the activity, before each
    	// login attempt; the weibo path has no such step.
    	TencentUtils.instance().init(getApplicationContext());
    	TencentUtils.instance().doLogin(this, onThirdLoginListener);
    }
    
}
