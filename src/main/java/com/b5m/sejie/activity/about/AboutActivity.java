/*
 * Shows the about screen: it loads the layout, wires five buttons to one shared click listener and
 * writes the version line. The listener closes the screen, opens one of three other screens in
 * this package, or starts a version-list request whose result goes to SyncDataInterfaceHandler.
 */
package com.b5m.sejie.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.SyncDataInterfaceHandler;
import com.b5m.sejie.api.request.ListVersionRequest;

public class AboutActivity extends BaseActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        
        // mPageViewId is inherited from BaseActivity and gets a fixed label for this screen after
        // the views are set up.
        mPageViewId = "关于";
    }
    
    /**
     * One listener serves every button and branches on the view id; an id with no case does
     * nothing.
     */
    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {

            switch(v.getId()){
            case R.id.header_btn_left:
                finish();
                break;
            case R.id.btn_weibo:{
                Intent intent = new Intent(AboutActivity.this, WeiboActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_feedback:{
                Intent intent = new Intent(AboutActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_checkver:
                startDataSync();
                break;
            case R.id.btn_claim:{
                Intent intent = new Intent(AboutActivity.this, ClaimActivity.class);
                startActivity(intent);
                break;
            }
            }
        }
    };
    
    private void initViews(){
        
        ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
        Button weiboBtn = (Button) findViewById(R.id.btn_weibo);
        Button feedBtn = (Button) findViewById(R.id.btn_feedback);
        Button claimBtn = (Button) findViewById(R.id.btn_claim);
        Button checkVerBtn = (Button) findViewById(R.id.btn_checkver);
        
        leftButton.setOnClickListener(onBtnClickListener);
        weiboBtn.setOnClickListener(onBtnClickListener);
        feedBtn.setOnClickListener(onBtnClickListener);
        claimBtn.setOnClickListener(onBtnClickListener);
        checkVerBtn.setOnClickListener(onBtnClickListener);
        
        TextView versionTextView = (TextView) findViewById(R.id.about_version);
        String versionString = getResources().getString(R.string.version);
        // The version resource follows a literal V, so a resource value of 1.2 shows as V1.2 POWER
        // BY B5M.COM.
        versionTextView.setText(String.format("V%s POWER BY B5M.COM", versionString));
    }
    
    private void startDataSync(){
        // The handler gets this activity and a true flag; the task is started and not kept, so
        // nothing here can cancel it or read its result.
        B5MTask task = new B5MTask(new ListVersionRequest(),new SyncDataInterfaceHandler(this, true));
        task.start();
    }
}
