/*
 * Moves a view by a given offset and returns a slide animation that shows the move, and reports
 * whether a view has no animation still running.
 */
package com.b5m.sejie.utils;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class B5MAnimUtils {
	public static AnimationSet translateAnimation (View target, int fromX, int fromY, long duration) {
		AnimationSet set = new AnimationSet(true);

		TranslateAnimation translateAnimation = new TranslateAnimation
				(-fromX, 0, -fromY, 0); 
		translateAnimation.setDuration(duration);
		set.addAnimation(translateAnimation);

		set.setFillAfter(true);
		// The view is shifted now, and the animation begins at the negative offset, so it is drawn
		// first at its old place and then slides by (fromX, fromY). For example, with fromX 50 it
		// starts at -50 relative to the new position. The caller must start the returned set
		// itself.
		target.offsetLeftAndRight(fromX);
		target.offsetTopAndBottom(fromY);
		return set;
	}
	
	public static boolean isNotAnimation (View target) {
		return target.getAnimation() == null || target.getAnimation().hasEnded(); 
	}
}
