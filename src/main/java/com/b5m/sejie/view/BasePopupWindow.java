/*
 * Shows a popup window with a semi-transparent dim view behind it, placed in a RelativeLayout that
 * the caller supplies. The full constructor creates the dim view hidden, attaches it to the parent
 * and registers the dismiss listener. showBackgroundAnimated then fades the dim view in. When the
 * window is dismissed, subclasses get onDismissWindow first, and then the dim view is detached.
 * The one-argument constructor sets no context, parent or dim view, so showBackgroundAnimated
 * works only after the full constructor.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.b5m.sejie.R;

public class BasePopupWindow extends PopupWindow {
	protected View backgroundView = null;
	protected RelativeLayout parentLayout = null;
	protected Context context = null;
	
	/**
	 * Runs the subclass hook first, then removes the dim view from the parent; the next
	 * showBackgroundAnimated adds it again.
	 */
	private OnDismissListener onDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			onDismissWindow();	
			removeBackgroundView();
		}
	};
	
	public BasePopupWindow(Context context) {
		super(context);
	}
	
	public BasePopupWindow(Context context, View contentView, RelativeLayout parent,
			int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);	
		this.context = context;
		this.parentLayout = parent;
		// Java runs field initializers after super() returns, so backgroundView is still null here
		// and each full construction creates its own dim view.
		if (backgroundView == null) {
			backgroundView = new View(context);
			backgroundView.setBackgroundResource(R.drawable.bg_transparent);
			backgroundView.setVisibility(View.INVISIBLE);
			if (parent != null)
				parent.addView(backgroundView);
		}
		setOnDismissListener(onDismissListener);
	}
	
	public void showBackgroundAnimated() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
		animation.setDuration(200);
		// A dismissal leaves the view with no parent, so it is re-added before being shown.
		// Without this, a second show would animate a detached view.
		if (backgroundView.getParent() == null && parentLayout != null)
			parentLayout.addView(backgroundView);
		backgroundView.setVisibility(View.VISIBLE);
		backgroundView.startAnimation(animation);
	}
	
	private void removeBackgroundView() {
		if (parentLayout != null)
			parentLayout.removeView(backgroundView);
	}
	
	/**
	 * Empty hook that subclasses override to reset their own state when the window closes.
	 */
	protected void onDismissWindow() {
		
	}
}
