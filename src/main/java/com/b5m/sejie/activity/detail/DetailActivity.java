/*
 * A full-screen pager over the items in the list response held by SejieApplication, opened at the
 * "index" extra. configData must run before didSetContents, because the adapter is built from
 * sejieResponse and the pager is positioned at currentIndex. Whenever the last loaded item is
 * selected, downloadNextPage advances the shared request and appends the next page to both the
 * response and the pager adapter. On back, the grown response and the advanced request are written
 * back to the application, and currentIndex goes into the result Intent.
 */
package com.b5m.sejie.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.adapter.DetailContentPagerAdapter;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListRequestBase;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.application.SejieApplication;
import com.b5m.sejie.widget.CustomViewPager;

public class DetailActivity extends BaseActivity {

    private ImageButton backButton = null; // 返回按钮
    private ImageButton savebButton = null; // 保存按钮
    private CustomViewPager viewPager = null; // 图片pager
    private DetailContentPagerAdapter pagerAdapter = null; // 图片pager适配器
    /**
     * The application's own list response; pages fetched here are appended into it.
     */
    private ListSejieResponse sejieResponse = null; // 原结果
    /**
     * The same request object the list screen uses, so nextPage here moves that screen's paging
     * too.
     */
    private ListRequestBase<ListSejieResponse> sejieRequest = null; // 请求
    private B5MTask nextPageTask = null; // the next page's request while it runs
    /**
     * Read from the "index" extra, with 0 when it is absent.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_main);
        configSubView();
        configData();
        didSetContents();
        mPageViewId = "图片详情";
    }

    // 配置子视图
    private void configSubView() {
        backButton = (ImageButton) findViewById(R.id.header_btn_left);
        savebButton = (ImageButton) findViewById(R.id.header_btn_right);
        viewPager = (CustomViewPager) findViewById(R.id.detail_view_pager);

        backButton.setOnClickListener(buttonListener);
        savebButton.setOnClickListener(buttonListener);
    }

    // 处理数据
    private void didSetContents() {
        pagerAdapter = new DetailContentPagerAdapter(this, sejieResponse.getResult());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.getAdapter()
                .notifyDataSetChanged();
        viewPager.setOnPageChangeListener(onPageChangeListener);
        // The starting item is checked as well. Opening on the last loaded item starts a fetch at
        // once, without waiting for a swipe.
        downloadNextPage(currentIndex);
    }

    // 配置数据
    private void configData() {
        sejieResponse = ((SejieApplication)getApplication()).getListResponse();
        sejieRequest = ((SejieApplication) getApplication()).getListRequest();
        currentIndex =  getIntent().getIntExtra("index", 0);
    }

    // 返回
    @Override
    public void backEvent() {
        // Storing the response and request back lets the caller see any pages loaded on this
        // screen.
        Intent intent = new Intent();
        intent.putExtra("index", currentIndex);
        ((SejieApplication)getApplication()).setListResponse(sejieResponse);
        ((SejieApplication)getApplication()).setListRequest(sejieRequest);

        setResult(204, intent);
        finish();
    }

    // 保存事件
    private void saveAction() {
        pagerAdapter.saveImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 对按钮响应的事件监听
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matched by identity against the two header buttons; clicks from any other view do
            // nothing.
            if (v == backButton) {
                backEvent();
            }
            else if ( savebButton == v) {
                saveAction();
            }
        }
    };

    // 对viewpager滑动事件的监听
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Called on every scroll movement, not only when a page settles.
            pagerAdapter.clearFocus();
        }

        @Override
        public void onPageSelected(int currentPage) {
            // Every selection goes through the end-of-list check, so swiping onto the last loaded
            // item is what triggers paging.
            downloadNextPage(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void downloadNextPage(int currentPage) {
        // Fires only on the last loaded item, with no page loading and more to come. With 20
        // items loaded, selecting index 19 advances the shared request and fetches the next page.
        if (currentPage == pagerAdapter.getCount()-1 && nextPageTask == null && !sejieResponse.isReachTheEnd()) {
            sejieRequest.nextPage();
            nextPageTask = new B5MTask(sejieRequest, new B5MHandler() {
                @Override
                public void handleMessage(Message msg) {
                    // Cleared on every result, success or not. While it is non-null the guard
                    // above blocks a second fetch, and once cleared the next selection of the last
                    // item can start one.
                    nextPageTask = null;
                    if (msg.what == B5MHandler.OK) {
                        ListSejieResponse response = (ListSejieResponse)msg.obj;
                        // The page goes to both places: the response is what backEvent hands back,
                        // and the adapter is what the pager shows.
                        sejieResponse.addResult(response);
                        pagerAdapter.addResult(response.getResult());
                        pagerAdapter.notifyDataSetChanged();
                    }
                    super.handleMessage(msg);
                }
            });
            nextPageTask.start();
        }
    }

}
