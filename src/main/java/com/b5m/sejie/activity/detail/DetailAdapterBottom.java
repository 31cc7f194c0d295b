/*
 * Fills a LinearLayout inside the given view with one CommentItemLayout per comment in a
 * ListCommentsResponse. If the server has more, it also adds a "loadmore" button that opens
 * CommentsActivity with the response and docid. setCommentsResponse is the entry point: it adds a
 * row for each item, then the button. addComment either builds a first response or puts the new
 * comment at the front of the data and at child index 1 of the layout.
 */
package com.b5m.sejie.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.comments.CommentsActivity;
import com.b5m.sejie.api.response.ListCommentsResponse;
import com.b5m.sejie.model.ListCommentItem;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.view.CommentItemLayout;

public class DetailAdapterBottom extends DetailAdapterBase {

    private LinearLayout linearLayout= null;
    private ListCommentsResponse commentsResponse = null;
    /**
     * Sent to CommentsActivity as the "docid" extra; it stays empty unless a caller assigns it.
     */
    public String docid = "";

    public DetailAdapterBottom(Activity activity,View view,ListSejieItem item) {
      super(activity,view,item);
        // Rows are added directly as children of this layout, not through an adapter.
        linearLayout = (LinearLayout)getView().findViewById(R.id.comments_listView);
    }

    public ListCommentsResponse getCommentsResponse() {
        return commentsResponse;
    }

    public void setCommentsResponse(ListCommentsResponse commentsResponse) {
        this.commentsResponse = commentsResponse;
        // Rows and the button are appended after whatever children the layout already has; nothing
        // is removed first.
        didSetContents();
        addLoadMoreButton();
    }

    private void addSubview(ListCommentItem listCommentItem) {
        CommentItemLayout view = new CommentItemLayout(getView().getContext(), listCommentItem);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(view, params);
    }

    private void addSubview(int index,ListCommentItem listCommentItem) {
        CommentItemLayout view = new CommentItemLayout(getView().getContext(), listCommentItem);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inserts at the given child position, shifting that child and later ones down.
        linearLayout.addView(view,index,params);
    }

    private void didSetContents() {
        // Goes through getArrayCount items in order; an empty response adds no rows.
        for (int i =0 ; i<commentsResponse.getArrayCount(); i++) {
            ListCommentItem item = commentsResponse.get(i);
            addSubview(item);
        }
    }

    private void test() {
        for (int i=0;i<10; i++ ) {
            commentsResponse.addItem(new ListCommentItem());
            addSubview(new ListCommentItem());
        }
    }

    /**
     * The first comment creates a response and goes through setCommentsResponse. Later comments go
     * to the front of the data but are inserted at child index 1, which leaves the view at index 0
     * in place.
     */
    public void addComment(ListCommentItem item) {
        if (getCommentsResponse() == null ) {
            ListCommentsResponse response  = new ListCommentsResponse();
            response.addItem(item);
            setCommentsResponse(response);
        }
        else {
            getCommentsResponse().addItem(0,item);
            addSubview(1,item);
        }
    }

    private void addLoadMoreButton() {
        // When more comments remain, the button becomes the last child after the rows. It is 100
        // pixels high with 6-pixel top and bottom margins.
        if (!commentsResponse.isReachTheEnd()) {
           Button button =  new Button(getActivity());
            button.setText("loadmore");
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,100);
            params.bottomMargin = 6;
            params.topMargin = 6;
            linearLayout.addView(button,params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CommentsActivity.class);
                    // CommentsActivity reads these back under the same keys and shows the whole
                    // response before paging further.
                    intent.putExtra("comments", commentsResponse);
                    intent.putExtra("docid", docid);
                    getActivity().startActivity(intent);
                }
            });
        }
    }

}
