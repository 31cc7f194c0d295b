/*
 * A ViewPager subclass with no added behaviour; layout inflation calls the AttributeSet
 * constructor.
 */
package com.b5m.sejie.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager (detail pictures, goods of a picture), declared in layouts.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
