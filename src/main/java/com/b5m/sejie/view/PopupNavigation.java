/*
 * Shows the side navigation bar as a single cached popup anchored at the bottom-left, with the
 * dimmed background faded in. The static popupNavigation holds the open window. show builds a new
 * LeftNavigationBar and window only when that reference is null, and onDismissWindow nulls it. As
 * a result, each open after a dismiss gets a new bar reflecting the current id, listener and user
 * state.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.DisplayUtils;

public class PopupNavigation extends BasePopupWindow {
	
	public static PopupNavigation popupNavigation = null;
	
	public static void show(Context context, View view, RelativeLayout parent,
			LeftNavigationBar.OnNavigationClickListener onClickListener, int currentId) {
		// While a window is cached, the onClickListener and currentId arguments of this call are
		// ignored.
		if (popupNavigation == null) {
			LeftNavigationBar leftNavigationBar = new LeftNavigationBar(context);
			leftNavigationBar.updateCurrentId(currentId);
			leftNavigationBar.setOnNavigationClickListener(onClickListener);
			// Width is two thirds of the screen: a 1080 px screen gives 720. Height is the
			// parent's height minus the header: 1800 - 150 gives 1650.
			int width = DisplayUtils.getScreenWidth() * 2 / 3;
			int height = parent.getHeight() - (int) context.getResources().getDimension(R.dimen.header_height);
			popupNavigation = new PopupNavigation(context, leftNavigationBar, parent, 
					width, height, true);
			popupNavigation.setAnimationStyle(R.style.navigation_anim_style);
		}
		popupNavigation.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		popupNavigation.showBackgroundAnimated();
	}
	
	public static void dismissWindow() {
		if (null != popupNavigation)
			popupNavigation.dismiss();			
	}
	
	public PopupNavigation(Context context, View contentView,
			RelativeLayout parent, int width, int height, boolean focusable) {
		super(context, contentView, parent, width, height, focusable);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.navigation_bg));
	}
	
	@Override
	protected void onDismissWindow() {
		super.onDismissWindow();
		// Clearing the reference is what makes the next show rebuild the bar.
		popupNavigation = null;
	}
	
}
