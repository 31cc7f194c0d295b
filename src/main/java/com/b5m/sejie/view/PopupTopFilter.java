/*
 * Shows a single shared drop-down list of filter tags below an anchor view. On first show it
 * builds a divider-less ListView. Its adapter receives the sub-list ImageTagsManager returns for 1
 * and parentID, plus the selection listener, and the list is wrapped in a full-width popup. Each
 * show then drops it under the anchor, animates the background and raises the anchor. Dismissal
 * clears the static, so the next show rebuilds the list for its own parentID.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.adapter.ExplorerFilterAdapter;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;

public class PopupTopFilter extends BasePopupWindow{

	public static PopupTopFilter popupTopFilter = null;
	
	public static void  show(Context context, View view,RelativeLayout viewGroup, String parentID,OnTopFilterListener listener){	
		// parentID and listener only matter when the popup is built; while it exists, later calls
		// reuse the old list and listener.
		if(popupTopFilter == null) {
			ListView filterListView = new ListView(context);
			filterListView.setDivider(null);
			filterListView.setSelector(R.drawable.empty_selector);
			filterListView.setAdapter(new ExplorerFilterAdapter(context, ImageTagsManager.sharedInstance().getSubList(1, parentID), listener));
			popupTopFilter = new PopupTopFilter(context, filterListView, viewGroup, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		}
		popupTopFilter.showAsDropDown(view, 0, 0);

		popupTopFilter.showBackgroundAnimated();
		// Moves the anchor to the top of its parent's child order, so it draws over children added
		// earlier to that parent.
		view.bringToFront();
	}
	
	public static void dismissWindow() {
		if(popupTopFilter != null) {
			popupTopFilter.dismiss();
		}
	}
	
	public PopupTopFilter(Context context, View contentView,
			RelativeLayout viewGroup, int width, int height, boolean focusable) {
		super(context, contentView, viewGroup, width, height, focusable);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_main));
	}

	@Override
	protected void onDismissWindow() {
		super.onDismissWindow();
		// Clearing the static lets the next show rebuild the list instead of reusing the dismissed
		// one.
		popupTopFilter = null;
	}
	
	/**
	 * Callback handed to ExplorerFilterAdapter together with the tag list.
	 */
	public interface OnTopFilterListener{
		public void onFilterSelect(TagsItem tagsItem);
	}
}
