/*
 * Lists AutoFillRecord entries under a search box, one row per record showing its name. The
 * isHistory flag picks the row style: history rows show an access arrow and hide the count, while
 * autofill rows show the count and hide the arrow. setDataList and setIsHistory don't notify the
 * list, so callers refresh it themselves; clearDatas empties the list and notifies.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.AutoFillRecord;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *	自动补全列表adapter，主要功能是将搜索历史记录以及自动补全记录统一显示，
 *  通过展示的UI来决定adapter的行为.
 */
public class AutofillListAdapter extends BaseAdapter{

	private Context			context;
	/**
	 * Defaults to history mode until setIsHistory changes it.
	 */
	private boolean 		isHistory = true;
	private List<AutoFillRecord>	dataList;
	
	public AutofillListAdapter(Context c){
		context = c;
		dataList = new ArrayList<AutoFillRecord>();
	}
	
	public void setIsHistory(boolean b) {
		isHistory = b;
	}
	
	public void setDataList(List<AutoFillRecord> list) {
		// Holds the caller's list by reference, so clearDatas empties that same list.
		dataList = list;
	}
	
	public void clearDatas() {
		dataList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so convertView must come from history_list_item.
		RelativeLayout layoutCell = (RelativeLayout)convertView;
		if (layoutCell == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			layoutCell = (RelativeLayout) inflater.inflate(R.layout.history_list_item, null);
		}
		
		AutoFillRecord data = (AutoFillRecord)getItem(position);
		TextView textView = (TextView) layoutCell.findViewById(R.id.history_item_name);
		textView.setText(data.name);
		// The variable now points at the count view, which is what the visibility below applies
		// to.
		textView = (TextView) layoutCell.findViewById(R.id.history_item_count);
		textView.setText(data.getCountString());
		
		ImageView imageView = (ImageView) layoutCell.findViewById(R.id.history_item_access);
		textView.setVisibility(isHistory ? View.GONE : View.VISIBLE);
		imageView.setVisibility(isHistory ? View.VISIBLE : View.GONE);
		
		return layoutCell;
	}

}
