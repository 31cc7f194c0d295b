package com.b5m.sejie.utils;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class RoundAnimation extends TranslateAnimation {
	private float fromXDelta;
	private float toXDelta;
	private float fromYDelta;
	private float toYDelta;

	private float orignX;
	private float orignY;
	private float orignDistance;

	private float distanceX;
	private float distanceY;
	private float gap;

	/**
	 * The four arguments are pixel deltas passed straight to TranslateAnimation. They are not type
	 * constants.
	 */
	public RoundAnimation(float fromXType, float toXType, float fromYType, float toYType) {
		super(fromXType, toXType, fromYType, toYType);
		fromXDelta = fromXType;
		toXDelta = toXType;
		fromYDelta = fromYType;
		toYDelta = toYType;

		distanceX = Math.abs(fromXType - toXType);
		distanceY = Math.abs(fromYType - toYType);
		// The circle centre takes its Y from the larger Y delta. The radius then grows from
		// orignDistance by gap over the run.
		if (fromYType < toYType) {
			orignX = fromXType;
			orignY = toYType;

			orignDistance = Math.abs(distanceY);
			gap = distanceX - distanceY;
		} else {
			orignX = toXType;
			orignY = fromYType;

			orignDistance = Math.abs(distanceX);
			gap = distanceY - distanceX;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = toXDelta;
		float dy = toYDelta;
		if (fromXDelta != toXDelta) {
			dx = fromXDelta + ((toXDelta - fromXDelta) * interpolatedTime);
		}
		if (fromYDelta != toYDelta) {
			// Example: from (0,0) to (100,50) gives centre (0,50) and a radius from 50 to 100. At
			// t=0 dy=0, and at t=1 dy=50.
			float distance = orignDistance + gap * interpolatedTime;
			dy = (float) (orignY - Math.sqrt(distance * distance - (orignX - dx) * (orignX - dx)));
		}
		// Sets the whole matrix directly instead of calling super.
		t.getMatrix().setTranslate(dx, dy);
	}
}
