/*
 * Backs a ViewPager with a private copy of a list of items and tracks which page is shown. The
 * pager calls setPrimaryItem for the shown page and destroyItem for pages it drops, and these two
 * calls keep currentView and currentPosition in step. That way loadImageAt acts only on a page
 * that is still attached. Subclasses create the page views, and because isViewFromObject compares
 * identity, instantiateItem must return the page View itself.
 */
package com.b5m.sejie.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.sejie.view.GoodsRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of items; subclasses build each page in instantiateItem. Destroyed pages are
 * removed from the pager, and the page the pager shows is kept as the current view.
 */
public class BasePageAdapter<T> extends PagerAdapter {

	private Activity activity;
	private ArrayList<T> contentItems;
	private View currentView;
	/**
	 * -1 means no page is shown, and it never equals a real position.
	 */
	private int currentPosition = -1;

	/**
	 * The items are copied: the caller's list may grow on its own (a response's result list),
	 * while this adapter grows only through addResult.
	 */
	public BasePageAdapter(Activity activity, ArrayList<T> items) {
		this.activity = activity;
		this.contentItems = new ArrayList<T>(items);
	}

	public Activity getActivity() {
		return activity;
	}

	public ArrayList<T> getContentItems() {
		return contentItems;
	}

	/** Appends the items of a further page. */
	public void addResult(List<T> items) {
		// The pager learns of the new pages only when the caller calls notifyDataSetChanged, which
		// addResult does not do.
		contentItems.addAll(items);
	}

	@Override
	public int getCount() {
		return contentItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// instantiateItem of a subclass returns null when it failed
		if (object != null) {
			container.removeView((View) object);
		}
		// Clearing these stops loadImageAt from loading into a page that has already been removed.
		if (object == currentView) {
			currentView = null;
			currentPosition = -1;
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls this again whenever the shown page changes, so these fields always name
		// the latest primary page.
		currentView = (View) object;
		currentPosition = position;
	}

	/** The page the pager shows, or null before the pager has set one. */
	public View getCurrentView() {
		return currentView;
	}

	/** Loads the goods image of the page at position if that page is the one shown. */
	public void loadImageAt(int position) {
		// Example: after a swipe to page 3, loadImageAt(3) loads the image and loadImageAt(2) does
		// nothing.
		if (position == currentPosition && currentView instanceof GoodsRelativeLayout) {
			((GoodsRelativeLayout) currentView).loadImage();
		}
	}
}
