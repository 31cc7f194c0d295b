/*
 * Shows one top-level tag as an image above a grid of its sub-tags. updateGridAdapter replaces the
 * grid adapter's data with ImageTagsManager's sub-list for the tag's name and loads the tag image
 * asynchronously. A tap on a grid cell looks up the TagsItem at that position in the adapter's
 * list and passes it to the optional OnTopFilterListener from PopupTopFilter. Until
 * updateGridAdapter is called, the adapter holds no data.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.adapter.ExplorerFilterGridAdapter;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

public class ExplorerTopFilterCell extends LinearLayout {

	public TagsItem imageTagItem;
	private ImageView imageView;
	private GridView gridView;
	private ExplorerFilterGridAdapter gridAdapter;
	private PopupTopFilter.OnTopFilterListener onTopFilterListener;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	   
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
			// The position indexes listData directly, so the list must be the same one the grid is
			// showing.
			TagsItem item = gridAdapter.listData.get(position);
			// With no listener set, taps are ignored.
			if (onTopFilterListener != null)
				onTopFilterListener.onFilterSelect(item);
		}
	};
	
	public void setOnTopFilterListener(PopupTopFilter.OnTopFilterListener onTopFilterListener) {
		this.onTopFilterListener = onTopFilterListener;
	}

	public ExplorerTopFilterCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExplorerTopFilterCell(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.explorer_topfilter_item, this, true);
		imageView = (ImageView)findViewById(R.id.exporer_filter_image);
		gridView = (GridView)findViewById(R.id.exporer_filter_grid);
		gridAdapter = new ExplorerFilterGridAdapter(getContext(), null);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(onItemClickListener);
	}
	
	public void updateGridAdapter(TagsItem tagItem) {
		// Assigns listData directly on the adapter that init created.
		gridAdapter.listData = ImageTagsManager.sharedInstance().getSubList(2, tagItem.tagName);
		loadImage(tagItem.imageUrl);
	}
	
	private void loadImage(String url) {
		new AsyncImageManager(getContext()).getImage(url, 0, 0,
				new ImageLoadListener() {
					@Override
					public void onImageLoad(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
					@Override
					public void onError(Exception e) {
						B5MLog.error("AsyncImageManager -- Error");
					}
				});
	}
}
