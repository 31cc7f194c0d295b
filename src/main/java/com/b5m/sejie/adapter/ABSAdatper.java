/*
 * Gives list adapters a shared context field and plain defaults, so a subclass overrides only what
 * it shows.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the app's plain list adapters: keeps the context; subclasses supply count and rows.
 */
public class ABSAdatper extends BaseAdapter {

	protected Context context;

	public ABSAdatper(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A subclass that keeps this default shows an empty list.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns convertView unchanged, which is null when the list has no view to recycle.
		return convertView;
	}
}
