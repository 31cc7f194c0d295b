/*
 * Single-slot grid row: it inflates imagecell_one_column, gives cell_image1 the shared click
 * listener and registers it as the only slot, so imageCount is 1.
 */
package com.b5m.sejie.view.imagecell;

import android.content.Context;
import android.view.LayoutInflater;

import com.b5m.sejie.R;
import com.b5m.sejie.view.imagecell.SejieImageView.OnImageItemClickListener;

public class ImageCellOneColumn extends ImageCellBase
{
	public ImageCellOneColumn(Context context, OnImageItemClickListener l)
	{
		super(context,l);
	}
	
	@Override
	public void initCellView()
	{		
		// Runs from ImageCellBase's constructor, after the listener field has been set.
		LayoutInflater.from(getContext()).inflate(R.layout.imagecell_one_column, this, true);
		SejieImageView imageView1 = (SejieImageView)findViewById(R.id.cell_image1);		
		imageView1.setOnImageItemClickListener(onImageItemClickListener);
		imageViews.add(imageView1);
	}
}
