/*
 * Custom view that crops a bitmap to its own aspect ratio, stretches it over the full bounds and
 * strokes a border around it. The border colour changes while the view is pressed. Touch handling
 * tracks the press state and reports a tap, together with imageIndex, to the
 * OnImageItemClickListener. The grid cells set that listener, and updateCellData sets imageIndex.
 */
package com.b5m.sejie.view.imagecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.DisplayUtils;

public class SejieImageView extends View implements View.OnClickListener
{
	private Bitmap mBitmap;
	private Rect mImageRect;
	private Rect mBorderRect;
	private Paint mPaint;
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; onDraw uses it to pick the border
	 * colour.
	 */
	private boolean isTouched = false;
	private OnImageItemClickListener onImageItemClickListener;
	/**
	 * Assigned by ImageCellBase.updateCellData to the item's list position.
	 */
	public int imageIndex;

	public interface OnImageItemClickListener {
		public void onItemClick(SejieImageView v, int index);
	}

	public SejieImageView(Context c) {
		super(c);
		Init();
	}

	public SejieImageView(Context c, AttributeSet attrs) {
		super(c, attrs);
		Init();
	}

	public SejieImageView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		Init();
	}

	private void Init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Paint.Style.STROKE);

		mImageRect = new Rect();
		mBorderRect = new Rect();

		setOnClickListener(this);
	}

	protected void onDraw(Canvas canvas) {

		// The border rect is also the drawing destination, so the cropped source fills the whole
		// view.
		mBorderRect.set(0, 0, getWidth(), getHeight());

		// Recycled or absent bitmaps are skipped, and only the border is drawn.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// clip bitmap
			int dst_height = mBitmap.getWidth() * getHeight() / getWidth();
			int dst_width = mBitmap.getHeight() * getWidth() / getHeight();

			// For a 200x100 view and a 400x400 bitmap, dst_height is 200, giving an offset of 100
			// that is capped to 80. The source rect becomes (0, 80, 400, 280).
			if (dst_height < mBitmap.getHeight()) {
				// vertical offset is capped at 80
				int dst_offsetY = (mBitmap.getHeight() - dst_height) / 2;
				if(dst_offsetY > 80)
				{
					dst_offsetY = 80;
				}
				mImageRect.set(0, dst_offsetY, mBitmap.getWidth(), dst_offsetY + dst_height);
			} else if (dst_width < mBitmap.getWidth()) {
				// For a 100x200 view and a 400x400 bitmap, dst_width is 200 and the offset 100,
				// giving a source rect of (100, 0, 300, 400), the centred strip.
				int dst_offsetX = (mBitmap.getWidth() - dst_width) / 2;
				mImageRect.set(dst_offsetX, 0, dst_width + dst_offsetX, mBitmap.getHeight());
			}else {
				mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			}

			canvas.drawBitmap(mBitmap, mImageRect, mBorderRect, mPaint);
		}

		// Stroke width and colour are set on every draw because the same paint also draws the
		// bitmap.
		mPaint.setStrokeWidth(DisplayUtils.getFloatDip(2.0f));
		mPaint.setColor(getResources().getColor(
				isTouched ? R.color.image_border_select : R.color.image_border));
		canvas.drawRect(mBorderRect, mPaint);	
	}

	/**
	 * Events are not passed on to View.onTouchEvent, so taps are reported here on ACTION_UP, not
	 * through the click listener set in Init.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isTouched = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isTouched = false;
			invalidate();
			B5MLog.debug("=== ACTION_UP ====");
			if(onImageItemClickListener != null)
			{
				onImageItemClickListener.onItemClick(this, imageIndex);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouched = false;
			invalidate();
			break;
		default:
			break;
		}

		// Returning true for ACTION_DOWN is what keeps the later UP and CANCEL events coming to
		// this view.
		return true;
	}

	@Override
	public void onClick(View v)
	{
		if(onImageItemClickListener != null)
		{
			onImageItemClickListener.onItemClick(this, imageIndex);
		}
	}
	
	/**
	 * Stores the reference as given; invalidate schedules onDraw to crop and draw it.
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
		invalidate();
	}

	public OnImageItemClickListener getOnImageItemClickListener()
	{
		return onImageItemClickListener;
	}

	public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener)
	{
		this.onImageItemClickListener = onImageItemClickListener;
	}

}
