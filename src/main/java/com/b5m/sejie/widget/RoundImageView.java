/*
 * Draws the image clipped to a rounded rectangle with a 40 dip corner radius, then strokes a 3 dip
 * white outline along the same path. The path, rectangle and paint are fields reused on every
 * draw.
 */
package com.b5m.sejie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.b5m.sejie.utils.DisplayUtils;

public class RoundImageView extends ImageView {

	private Path clipPath = new Path();
	private RectF rectF = new RectF();
	private Paint paint = new Paint();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The size is read on each draw, so the shape follows the view's current layout size.
		rectF.set(0, 0, w, h);
		// start from an empty path so outlines do not pile up on every redraw
		clipPath.reset();
		clipPath.addRoundRect(rectF, DisplayUtils.getFloatDip(40), DisplayUtils.getFloatDip(40), Path.Direction.CW);
		// The clip must be set before super.onDraw so that image pixels outside the rounded
		// corners are never painted.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(DisplayUtils.getFloatDip(3));
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		// The outline is drawn after the image so it lies on top; the stroke is centred on the
		// path and the clip is still active, so only its inner half, about 1.5 dip, shows.
		canvas.drawPath(clipPath, paint);
	}
}
