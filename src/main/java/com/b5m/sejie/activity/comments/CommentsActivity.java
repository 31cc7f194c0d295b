/*
 * Shows a document's full comment list in a pull-to-refresh list, starting from the
 * ListCommentsResponse passed in the Intent and fetching more pages from the server. A header pull
 * reloads the first page and a footer pull asks for the next one. Both reuse one B5MTask built
 * around the single commentRequest, and both deliver to commentsHandler. The handler replaces or
 * appends into the same response object that the adapter shows. isHeadRefresh is the shared flag
 * telling the handler which pull happened, and footer pull-up is disabled whenever the response
 * reports its end.
 */
package com.b5m.sejie.activity.comments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.BaseActivity;
import com.b5m.sejie.adapter.ListCommentsAdapter;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.ListCommentRequest;
import com.b5m.sejie.api.response.ListCommentsResponse;
import com.b5m.sejie.widget.PullToRefreshView;

public class CommentsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView = null;
    private ListCommentsAdapter commentsAdapter = null;
    private ImageButton backButton = null;
    /**
     * The adapter renders this same object, so the handler changes it in place and
     * notifyDataSetChanged is enough to redraw.
     */
    private ListCommentsResponse response;
    private PullToRefreshView pullToRefreshView= null;
    /**
     * Created on the first refresh of either kind and reused for every later one.
     */
    private B5MTask loadTask = null;
    /**
     * Set just before each start so the handler knows whether to replace the list or append to it.
     */
    private boolean isHeadRefresh = false;

    /**
     * configData fills in docid and page size; firstPage or nextPage then moves its page before
     * each start.
     */
    private ListCommentRequest commentRequest = new ListCommentRequest();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comments);

        configSubView();
        // Must follow configSubView, since it sets pullToRefreshView.disablePullUp and attaches
        // the adapter to listView.
        configData();
    }

    private void configSubView() {
        pullToRefreshView = (PullToRefreshView)findViewById(R.id.comments_pull_refresh_view);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        listView = (ListView)findViewById(R.id.comments_listView);
        listView.setDivider(null);
        backButton = (ImageButton)findViewById(R.id.header_btn_left);
    }

    private void configData() {
        // The "comments" and "docid" extras are the keys that DetailAdapterBottom's load-more
        // button puts.
        response = (ListCommentsResponse)getIntent().getSerializableExtra("comments");
        commentRequest.docid = (String)getIntent().getSerializableExtra("docid");
        commentRequest.setPageSize(20);

        // If the passed-in response is already at its end, footer pull is off from the start.
        pullToRefreshView.disablePullUp = response.isReachTheEnd();
        commentsAdapter = new ListCommentsAdapter(this);
        commentsAdapter.setResponseBase(response);
        listView.setAdapter(commentsAdapter);
        commentsAdapter.notifyDataSetChanged();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backEvent();
            }
        });
    }

    @Override
    public void backEvent() {
        // A load is cancelled only if one has been created; otherwise the screen just finishes.
        if (loadTask != null) {
            loadTask.cancel();
        }
        finish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loadTask ==null) {
            loadTask = new B5MTask(commentRequest, commentsHandler);
        }

        isHeadRefresh = true;
        // The header refresh does not check isReachTheEnd, so it always resets to the first page.
        commentRequest.firstPage();
        loadTask.start();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pulls are ignored once the end is reached.
        if (!response.isReachTheEnd()) {
            isHeadRefresh = false;
            if (loadTask == null) {
                loadTask = new B5MTask(commentRequest, commentsHandler);
            }
            commentRequest.nextPage();
            loadTask.start();
        }
    }

    private B5MHandler commentsHandler = new B5MHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // OK means success. Any other code only ends the refresh indicators below.
            if (msg.what == B5MHandler.OK) {
                // The first page replaces the list: it is emptied, then filled. A footer result is
                // appended to the existing items.
                if (isHeadRefresh) {
                    response.emptyResult();
                    response.addResult((ListCommentsResponse) msg.obj);
                }
                else {
                    response.addResult((ListCommentsResponse)msg.obj);
                }
                commentsAdapter.notifyDataSetChanged();
                // Re-evaluated after every successful page, so a reload can turn footer pull back
                // on.
                pullToRefreshView.disablePullUp = response.isReachTheEnd();
            }
            // Both completions run on every result, whichever indicator was active.
            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();
            super.handleMessage(msg);
        }
    };
}
