/*
 * Collects feedback text and an optional contact and sends them as a ListFeedbackRequest. Pressing
 * the finish button locks the form first, so a second tap can't start a second send while one is
 * pending. The form is unlocked again when the content is blank or the request ends with any code
 * other than OK; on OK the screen thanks the user and closes.
 */
package com.b5m.sejie.activity.about;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListFeedbackRequest;

public class FeedBackActivity extends BaseActivity {

    private ImageButton leftButton;
    /**
     * Header finish button; it is disabled together with both text fields while a send is pending.
     */
    private ImageButton rightButton;
    private EditText contenTextView;
    private EditText contacTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        
        mPageViewId = "意见反馈";
    }
    
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {

            switch(v.getId()){
            case R.id.header_btn_left:
                finish();
                break;
            case R.id.header_btn_finish:
                doneAction();
                break;
            }
        }
    };
    
    private void initViews(){
        
        leftButton = (ImageButton) findViewById(R.id.header_btn_left);
        rightButton = (ImageButton) findViewById(R.id.header_btn_finish);
        contenTextView = (EditText) findViewById(R.id.feedback_content);
        contacTextView = (EditText) findViewById(R.id.feedback_contact);
        
        leftButton.setOnClickListener(onBtnClickListener);
        rightButton.setOnClickListener(onBtnClickListener);
    }
    
    /**
     * Toggles the send button and both fields together, so the form is either fully editable or
     * fully locked.
     */
    private void enable(boolean enabled){
        rightButton.setEnabled(enabled);
        contenTextView.setEnabled(enabled);
        contacTextView.setEnabled(enabled);
    }
    
    private void doneAction(){
        enable(false);
        // Both values are trimmed, so content made only of spaces counts as empty, while the
        // contact may be left empty.
        String contentString = contenTextView.getText().toString().trim();
        String contactString = contacTextView.getText().toString().trim();
        
        // Example: content of two spaces trims to length zero, shows the prompt toast and unlocks
        // the form without sending any request.
        if(contentString.length() == 0){
            Toast.makeText(this, "请输入反馈内容！", Toast.LENGTH_LONG).show();
            enable(true);
        }else{
        ListFeedbackRequest request = new ListFeedbackRequest();
        request.setContent(contentString, contactString);
        B5MTask task = new B5MTask(request, new B5MHandler(){
            
            @Override
            public void handleMessage(Message msg){
                // Only OK shows the thanks toast and closes the screen. Other codes enable
                // the form again.
                if(msg.what == B5MHandler.OK){
                    Toast.makeText(FeedBackActivity.this, "非常感谢您的反馈！", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    enable(true);
                }
                super.handleMessage(msg);
            }
            
        });
        // The task is not kept; the form stays locked until its handler runs.
        task.start();
        }
    }
}
