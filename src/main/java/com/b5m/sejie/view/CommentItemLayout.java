/*
 * Builds one comment row from a ListCommentItem: the name, time and text are set right away, and
 * the avatar is fetched only when the caller invokes loadImage. The avatar arrives asynchronously
 * through AsyncImageManager and goes into the ImageView when it loads. A failed load is only
 * logged, and the ImageView keeps its previous image.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.ListCommentItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

public class CommentItemLayout extends RelativeLayout {
	private Context context;
	private ListCommentItem item;
	private ImageView userImageView;
	private TextView userNameTextView;
	private TextView userTimeTextView;
	private TextView userContentTextView;
	
	public CommentItemLayout(Context context, ListCommentItem commentItem) {
		super(context);
		this.context = context;
		init();
		// setItem comes after init because setContent writes into the views that init looks up.
		setItem(commentItem);
	}
	
	private void init() {
		LayoutInflater.from(context).inflate(R.layout.detail_comment_item, this, true);
		userImageView = (ImageView)findViewById(R.id.comments_imageView);
		userNameTextView = (TextView)findViewById(R.id.comments_user_name);
		userTimeTextView = (TextView)findViewById(R.id.comments_time);
		userContentTextView = (TextView)findViewById(R.id.comments_content);
	}
	
	private void setContent() {
		userNameTextView.setText(item.username);
		userTimeTextView.setText(item.time);
		userContentTextView.setText(item.text);
	}
	
	public void loadImage() {
		// A null or empty URL skips the request, so the avatar stays as the layout defines it.
		// loadImage reads item, so a non-null item must be set first.
		if (item.getImageUrl() == null || item.getImageUrl().length() == 0)
			return ;
		new AsyncImageManager(context).getImage(item.getImageUrl(), 0, 0,
				new ImageLoadListener() {
					@Override
					public void onImageLoad(Bitmap bitmap) {
						userImageView.setImageBitmap(bitmap);
					}
					@Override
					public void onError(Exception e) {
						B5MLog.error("AsyncImageManager -- Error");
					}
				});
	}
	
	public void setItem(ListCommentItem item) {
		this.item = item;
		// A null item leaves the texts from any previous item on screen.
		if (this.item != null)
			setContent();
	}
}
