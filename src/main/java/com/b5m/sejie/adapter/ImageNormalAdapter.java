/*
 * Pages through the main image feed, using a ListSejieRequest set to page one at construction.
 * sendRequest starts a background task whose reply returns through the inherited handler.
 * getResponse keeps the first page's response, appends later pages to it, and rebuilds the cell
 * layout from the combined result. Unlike the search and explore adapters, it sets no query and
 * clears nothing before a first-page request.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.os.Message;
import android.widget.ListView;

import com.b5m.sejie.R;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListSejieRequest;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.view.imagecell.SejieImageView;

public class ImageNormalAdapter extends ImageLayoutAdapter {

    public ImageNormalAdapter(Context context, ListView listView,
            SejieImageView.OnImageItemClickListener onImageItemClickListener) {
        super(context, listView, onImageItemClickListener);
        listRequest = new ListSejieRequest();
        listRequest.firstPage();
    }

    @Override
    public String getPageView() {
        return "精彩色界";
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.title_sejie);
    }

    @Override
    public void sendRequest() {
        super.sendRequest();

        // onStart is signalled only for first-page loads, so getNextPage never triggers it.
        if (onImageProcessListener != null && listRequest.isFirstPage()) {
            onImageProcessListener.onStart();
        }

        B5MTask task = new B5MTask(listRequest, mHandler);
        task.start();
    }

    @Override
    public void getResponse(Message msg) {
        // On a later page, listResponse must already hold a first-page reply, since addResult is
        // called on it.
        ListSejieResponse response = (ListSejieResponse) msg.obj;

        if (listRequest.isFirstPage()) {
            listResponse = response;
        } else {
            listResponse.addResult(response);
        }

        setListData(listResponse.getResult());
        notifyDataSetChanged();
    }

}
