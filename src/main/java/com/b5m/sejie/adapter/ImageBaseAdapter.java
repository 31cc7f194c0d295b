/*
 * Base list adapter for image feeds: it holds the host context and list view, an
 * AsyncListImageManager, and a Handler that passes successful network replies to getResponse.
 * Subclasses override the count, view, title and request methods; the defaults here return zero,
 * null or empty strings, so this class alone shows an empty list. updateListViewAdapter puts the
 * adapter and its scroll listener on a list view, and that listener pauses image loading while the
 * list moves and resumes it for the visible rows when it stops. After every message, mHandler
 * calls onFinished on any registered listener.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.utils.imageloader.AsyncListImageManager;

public class ImageBaseAdapter extends BaseAdapter {
    protected Context context;
    protected ListView listView;
    protected String query;
    protected AsyncListImageManager asyncListImageManager;
    protected OnImageProcessListener onImageProcessListener;

    public interface OnImageProcessListener {
        void onFinished();

        void onStart();
    }

    /**
     * Built in the constructor and replaceable through setOnScrollListener; updateListViewAdapter
     * installs whichever listener is held at the moment it is called.
     */
    private AbsListView.OnScrollListener onScrollListener;

    public ImageBaseAdapter(Context context, ListView listView) {
        super();
        this.context = context;
        this.listView = listView;
        asyncListImageManager = new AsyncListImageManager();

        onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 加载真正可见项
                        unlockloadingImageThread();
                        break;
                    // 当开始滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 停止加载图片
                        lockLoadingImageThreadWhenScrolling();
                        break;
                    // 放开开始滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 停止加载图片
                        lockLoadingImageThreadWhenScrolling();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        };
    }

    public String getPageView() {
        return "";
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTitle() {
        return "";
    }

    /**
     * Empty here; subclasses call super.sendRequest() first and then start their own request task.
     */
    public void sendRequest() {
    }

    public void getResponse(Message msg) {

    }

    public void clearData() {

    }

    /**
     * getResponse runs only when what equals B5MHandler.OK, but onFinished runs for every message
     * whatever its what value, and super.handleMessage runs last.
     */
    protected B5MHandler mHandler = new B5MHandler(context) {
        public void handleMessage(Message msg) {
            if (msg.what == B5MHandler.OK) {
                getResponse(msg);
            }
            if (onImageProcessListener != null) {
                onImageProcessListener.onFinished();
            }
            super.handleMessage(msg);
        }
    };

    public void setOnImageProcessListener(
            OnImageProcessListener onImageProcessListener) {
        this.onImageProcessListener = onImageProcessListener;
    }

    /**
     * To use a different scroll listener, call setOnScrollListener before this method, since the
     * listener is read here.
     */
    public void updateListViewAdapter(ListView listView) {
        listView.setAdapter(this);
        listView.setOnScrollListener(getOnScrollListener());
    }

    public void lockLoadingImageThreadWhenScrolling() {
        asyncListImageManager.lock();
    }

    /**
     * The visible range is read when scrolling stops, for example rows 4 to 9, and handed to the
     * manager before unlocking, so the limit is in place when loading resumes.
     */
    public void unlockloadingImageThread() {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        asyncListImageManager.setLoadLimit(start, end);
        asyncListImageManager.unlock();
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Defaults to false; ImageLayoutAdapter and UserCenterAdapter override it.
     */
    public boolean isReadchEnd() {
        return false;
    }
}
