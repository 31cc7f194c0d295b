/*
 * Scroll listener that forwards scroll-state changes to an ImageBaseAdapter. Dragging or flinging
 * locks its image loading, and coming to rest unlocks it with the visible range as the load limit.
 * It matches the listener ImageBaseAdapter builds for itself, and setOnScrollListener can install
 * it in that one's place.
 */
package com.b5m.sejie.adapter;

import android.widget.AbsListView;

public class ListScrollListener implements AbsListView.OnScrollListener {

    protected ImageBaseAdapter adapter;

    public ListScrollListener(ImageBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // 当不滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // 加载真正可见项
            adapter.unlockloadingImageThread();
            break;
        // 当开始滚动
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // 停止加载图片
            adapter.lockLoadingImageThreadWhenScrolling();
            break;
        // 放开开始滚动
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            // 停止加载图片
            adapter.lockLoadingImageThreadWhenScrolling();
            break;
        }
    }

    /**
     * Position updates are ignored; only state changes affect loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

}
