/*
 * Shows the signed-in user's record history, one row per record, paging through a
 * ListUserRecordRequest that carries the id from UserManager. Replies come back through the
 * inherited handler. getResponse keeps page one's response, appends later pages, then points
 * listData at the combined result.
 */
package com.b5m.sejie.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.b5m.sejie.R;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListUserRecordRequest;
import com.b5m.sejie.api.response.ListUserRecordResponse;
import com.b5m.sejie.model.UserRecordItem;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.view.UserRecordBaseView;
import com.b5m.sejie.view.UserRecordCellView;
import com.b5m.sejie.view.UserRecordStartView;

import java.util.List;

/**
 * User record list that ends with a start record. That record also tells isReadchEnd
 * the last page is loaded.
 */
public class UserCenterAdapter extends ImageBaseAdapter {

    public List<UserRecordItem> listData;

    protected ListUserRecordResponse listResponse;
    protected ListUserRecordRequest listRequest;
    /**
     * A single view shared by every start record; it is rebound on each use rather than taken from
     * convertView.
     */
    private UserRecordStartView startView;

    public UserCenterAdapter(Context context, ListView listView) {
        super(context, listView);

        startView = new UserRecordStartView(context, UserRecordItem.ACTION_START);

        listRequest = new ListUserRecordRequest();
        listRequest.firstPage();
    }

    @Override
    public String getPageView() {
        return "我的色界";
    }

    @Override
    public String getTitle() {
        return context.getResources().getString(R.string.title_mysejie);
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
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
        UserRecordItem item = listData.get(position);

        // A start record always gets the shared startView; a recycled view whose actionId is the
        // start action is not reused for other records, so startView is never rebound as an
        // ordinary record.
        if (item.actionId == UserRecordItem.ACTION_START) {
            startView.updateCell(item);
            convertView = startView;
        } else {
            UserRecordBaseView userRecordView = (UserRecordBaseView) convertView;
            if (userRecordView == null
                    || userRecordView.actionId == UserRecordItem.ACTION_START) {
                userRecordView = new UserRecordCellView(context, item.actionId);
                convertView = userRecordView;
            }

            userRecordView.updateCell(item);
        }
        return convertView;
    }

    public void sendRequest() {
        super.sendRequest();
        // The user id is read again on every send, so a change of signed-in user takes effect from
        // the next request.
        listRequest.userId = UserManager.getUserID(context);
        B5MTask task = new B5MTask(listRequest, mHandler);
        task.start();
    }

    @Override
    public void getResponse(Message msg) {
        ListUserRecordResponse response = (ListUserRecordResponse) msg.obj;

        if (listRequest.isFirstPage()) {
            listResponse = response;
        } else {
            listResponse.addResult(response);
        }

        // getCount and getView follow this list from here on.
        listData = listResponse.getResult();
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        listRequest.firstPage();
    }

    public void getNextPage() {
        listRequest.nextPage();
        sendRequest();
    }

    @Override
    public boolean isReadchEnd() {
        if (listData == null) {
            return false;
        }

        // The last record decides: three records ending in a start record report true, and an
        // empty or null list reports false.
        int count = listData.size();
        return count > 0
                && listData.get(count - 1).actionId == UserRecordItem.ACTION_START;
    }

}
