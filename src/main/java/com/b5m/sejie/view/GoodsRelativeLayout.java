/*
 * Builds one product row from a ListGoodsItem: the title, source and price are filled at
 * construction, and the product image is fetched asynchronously only when loadImage is called. The
 * buy button starts GoodsDetailActivity with the same item attached as an extra. Image failures
 * are only logged, so the ImageView keeps whatever it showed before.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.webview.GoodsDetailActivity;
import com.b5m.sejie.model.ListGoodsItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.imageloader.AsyncImageManager;
import com.b5m.sejie.utils.imageloader.ImageLoadListener;

public class GoodsRelativeLayout extends RelativeLayout {
	private Context context;
	private ListGoodsItem item;
	private ImageView goodsImageView;
	private TextView goodsDescriptTextView;
	private TextView goodsSourceTextView;
	private TextView goodsPriceTextView;
	private ImageButton goodsBuyButton;
	
	public GoodsRelativeLayout(Context context, ListGoodsItem item) {
		super(context);
		this.context = context;
		this.item = item;
		init();
		// setContent must follow init, because it writes into the TextViews that init looks up.
		setContent();
	}
	
	private void init() {
		LayoutInflater.from(context).inflate(R.layout.detail_goods_item, this, true);
		goodsImageView = (ImageView)findViewById(R.id.goods_imageView);
		goodsDescriptTextView = (TextView)findViewById(R.id.goods_descript);
		goodsSourceTextView = (TextView)findViewById(R.id.goods_source);
		goodsPriceTextView = (TextView)findViewById(R.id.goods_price);
		goodsBuyButton = (ImageButton)findViewById(R.id.goods_buy);
		goodsBuyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the constructor's context to start the activity. The item is passed under
				// the key "goods".
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods", item);
				context.startActivity(intent);
			}
		});
	}
	private void setContent() {
		goodsDescriptTextView.setText(item.title);
		goodsSourceTextView.setText(item.source);
		// The price is prefixed with the yuan sign, so a price of 99 shows as "￥99".
		goodsPriceTextView.setText(String.format("￥%s", item.price));
	}
	public void loadImage() {
		// getSourceUrl is passed without an empty check, unlike CommentItemLayout.
		new AsyncImageManager(context).getImage(item.getSourceUrl(), 0, 0,
				new ImageLoadListener() {
					@Override
					public void onImageLoad(Bitmap bitmap) {
						goodsImageView.setImageBitmap(bitmap);
					}
					@Override
					public void onError(Exception e) {
						B5MLog.error("AsyncImageManager -- Error");
					}
				});
	}
}
