/*
 * Three-slot grid row built from imagecell_twocolumn2, wired the same way as the other three-slot
 * rows. Only the inflated layout differs; cell_image1 to cell_image3 become slots in that order.
 */
package com.b5m.sejie.view.imagecell;

import android.content.Context;
import android.view.LayoutInflater;

import com.b5m.sejie.R;
import com.b5m.sejie.view.imagecell.SejieImageView.OnImageItemClickListener;

public class ImageCellTwoColumn2 extends ImageCellBase
{
	public ImageCellTwoColumn2(Context context, OnImageItemClickListener l)
	{
		super(context, l);
	}

	@Override
	public void initCellView()
	{		
		LayoutInflater.from(getContext()).inflate(R.layout.imagecell_twocolumn2, this, true);
		SejieImageView imageView1 = (SejieImageView) findViewById(R.id.cell_image1);
		SejieImageView imageView2 = (SejieImageView) findViewById(R.id.cell_image2);
		SejieImageView imageView3 = (SejieImageView) findViewById(R.id.cell_image3);
		imageView1.setOnImageItemClickListener(onImageItemClickListener);
		imageView2.setOnImageItemClickListener(onImageItemClickListener);
		imageView3.setOnImageItemClickListener(onImageItemClickListener);
		// Slot order follows these adds, so cell_image1 always shows item position and cell_image3
		// item position+2.
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
	}
}
