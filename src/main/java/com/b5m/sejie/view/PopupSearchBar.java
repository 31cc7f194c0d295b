/*
 * Shows a single shared search popup under an anchor view and removes it again on dismissal. show
 * builds a SearchBarView and the popup only while the static instance is null. Each call then
 * drops the popup below the anchor, focuses the search field with the keyboard after a short
 * delay, and animates the background. onDismissWindow tells the listener the search was cancelled,
 * hides the keyboard and clears the static, so the next show builds a new popup with the listener
 * given then.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.b5m.sejie.utils.DisplayUtils;

public class PopupSearchBar extends BasePopupWindow {
	
	/**
	 * The same object as the content view, cast in the constructor, so the static show can reach
	 * it on a reused popup.
	 */
	private SearchBarView searchView = null;
	
	/**
	 * The single live instance; null until the first show and again after onDismissWindow.
	 */
	public static PopupSearchBar popupSearchBar = null;
	
	/**
	 * While the popup already exists, only the anchor view is used; context, viewGroup and the
	 * listener passed on that call are ignored.
	 */
	public static void show(Context context, View view,RelativeLayout viewGroup, SearchBarView.OnSearchViewListener onSearchViewListener){
		SearchBarView search = null;
		if(popupSearchBar == null) {
			int screenW = DisplayUtils.getScreenWidth();
			search = new SearchBarView(context, viewGroup);
			search.setOnSearchViewListener(onSearchViewListener);
			popupSearchBar = new PopupSearchBar(context, search, viewGroup, screenW, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		}
		popupSearchBar.showAsDropDown(view, 0, 0);

		// the popup may already exist, so take the search view it holds
		final SearchBarView searchBar = popupSearchBar.searchView;
		// Focus and keyboard are requested 200 ms after the popup is shown, through the search
		// view's own message queue.
		searchBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchBar.activateSearch(true);
			}
		}, 200);
		popupSearchBar.showBackgroundAnimated();
	}
	
	public static void dismissWindow() {
		if(popupSearchBar != null) {
			popupSearchBar.dismiss();
		}
	}
	
	public PopupSearchBar(Context context, View contentView,
			RelativeLayout viewGroup, int width, int height, boolean focusable) {
		super(context, contentView, viewGroup, width, height, focusable);
		searchView = (SearchBarView)contentView;
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void onDismissWindow() {
		super.onDismissWindow();
		// This relies on the listener set in show, since the search view itself is built without
		// one.
		searchView.getOnSearchViewListener().onCancelSearch(searchView);
		searchView.activateSearch(false);
		// Clearing the static makes the next show build a fresh SearchBarView.
		popupSearchBar = null;
	}

}
