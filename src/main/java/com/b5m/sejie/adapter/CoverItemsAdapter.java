package com.b5m.sejie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.b5m.sejie.R;
import com.b5m.sejie.api.utils.B5MCoverItems;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.DisplayUtils;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

/**
 *	cover items adapter
 *
 */

public class CoverItemsAdapter extends ABSAdatper {

	/**
	 * One flag per cover; the length must match getCount() and the entries in
	 * B5MCoverItems.covers.
	 */
	private boolean[] isDownload = {false, false, false, false, false, false, false, false, false, false, false, false};
	public int currentPositon = 0;
	
	public CoverItemsAdapter(Context c){
		super(c);
	}
	
	@Override
	public int getCount() {
		// Fixed at 12 to match isDownload and the cover list.
		return 12;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.cover_item, null,true);
			// three square cells per row
			int controlSize = (DisplayUtils.getScreenWidth() - DisplayUtils.getIntDip(40))/3;
			convertView.setLayoutParams(new AbsListView.LayoutParams(controlSize, controlSize));
		}
		
		ImageView image = (ImageView)convertView.findViewById(R.id.cover_item_image);
		ImageView selectImage = (ImageView)convertView.findViewById(R.id.cover_item_select_image);
		// A failed load leaves the flag false, so it is retried the next time this position is
		// bound. A cell that last showed another position loads this one's cover.
		if(!isDownload[position] || !Integer.valueOf(position).equals(image.getTag())){
			image.setTag(position);
			loadImage(image, B5MCoverItems.covers[position], position);	
		}
		
		return convertView;
	}
	
	private void loadImage(final ImageView image, String urlString , final int position){
		AsyncImageManager aim = new AsyncImageManager(context);
		aim.getImage(urlString, 0, 0, new ImageLoadListener(){
			@Override
			public void onError(Exception e) {
				B5MLog.error("AsyncImageManager -- Error");
			}
			@Override
			public void onImageLoad(Bitmap bitmap) {
				// a cell bound to another position since then keeps that one's cover
				if (Integer.valueOf(position).equals(image.getTag()))
					image.setImageBitmap(bitmap);
				
				isDownload[position] = true;
			}
		});
	}
}
