/*
 * Builds one DetailContentView page per ListSejieItem held by BasePageAdapter, and forwards save
 * and clear-focus actions to the page currently shown.
 */
package com.b5m.sejie.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.b5m.sejie.activity.detail.DetailContentView;
import com.b5m.sejie.model.ListSejieItem;

import java.util.ArrayList;

public class DetailContentPagerAdapter extends BasePageAdapter<ListSejieItem> {

	public DetailContentPagerAdapter(Activity activity, ArrayList<ListSejieItem> items) {
		super(activity, items);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DetailContentView detail = null;
		// Any exception, including an out-of-range position, is swallowed and null is returned.
		try {
			ListSejieItem contentItem = this.getContentItems().get(position);
			detail = new DetailContentView(this.getActivity(), this.getActivity(), contentItem);
			container.addView(detail, 0);
		} catch (Exception e) {
		}
		
		return detail;
	}
	
	public void enableButton() {

	}
	
	public void saveImages() {
		// The current view is cast to DetailContentView, so it must be a page built here.
		DetailContentView detail = (DetailContentView) getCurrentView();
		detail.saveAction();
	}
	
	public void clearFocus() {
		DetailContentView detail = (DetailContentView) getCurrentView();
		detail.clearFocus();
	}

}
