/*
 * Shows comment items from the paged response held by ListPageAdapter. It reuses a
 * CommentItemLayout from convertView when the list supplies one and builds a new one otherwise,
 * then binds the item at that position.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.sejie.model.ListCommentItem;
import com.b5m.sejie.view.CommentItemLayout;

public class ListCommentsAdapter extends ListPageAdapter<ListCommentItem> {

    public ListCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast relies on every recycled view here having been made by this adapter.
        CommentItemLayout layoutCell = (CommentItemLayout) convertView;
        if (layoutCell == null) {
            layoutCell = new CommentItemLayout(context, null);
        }

        layoutCell.setItem(getItem(position));
        return layoutCell;
    }
}
