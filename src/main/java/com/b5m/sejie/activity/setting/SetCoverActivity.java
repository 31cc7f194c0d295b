/*
 * Lets the user pick a cover image and returns the choice to the activity that started this one
 * for a result. The grid's adapter supplies the images, and the click listener turns the tapped
 * position into the result extra and closes the screen.
 */
package com.b5m.sejie.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.adapter.CoverItemsAdapter;

/**
 * Grid of the 12 covers. A tap finishes with result 11 and the cover's index as int extra "cover";
 * back finishes without a result.
 */
public class SetCoverActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cover);
		mPageViewId = "更换封面";

		ImageButton leftButton = (ImageButton) findViewById(R.id.header_btn_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GridView gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new CoverItemsAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("cover", position);
				// setResult has to come before finish, or the caller never receives the extra.
				setResult(11, intent);
				finish();
			}
		});
	}
}
