/*
 * Text-only row for records without a picture. It inflates usercenter_start_item and, on each
 * updateCell, fills in the time and the description built by getRecordContent.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.UserRecordItem;

public class UserRecordStartView extends UserRecordBaseView
{
	private TextView timeTextView;
	private TextView recordTextView;
	
	public UserRecordStartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public UserRecordStartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UserRecordStartView(Context context, int actionId)
	{
		super(context, actionId);
		init();
	}
	
	/**
	 * Looks up the same ids as UserRecordCellView, so this layout must define usercenter_time and
	 * usercenter_content. If it does not, findViewById returns null and updateCell fails.
	 */
	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.usercenter_start_item, this, true);
		timeTextView = (TextView)findViewById(R.id.usercenter_time);
		recordTextView = (TextView)findViewById(R.id.usercenter_content);
	}
	
	@Override
	public void updateCell(UserRecordItem data)
	{
		timeTextView.setText(data.time);
		recordTextView.setText(getRecordContent(data));
	}


}
