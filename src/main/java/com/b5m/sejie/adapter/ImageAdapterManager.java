package com.b5m.sejie.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.view.LeftNavigationBar;
import com.b5m.sejie.view.UserCenterHeaderView;
import com.b5m.sejie.view.imagecell.SejieImageView;
import com.google.analytics.tracking.android.EasyTracker;

/**
 *	manage listview adapter for listview.
 *	
 */

public class ImageAdapterManager {
	private ImageExplorerAdapter explorerAdapter;
	private ImageNormalAdapter normalAdapter;
	private ImageExplorerTwoAdapter explorerTwoAdapter;
	private ImageSearchAdapter searchAdapter;
	private UserCenterAdapter userCenterAdapter;
	private UserCenterHeaderView headerView;
	private ListView listView;
	public int currentID;
	public ImageAdapterManager(Context context, ListView listView, UserCenterHeaderView headerView, SejieImageView.OnImageItemClickListener listener){
		this.listView = listView;
		this.headerView = headerView;
		// The explorer adapter gets no list view or click listener, unlike the others.
		explorerAdapter = new ImageExplorerAdapter(context, null);
		normalAdapter = new ImageNormalAdapter(context, listView, listener);
		explorerTwoAdapter = new ImageExplorerTwoAdapter(context, listView, listener);
		searchAdapter = new ImageSearchAdapter(context, listView, listener);
		userCenterAdapter = new UserCenterAdapter(context, listView);
		// Starts on the normal adapter.
		currentID = LeftNavigationBar.NAVIGATION_ID_NORMAL;
	}
	
	public ImageBaseAdapter getCurrentAdapter(){
		return getAdapterByID(currentID);
	}
	
	// ids: the navigation ids normal, explorer, tags (explorer two), search result, user center
	public ImageBaseAdapter getAdapterByID(int id){
		// Any other id returns null, and every caller dereferences the result, so currentID must
		// stay one of these five.
		ImageBaseAdapter adapter = null;
		switch (id) {
		case LeftNavigationBar.NAVIGATION_ID_NORMAL:
			adapter = normalAdapter;
			break;
		case LeftNavigationBar.NAVIGATION_ID_EXPLORER:
			adapter = explorerAdapter;
			break;
		case LeftNavigationBar.NAVIGATION_ID_TAGS:
			adapter = explorerTwoAdapter;
			break;
		case LeftNavigationBar.NAVIGATION_ID_SEARCH_RESULT:
			adapter = searchAdapter;
			break;
		case LeftNavigationBar.NAVIGATION_ID_USERCENTER:
			adapter = userCenterAdapter;
			break;
		default:

			break;
		}
		return adapter;
	}
	
	public void refresh(){
		ImageBaseAdapter adapter = getAdapterByID(currentID);
		adapter.sendRequest();
	}
	
	public void sendNextPage(){
		// The user center pages through its own adapter. Explorer has no next page. Normal, tags
		// and search result are cast to ImageLayoutAdapter, so those adapters must extend it.
		if(currentID == LeftNavigationBar.NAVIGATION_ID_USERCENTER){
			UserCenterAdapter adapter = (UserCenterAdapter)getAdapterByID(currentID);
			adapter.getNextPage();
		}else{
			if(currentID != LeftNavigationBar.NAVIGATION_ID_EXPLORER){
				ImageLayoutAdapter adapter = (ImageLayoutAdapter)getAdapterByID(currentID);
				adapter.getNextPage();
			}
		}
	}
	
	public void sendRequest(ImageBaseAdapter.OnImageProcessListener listener){
		ImageBaseAdapter adapter = getAdapterByID(currentID);
		adapter.setOnImageProcessListener(listener);
		adapter.sendRequest();
	}
	public void changeTo(int id, String query){
		// The page view is tracked only on an actual switch, and only when the page name is
		// non-empty.
		if(currentID != id){
			currentID = id;
			String pageName = getAdapterByID(currentID).getPageView();
			if(pageName.length() > 0){
			   	EasyTracker.getTracker().sendView(pageName);
			}
		}
		ImageBaseAdapter adapter = getAdapterByID(currentID);
		
		// The parameter is applied even when the id is unchanged. Rebinding and clearing the list
		// are skipped for explorer.
		adapter.setQuery(query);
		if(currentID != LeftNavigationBar.NAVIGATION_ID_EXPLORER){
			adapter.updateListViewAdapter(listView);
			adapter.clearData();
		}
		
		// The header is active only for the user center.
		headerView.activateView(currentID == LeftNavigationBar.NAVIGATION_ID_USERCENTER);
	}
	
	public void setTitle(TextView title){
		title.setText(getAdapterByID(currentID).getTitle());
	}
}
