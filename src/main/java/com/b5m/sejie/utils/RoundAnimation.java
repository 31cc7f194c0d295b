/*
 * A translate animation in which x moves linearly while y is computed so the point lies at a set
 * distance from a fixed centre. That distance grows or shrinks linearly over time, so the view
 * moves along a curve instead of a straight line.
 */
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

	public RoundAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;

		distanceX = Math.abs(fromXDelta - toXDelta);
		distanceY = Math.abs(fromYDelta - toYDelta);
		// The centre takes the x of the lower-y end and the y of the other end. For example, for a
		// move from (0,0) to (100,50), the centre is (0,50), the start distance is 50 and gap is
		// 50. At time 0, dy = 50 - sqrt(2500 - 0) = 0. At time 1, the distance is 100, dx is 100
		// and dy = 50 - 0 = 50.
		if (fromYDelta < toYDelta) {
			orignX = fromXDelta;
			orignY = toYDelta;

			orignDistance = Math.abs(distanceY);
			gap = distanceX - distanceY;
		} else {
			orignX = toXDelta;
			orignY = fromYDelta;

			orignDistance = Math.abs(distanceX);
			gap = distanceY - distanceX;
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float dx = toXDelta;
		float dy = toYDelta;
		// If x does not change, dx stays at toXDelta.
		if (fromXDelta != toXDelta) {
			dx = fromXDelta + ((toXDelta - fromXDelta) * interpolatedTime);
		}
		// If y does not change, no curve is computed and dy stays at toYDelta.
		if (fromYDelta != toYDelta) {
			float distance = orignDistance + gap * interpolatedTime;
			dy = (float) (orignY - Math.sqrt(distance * distance - (orignX - dx) * (orignX - dx)));
		}
		t.getMatrix().setTranslate(dx, dy);
	}
}
