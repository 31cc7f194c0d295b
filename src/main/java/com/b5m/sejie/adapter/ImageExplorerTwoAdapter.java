/*
 * Pages through explore results for one label. The constructor sets a ListExplorerRequest to its
 * first page. sendRequest writes query into the label name and starts a background task, whose
 * reply returns through the inherited handler. getResponse then replaces the stored response on
 * page one or appends to it on later pages, and rebuilds the cell layout from the combined result.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.os.Message;
import android.widget.ListView;

import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListExplorerRequest;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.view.imagecell.SejieImageView;

public class ImageExplorerTwoAdapter extends ImageLayoutAdapter {

    public ImageExplorerTwoAdapter(Context context, ListView listView,
            SejieImageView.OnImageItemClickListener onImageItemClickListener) {
        super(context, listView, onImageItemClickListener);
        listRequest = new ListExplorerRequest();
        listRequest.firstPage();
    }

    @Override
    public String getPageView() {
        return "发现色界";
    }

    @Override
    public String getTitle() {
        return "发现 • " + query;
    }

    @Override
    public void sendRequest() {
        super.sendRequest();
        // Clears only when restarting at page one with data already shown; clearData resets the
        // page, empties listData and refreshes the view before the new request goes out.
        if (listRequest.isFirstPage() && listData.size() > 0) {
            clearData();
        }

        ((ListExplorerRequest) listRequest).labelname = query;

        // onStart fires for first-page loads only, so paging further through getNextPage does not
        // signal a start.
        if (onImageProcessListener != null && listRequest.isFirstPage()) {
            onImageProcessListener.onStart();
        }

        B5MTask task = new B5MTask(listRequest, mHandler);
        task.start();
    }

    @Override
    public void getResponse(Message msg) {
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
