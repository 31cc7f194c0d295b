/*
 * Base for grid rows that each show a fixed set of SejieImageView slots. Subclass constructors
 * pass through here, and the stored listener and list are ready before the overridden initCellView
 * fills imageViews. updateCellData maps the slots to consecutive items starting at position and
 * loads each image through the supplied AsyncImageManager.
 */
package com.b5m.sejie.view.imagecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.view.imagecell.SejieImageView.OnImageItemClickListener;

import java.util.ArrayList;

public class ImageCellBase extends LinearLayout
{
	protected Context context;
	protected ArrayList<SejieImageView> imageViews;
	protected OnImageItemClickListener onImageItemClickListener;
	
	/**
	 * The fields must be assigned before initCellView, because subclass overrides read imageViews
	 * and the listener from inside this constructor.
	 */
	public ImageCellBase(Context context, OnImageItemClickListener l)
	{
		super(context);
		this.context = context;
		imageViews = new ArrayList<SejieImageView>();
		onImageItemClickListener = l;
		initCellView();
	}
	
	public ImageCellBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initCellView();
	}
	
	public int imageCount()
	{
		return imageViews.size();
	}
	
	public SejieImageView itemViewAt(int index)
	{
		return imageViews.get(index);
	}
	
	/**
	 * Empty hook; subclasses inflate their layout here and add their slots, in order, to
	 * imageViews.
	 */
	public void initCellView()
	{
		
	}
	
	/**
	 * The loop stops at whichever runs out first, slots or items. For example, with three slots,
	 * position 9 and ten items, only slot 0 is loaded, with index 9. Slots 1 and 2 keep whatever
	 * bitmap they already showed.
	 */
	public void updateCellData(ArrayList<ListSejieItem> sejieItems, int position, AsyncImageManager imageManager)
	{
		for(int i = 0; i < imageCount() && (position + i) < sejieItems.size(); i++)
		{
			final SejieImageView imageView = imageViews.get(i);
			// This index is what SejieImageView reports to onItemClick.
			imageView.imageIndex = position + i; // needed in imageclickevent
			imageManager.getImage(sejieItems.get(position + i).getImageUrl(), 0, 0, new ImageLoadListener()
			{
				@Override
				public void onImageLoad(Bitmap bitmap)
				{
					imageView.setImageBitmap(bitmap);
				}

				@Override
				public void onError(Exception e)
				{
					B5MLog.error("AsyncImageManager -- Error");
				}
			});
		}
	}

}
