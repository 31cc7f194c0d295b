/*
 * Three-slot grid row built from imagecell_three_column. Each of cell_image1 to cell_image3 gets
 * the shared click listener and is registered as a slot, so one updateCellData call fills items
 * position to position+2.
 */
package com.b5m.sejie.view.imagecell;

import android.content.Context;
import android.view.LayoutInflater;

import com.b5m.sejie.R;
import com.b5m.sejie.view.imagecell.SejieImageView.OnImageItemClickListener;

public class ImageCellThreeColumn extends ImageCellBase
{
	public ImageCellThreeColumn(Context context, OnImageItemClickListener l)
	{
		super(context, l);
	}

	@Override
	public void initCellView()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.imagecell_three_column, this, true);
		SejieImageView imageView1 = (SejieImageView) findViewById(R.id.cell_image1);
		SejieImageView imageView2 = (SejieImageView) findViewById(R.id.cell_image2);
		SejieImageView imageView3 = (SejieImageView) findViewById(R.id.cell_image3);
		imageView1.setOnImageItemClickListener(onImageItemClickListener);
		imageView2.setOnImageItemClickListener(onImageItemClickListener);
		imageView3.setOnImageItemClickListener(onImageItemClickListener);
		// The add order sets the slot order, so cell_image1 gets position, cell_image2 position+1,
		// and cell_image3 position+2.
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
	}
}
