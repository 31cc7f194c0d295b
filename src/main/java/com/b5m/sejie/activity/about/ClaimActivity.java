/*
 * Shows a disclaimer whose text is fetched when the screen is created. onCreate binds the views
 * before configData, because the request handler writes into contentTextView; the back button only
 * closes the screen.
 */
package com.b5m.sejie.activity.about;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListClaimRequest;
import com.b5m.sejie.api.response.ListClaimResponse;

public class ClaimActivity extends BaseActivity {

    /**
     * Assigned in initViews and read only from the request handler, and configData runs after
     * initViews, so the field is set before the task starts.
     */
    private TextView contentTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim);
        initViews();
        configData();
        
        mPageViewId = "免责声明";
    }
    
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {

            // Only the back button has a case; other ids leave the switch with no effect.
            switch(v.getId()){
            case R.id.header_btn_left:
                finish();
                break;
                
            }
        }
    };
    
    private void initViews(){
        
        ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
        contentTextView = (TextView) findViewById(R.id.textView_content);
        
        leftButton.setOnClickListener(onBtnClickListener);
    }
    
    private void configData(){
        final B5MTask task = new B5MTask(new ListClaimRequest(),new B5MHandler(){
            @Override
            public void handleMessage(Message msg){
                // Only OK is treated as success, and only then is obj cast to
                // ListClaimResponse. Any other code leaves the text unchanged.
                if(msg.what == B5MHandler.OK){
                    ListClaimResponse response = (ListClaimResponse) msg.obj;
                    contentTextView.setText(response.disclaim);
                }
                // The base handler runs for every message code, after the text update when the
                // code is OK.
                super.handleMessage(msg);
                
            }
            
        });
        task.start();
    }
}
