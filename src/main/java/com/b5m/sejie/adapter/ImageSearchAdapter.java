/*
 * Pages through keyword search results. On every send, query is copied into the ListSearchRequest
 * keyword. Replies return through the inherited handler to getResponse, which replaces the stored
 * response for page one and appends for later pages, then rebuilds the cells.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.os.Message;
import android.widget.ListView;

import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListSearchRequest;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.view.imagecell.SejieImageView;

public class ImageSearchAdapter extends ImageLayoutAdapter {

    public ImageSearchAdapter(Context context, ListView listView,
            SejieImageView.OnImageItemClickListener onImageItemClickListener) {
        super(context, listView, onImageItemClickListener);
        listRequest = new ListSearchRequest();
        listRequest.firstPage();
    }

    @Override
    public String getPageView() {
        return "搜色界主页";
    }

    @Override
    public String getTitle() {
        return "搜 •" + " " + query;
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        // Every first-page request clears, even an empty list; clearData resets the page to first
        // and refreshes the view.
        if (listRequest.isFirstPage()) {
            clearData();
        }

        ((ListSearchRequest) listRequest).keyword = query;

        if (onImageProcessListener != null && listRequest.isFirstPage()) {
            onImageProcessListener.onStart();
        }
        B5MTask task = new B5MTask(listRequest, mHandler);
        task.start();
    }

    @Override
    public void getResponse(Message msg) {
        ListSejieResponse response = (ListSejieResponse) msg.obj;

        // On later pages listResponse must already hold a first-page reply, because addResult is
        // called on it.
        if (listRequest.isFirstPage()) {
            listResponse = response;
        } else {
            listResponse.addResult(response);
        }

        setListData(listResponse.getResult());
        notifyDataSetChanged();
    }

}
