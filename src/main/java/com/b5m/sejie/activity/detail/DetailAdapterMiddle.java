/*
 * Shows a ListSejieItem's goods as a swipeable pager with a PageControl indicator. setGoodsItems
 * stores the list and rebuilds everything. The page count is set to the list size, a new
 * DetailGoodsPagerAdapter is attached, the pager moves to page 0 and that page's image is loaded.
 * After that, each selected page loads its own image and moves the indicator.
 */
package com.b5m.sejie.activity.detail;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.b5m.sejie.R;
import com.b5m.sejie.adapter.DetailGoodsPagerAdapter;
import com.b5m.sejie.model.ListGoodsItem;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.widget.CustomViewPager;
import com.b5m.sejie.widget.PageControl;

import java.util.ArrayList;

public class DetailAdapterMiddle extends DetailAdapterBase {

    private ArrayList<ListGoodsItem> goodsItems = null ;// 商品列表
    private  CustomViewPager viewPager = null;
    private PageControl pageControl = null; // pagecontroller

    public DetailAdapterMiddle(Activity activity,View view, ListSejieItem item) {
        super(activity,view,item);
        viewPager = (CustomViewPager) getView().findViewById(R.id.viewpager);
        pageControl = (PageControl) getView().findViewById(R.id.goods_pageControl);
    }

    public ArrayList<ListGoodsItem> getGoodsItems() {
        return goodsItems;
    }

    public void setGoodsItems(ArrayList<ListGoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
        didSetContents();
    }

    private void didSetContents() {
        // goodsItems must not be null; its size becomes the indicator's page count.
        pageControl.setPages(goodsItems.size());
        viewPager.setAdapter(new DetailGoodsPagerAdapter(getActivity(), goodsItems));
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(0);
        // The starting page's image is requested here; later pages get theirs from onPageSelected.
        DetailGoodsPagerAdapter pagerAdapter = (DetailGoodsPagerAdapter)(viewPager.getAdapter());
        pagerAdapter.loadImageAt(0);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Images are loaded one page at a time as pages are selected, not all at once.
            DetailGoodsPagerAdapter pagerAdapter = (DetailGoodsPagerAdapter) (viewPager.getAdapter());
            pagerAdapter.loadImageAt(page);
            pageControl.setPosition(page);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
}
