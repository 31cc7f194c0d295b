/*
 * Turns a list of tags into filter rows, one cell per tag, and each cell holds a grid of that
 * tag's children. getView either returns the recycled cell that already shows this tag or builds a
 * new one, attaches the shared listener and fills its grid. Every row therefore reports taps to
 * the same listener.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.view.ExplorerTopFilterCell;
import com.b5m.sejie.view.PopupTopFilter;

import java.util.List;

/**
 * Rows of the top filter popup: one ExplorerTopFilterCell per sub-tag, showing its image and its
 * own sub-tags; a tap on one of those goes to the listener.
 */
public class ExplorerFilterAdapter extends ABSAdatper {

	private List<TagsItem> listData;
	private PopupTopFilter.OnTopFilterListener listener;

	public ExplorerFilterAdapter(Context context, List<TagsItem> listData,
			PopupTopFilter.OnTopFilterListener listener) {
		super(context);
		this.listData = listData;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public TagsItem getItem(int position) {
		return listData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagsItem item = listData.get(position);
		// A cell's grid is filled once (updateGridAdapter does not notify), so a cell is reused
		// only for the tag it already shows.
		if (convertView instanceof ExplorerTopFilterCell
				&& ((ExplorerTopFilterCell) convertView).imageTagItem == item) {
			return convertView;
		}
		ExplorerTopFilterCell cell = new ExplorerTopFilterCell(context);
		// The reuse check above compares imageTagItem, so every new cell must have it set.
		cell.imageTagItem = item;
		cell.setOnTopFilterListener(listener);
		cell.updateGridAdapter(item);
		return cell;
	}
}
