/*
 * Full-screen search page that MainActivity starts for result. A keyword from the bar's own search
 * action, or from the right button, goes through finishInput. finishInput returns it with
 * resultCode 200 in the extra_search_keyword extra, and MainActivity turns it into a search result
 * page. The left button deactivates the bar and finishes without setting a result.
 */
package com.b5m.sejie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.b5m.sejie.R;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.view.SearchBarView;

public class SearchActivity extends BaseActivity {

    private SearchBarView searchBar;

    private View.OnClickListener onBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_btn_left:
                    searchBar.activateSearch(false);
                    finish();
                    break;
                case R.id.header_btn_right:
                {
                    String keyword = searchBar.getInputText();
                    // A null or empty input shows an error toast and keeps the page open; the case
                    // then falls through to default, which does nothing.
                    if (keyword != null && keyword.length()>0){
                        finishInput(keyword);
                    } else {
                        B5MToastUtil.showToast(SearchActivity.this, "请输入关键字", 500, B5MToastUtil.TOAST_TYPE_ERROR);
                    }
                }
                default:
                    break;
            }
        }
    };

    private SearchBarView.OnSearchViewListener onSearchViewListener = new SearchBarView.OnSearchViewListener() {
        @Override
        public void onSearchKeyword(SearchBarView searchView, String keyword) {
            finishInput(keyword);
        }

        // Cancelling inside the bar does nothing here; only the left button leaves the page.
        @Override
        public void onCancelSearch(SearchBarView searchView) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        mPageViewId = "搜色界";
    }

    private void initViews(){
        ImageButton left = (ImageButton)findViewById(R.id.header_btn_left);
        left.setOnClickListener(onBtnClickListener);
        ImageButton right = (ImageButton)findViewById(R.id.header_btn_right);
        right.setOnClickListener(onBtnClickListener);
        searchBar = (SearchBarView)findViewById(R.id.search_bar);
        searchBar.setOnSearchViewListener(onSearchViewListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activation waits 200 ms after every resume and is posted on the search bar's own view
        // queue.
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchBar.activateSearch(true);
            }
        }, 200);
    }

    /**
     * The result is set before finish so MainActivity receives code 200 with the keyword.
     */
    private void finishInput(String keyword){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("extra_search_keyword",keyword);
        setResult(200,returnIntent);
        finish();
    }
}
