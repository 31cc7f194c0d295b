/*
 * Row for records that carry a picture. It inflates usercenter_list_item, shows the record's time
 * and the text from getRecordContent, and loads the record's image asynchronously into a
 * SejieImageView. For an avatar-change record it also shows a small icon loaded from targetUrl. In
 * that case the large image gets the user's stored cover, or a fixed default cover URL when none
 * is stored. Each load builds its own AsyncImageManager, and its listener writes the bitmap
 * straight into the matching view; load errors are only logged.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.UserRecordItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;
import com.b5m.sejie.view.imagecell.SejieImageView;

public class UserRecordCellView extends UserRecordBaseView
{
	private TextView timeTextView;
	private TextView recordTextView;
	private SejieImageView imageView;
	private ImageView iconView;
	
	public UserRecordCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public UserRecordCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UserRecordCellView(Context context, int actionId)
	{
		super(context, actionId);
		init();
	}
	
	/**
	 * Called by every constructor after super, so the widget fields are set before any updateCell
	 * call.
	 */
	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.usercenter_list_item, this, true);
		timeTextView = (TextView)findViewById(R.id.usercenter_time);
		recordTextView = (TextView)findViewById(R.id.usercenter_content);
		imageView = (SejieImageView) findViewById(R.id.usercenter_image);
		iconView = (ImageView) findViewById(R.id.usercenter_record_icon);
		// setLayerType only exists from Honeycomb on, so older devices skip this and keep the
		// default layer.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			iconView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The placeholder stays visible until a later load replaces it.
		imageView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.placeholder_image1));
	}
	
	@Override
	public void updateCell(UserRecordItem data)
	{
		timeTextView.setText(data.time);
		recordTextView.setText(getRecordContent(data));
		// For avatar changes targetUrl holds the new icon, so the large image shows the cover
		// instead.
		if(data.actionId == UserRecordItem.ACTION_ICON)
		{
			iconView.setVisibility(View.VISIBLE);
			loadIconImage(data.targetUrl);
			String coverUrl = UserManager.getUserCover(getContext());
			// An empty stored cover falls back to the fixed default image.
			if(coverUrl.length() <= 0)
				coverUrl = "http://cdn.photos.example/upload/sejie/frontcover/05.jpg"; // default ui
			loadImage(coverUrl);
		}
		else
		{
			// GONE rather than INVISIBLE, so the icon takes no layout space in non-avatar rows.
			iconView.setVisibility(View.GONE);
			loadImage(data.targetUrl);				
		}
	}

	// 载入小头像
	private void loadIconImage(String imageUrl)
	{
		// The listener writes into iconView whenever the load completes; a failed load leaves the
		// previous bitmap in place.
		AsyncImageManager imageManager = new AsyncImageManager(getContext());
		imageManager.getImage(imageUrl, 0, 0, new ImageLoadListener()
		{
			@Override
			public void onImageLoad(Bitmap bitmap)
			{
				iconView.setImageBitmap(bitmap);
			}

			@Override
			public void onError(Exception e)
			{
				B5MLog.error("AsyncImageManager -- Error");
			}
		});
	}
	
	// 载入背景
	private void loadImage(String imageUrl)
	{
		// Same pattern as loadIconImage, but it targets the large SejieImageView.
		AsyncImageManager imageManager = new AsyncImageManager(getContext());
		imageManager.getImage(imageUrl, 0, 0, new ImageLoadListener()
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
