/*
 * Turns each ListGoodsItem into a GoodsRelativeLayout page, starts its image load and opens
 * GoodsDetailActivity for that item when the page is tapped.
 */
package com.b5m.sejie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.b5m.sejie.activity.webview.GoodsDetailActivity;
import com.b5m.sejie.model.ListGoodsItem;
import com.b5m.sejie.view.GoodsRelativeLayout;

import java.util.ArrayList;

public class DetailGoodsPagerAdapter extends BasePageAdapter<ListGoodsItem> {

	public DetailGoodsPagerAdapter(Activity activity,ArrayList<ListGoodsItem> items){
		super(activity, items);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GoodsRelativeLayout goodsItem = null;
		try {
			// Final so the click listener can send this item.
			final ListGoodsItem item = this.getContentItems().get(position);
			goodsItem = new GoodsRelativeLayout(this.getActivity(), item);
			goodsItem.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), GoodsDetailActivity.class);
					// Stored under "goods", the key GoodsDetailActivity reads with
					// getSerializableExtra.
					i.putExtra("goods", item);
                    getActivity().startActivity(i);
				}
			});
			goodsItem.loadImage();
			container.addView(goodsItem, 0);
		} catch (Exception e) {
		}
		
		return goodsItem;
	}
}
