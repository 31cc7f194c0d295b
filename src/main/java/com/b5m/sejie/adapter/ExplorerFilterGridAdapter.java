/*
 * Shows tags as centred, single-line text buttons in a filter grid. The list is public so the
 * owning cell can set it, and getCount treats null as empty.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.tags.TagsItem;

import java.util.List;

/**
 * The sub-tags of one filter cell, each a button with the tag's name. listData is set by the
 * cell.
 */
public class ExplorerFilterGridAdapter extends ABSAdatper {

	public List<TagsItem> listData;

	public ExplorerFilterGridAdapter(Context context, List<TagsItem> listData) {
		super(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public TagsItem getItem(int position) {
		return listData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast works because this adapter only ever creates TextViews, so every recycled view
		// it gets back is one.
		TextView textView = (TextView) convertView;
		// Styling is applied once, when a view is created. On reuse only the text changes, and the
		// recycled button keeps its background and color.
		if (textView == null) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setBackgroundResource(R.drawable.explorer_filter_button_selector);
			textView.setTextColor(context.getResources().getColor(R.color.dark_gray));
		}
		textView.setText(listData.get(position).tagName);
		return textView;
	}
}
