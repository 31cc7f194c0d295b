/*
 * Hosts the main screen: a header with navigation, title and right buttons over either a
 * pull-to-refresh image list or a tag grid, both fed by one ImageAdapterManager. Menu picks, grid
 * taps, typed searches and results from child screens all go through onNavigationClickListener,
 * which sets view visibility and calls switchNavigation. switchNavigation changes the current
 * adapter, updates the title and sends a request. onImageProcessListener ties each request back to
 * the pull-to-refresh header and footer. The detail screen gets list state from SejieApplication
 * and returns it there, and child screens report back through resultCode 200 to 204 in
 * onActivityResult.
 */
package com.b5m.sejie.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.about.AboutActivity;
import com.b5m.sejie.activity.camera.CameraAndAlbum;
import com.b5m.sejie.activity.detail.DetailActivity;
import com.b5m.sejie.activity.setting.SettingActivity;
import com.b5m.sejie.activity.sharing.SharePhotoActivity;
import com.b5m.sejie.adapter.ImageAdapterManager;
import com.b5m.sejie.adapter.ImageBaseAdapter;
import com.b5m.sejie.adapter.ImageLayoutAdapter;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.SyncDataInterfaceHandler;
import com.b5m.sejie.api.request.ListUpdateSejieRequest;
import com.b5m.sejie.api.request.ListVersionRequest;
import com.b5m.sejie.application.SejieApplication;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.view.LeftNavigationBar;
import com.b5m.sejie.view.PopupNavigation;
import com.b5m.sejie.view.PopupSearchBar;
import com.b5m.sejie.view.PopupTopFilter;
import com.b5m.sejie.view.SearchBarView;
import com.b5m.sejie.view.UserCenterHeaderView;
import com.b5m.sejie.view.imagecell.SejieImageView;
import com.b5m.sejie.widget.PullToRefreshView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own pull-to-refresh view: a header pull reloads the current adapter from the
 * start and a footer pull asks for its next page.
 */
public class MainActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	//UI
	private RelativeLayout mainLayout;
	/**
	 * Header bar, raised to the top of its parent's drawing order each time a popup is shown from
	 * it.
	 */
	private View headerLayout;
	private ImageButton navigationButton;
	private ImageButton rightButton;
	private TextView titleTextView;
	private ImageButton topTipButton;
	private ListView listView;
    private GridView gridView;
	private PullToRefreshView pullToRefreshView;
	
	private UserCenterHeaderView userHeaderView;
	/**
	 * Built on the first back press and reused for every later one.
	 */
	private AlertDialog exitDialog;
	
	/**
	 * Holds one adapter per navigation position; its currentID is the position now shown and
	 * decides what the right button does.
	 */
	private ImageAdapterManager adapterManager;
	/**
	 * Last tag chosen from the menu or grid, handed to PopupTopFilter.show as the current
	 * selection.
	 */
	private String imageTag;
	
	private View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_btn_left:
				PopupNavigation.show(MainActivity.this,headerLayout,mainLayout,onNavigationClickListener, adapterManager.currentID);
				headerLayout.bringToFront();
				break;
			case R.id.header_btn_right:
				// On the user center the right button uploads a picture. Elsewhere it opens the
				// search bar, and onCancelSearch clears the selected state again.
				if (adapterManager.currentID == LeftNavigationBar.NAVIGATION_ID_USERCENTER){
					showAlert();
				} else {
					rightButton.setSelected(true);
					PopupSearchBar.show(MainActivity.this,headerLayout,mainLayout,onSearchViewListener);
					headerLayout.bringToFront();
				}
				break;
			case R.id.header_title_layout:
				// onNavigationClickListener makes the tip button visible only for the tags
				// position, so elsewhere the tap falls through to default and does nothing.
				if (topTipButton.getVisibility()==View.VISIBLE) {
					PopupTopFilter.show(MainActivity.this, headerLayout, mainLayout,imageTag, onTopFilterListener);
				}
			default:
				break;
			}
		}
	};
    /**
     * Created lazily by configCamera and kept, so onActivityResult can forward camera and album
     * results to it.
     */
    private CameraAndAlbum camera = null;
    private DialogInterface.OnClickListener photoSourceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The first dialog item is the camera entry, so which == 0 asks for a photo and 1 asks
            // for the album.
            camera.takePhotoOrNot(which == 0);
        }
    };
	
	private LeftNavigationBar.OnNavigationClickListener onNavigationClickListener = new LeftNavigationBar.OnNavigationClickListener() {
		
		@Override
		public void onItemClick(int position, String extra) {
			// The popup is dismissed for every position, including those that open another
			// activity.
			PopupNavigation.dismissWindow();
			switch (position) {
			case LeftNavigationBar.NAVIGATION_ID_NORMAL:
			case LeftNavigationBar.NAVIGATION_ID_EXPLORER:
			case LeftNavigationBar.NAVIGATION_ID_TAGS:
			case LeftNavigationBar.NAVIGATION_ID_SEARCH_RESULT:
				// Leaving the user center puts back the normal right button image that the user
				// center replaced with the camera one.
				if (adapterManager.currentID == LeftNavigationBar.NAVIGATION_ID_USERCENTER) {
					rightButton.setImageResource(R.drawable.btn_main_right_selector);
				}
			    // Only the explorer shows the grid. Every other position here shows the list.
			    pullToRefreshView.setVisibility((position == LeftNavigationBar.NAVIGATION_ID_EXPLORER)?View.GONE:View.VISIBLE);
                gridView.setVisibility((position == LeftNavigationBar.NAVIGATION_ID_EXPLORER)?View.VISIBLE:View.GONE);
				topTipButton.setVisibility((position == LeftNavigationBar.NAVIGATION_ID_TAGS)?View.VISIBLE:View.GONE);
				pullToRefreshView.disablePullUp = false;
				// imageTag changes only for the tags position with a non-empty extra, so the top
				// filter keeps the last tag otherwise.
				if (extra != null && extra.length()>0 && position == LeftNavigationBar.NAVIGATION_ID_TAGS) {
					imageTag = extra;
				}
				switchNavigation(position, extra);
				break;
            case LeftNavigationBar.NAVIGATION_ID_SEARCH:
            {
                // SearchActivity returns its keyword with resultCode 200, which re-enters this
                // listener as the search result position.
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivityForResult(intent, 0);
            }
                break;
			case LeftNavigationBar.NAVIGATION_ID_USERCENTER:
                String userID = UserManager.getUserID(MainActivity.this);
                // An empty user ID means not logged in. A successful login returns 201, which
                // comes back here as the user center.
                if (userID.length()>0) {
                    // The user center reuses the list with the grid and tag tip hidden, and swaps
                    // the right button to the camera image so a tap uploads instead of searching.
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    topTipButton.setVisibility(View.GONE);
                    switchNavigation(position, extra);
                    userHeaderView.updateUserInfo();
                    rightButton.setImageResource(R.drawable.btn_main_camera_selector);
                } else {
                    Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
                    startActivityForResult(intent, 0);
                }
				break;
			case LeftNavigationBar.NAVIGATION_ID_ABOUT:
				// About opens without a result, so the current position and adapter stay as they
				// are.
				Intent intent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}
	};

	private SejieImageView.OnImageItemClickListener onImageItemClickListener = new SejieImageView.OnImageItemClickListener() {
		
		@Override
		public void onItemClick(SejieImageView imageView,int position) {
            B5MLog.debug("== onItemClick == " + position);
            // The cast assumes the current adapter is an ImageLayoutAdapter, as the resultCode 204
            // branch also does.
            ImageLayoutAdapter adapter = (ImageLayoutAdapter)adapterManager.getCurrentAdapter();
            // The list request and response go to DetailActivity through SejieApplication rather
            // than the Intent; resultCode 204 copies them back into this adapter.
            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
            ((SejieApplication)getApplication()).setListResponse(adapter.getListResponse());
            ((SejieApplication)getApplication()).setListRequest(adapter.getListRequest());
            intent.putExtra("index", position);
            startActivityForResult(intent, 0);
		}
	};

    private AdapterView.OnItemClickListener onGridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position indexes straight into firstTagsList, so the grid's order must
            // match that list; the tag then opens as if picked from the menu.
            TagsItem item = ImageTagsManager.sharedInstance().firstTagsList.get(position);
            B5MLog.debug("== onItemClick == " + item.tagName);
            onNavigationClickListener.onItemClick(LeftNavigationBar.NAVIGATION_ID_TAGS, item.tagName);
        }
    };

    /**
     * This is shown only while the tip button is visible (tags position), so it switches tag without
     * touching visibility or imageTag.
     */
    private PopupTopFilter.OnTopFilterListener onTopFilterListener = new PopupTopFilter.OnTopFilterListener() {
        @Override
        public void onFilterSelect(TagsItem filterInfo) {
            B5MLog.debug("onItemClick === " + filterInfo.tagName);
            PopupTopFilter.dismissWindow();
            switchNavigation(LeftNavigationBar.NAVIGATION_ID_TAGS, filterInfo.tagName);
        }
    };
	
	private SearchBarView.OnSearchViewListener onSearchViewListener = new SearchBarView.OnSearchViewListener() {

		@Override
		public void onSearchKeyword(SearchBarView searchView, String keyword) {
			PopupSearchBar.dismissWindow();
			B5MLog.debug("onSearchKeyword === "+keyword);
			// A typed search goes through the search result position, the same path as a keyword
			// returned by SearchActivity.
			onNavigationClickListener.onItemClick(LeftNavigationBar.NAVIGATION_ID_SEARCH_RESULT, keyword);
		}
		
		@Override
		public void onCancelSearch(SearchBarView searchView) {
			rightButton.setSelected(false);
		}
	};

	private ImageBaseAdapter.OnImageProcessListener onImageProcessListener = new ImageBaseAdapter.OnImageProcessListener(){
		@Override
		public void onStart() {
			// Each request shows the header spinner while it runs.
			pullToRefreshView.startHeaderRefreshing();
		}

		@Override
		public void onFinished() {
			// Both ends are closed because one listener serves first-page and next-page requests;
			// pull-up stays disabled once the adapter reports isReadchEnd.
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			ImageBaseAdapter adapter = adapterManager.getCurrentAdapter();
			pullToRefreshView.disablePullUp = adapter.isReadchEnd();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// initViews creates adapterManager, so it must run before sendRequest.
		initViews();
		mPageViewId = "精彩色界";
		adapterManager.sendRequest(onImageProcessListener);
        // Starts a one-off version request with its own handler, apart from the image requests.
        startDataSync();
	}

	@Override
	protected void onResume() {
		// The page id comes from the current adapter and is set before super.onResume, so the base
		// class already sees the position now shown when it resumes.
		mPageViewId = adapterManager.getCurrentAdapter().getPageView();
		super.onResume();
	}
	
	private void initViews(){
		mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		headerLayout = findViewById(R.id.main_header);
		titleTextView = (TextView)findViewById(R.id.header_title);
		navigationButton = (ImageButton)headerLayout.findViewById(R.id.header_btn_left);
		rightButton = (ImageButton)headerLayout.findViewById(R.id.header_btn_right);
		navigationButton.setOnClickListener(onBtnClickListener);
		rightButton.setOnClickListener(onBtnClickListener);

		LinearLayout titleLayout = (LinearLayout)headerLayout.findViewById(R.id.header_title_layout);
		titleLayout.setOnClickListener(onBtnClickListener);
		topTipButton = (ImageButton)titleLayout.findViewById(R.id.header_down_tip);
		
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.list_pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView = (ListView)findViewById(R.id.imagelistView);
		listView.setDivider(null);
		// The header view is added before any adapter is set on the list, which ListView requires
		// on older Android versions.
		userHeaderView = new UserCenterHeaderView(this);
        userHeaderView.activateView(false);
		listView.addHeaderView(userHeaderView);
		adapterManager = new ImageAdapterManager(this, listView,userHeaderView,onImageItemClickListener);
		// The normal adapter backs the list and the explorer adapter backs the grid.
		adapterManager.getAdapterByID(LeftNavigationBar.NAVIGATION_ID_NORMAL).updateListViewAdapter(listView);

        gridView = (GridView)findViewById(R.id.gridView);
        gridView.setAdapter(adapterManager.getAdapterByID(LeftNavigationBar.NAVIGATION_ID_EXPLORER));
        gridView.setOnItemClickListener(onGridItemClickListener);
		userHeaderView.userClickInterface = new UserCenterHeaderView.UserClickInterface() {
			
			@Override
			public void settingClicked() {
				// Settings opens for result so any code it sets reaches onActivityResult.
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivityForResult(intent, 0);
			}
			
			@Override
			public void iconClicked() {
				
			}
		};
		
	}

    private void showAlert(){
        // The camera is created before the dialog can call photoSourceListener, which uses it.
        configCamera();
        new AlertDialog.Builder(this)
                .setTitle("上传图片")
                .setItems(new String[]{"相机拍照","手机相册"}, photoSourceListener)
                .show();
    }

    /**
     * Creates the helper and its callback only once; later calls keep the existing instance.
     */
    private void configCamera(){

        if (camera==null){
            camera = new CameraAndAlbum(this);
            camera.setImageDidGet(new CameraAndAlbum.ImageDidGet() {
                @Override
                public boolean isHeaderImage() {
                    return false;
                }

                @Override
                public void didGetImage(Context context, String filePath, Bitmap addImage) {
                    // A null bitmap opens nothing; otherwise the bitmap is put in the Intent for
                    // SharePhotoActivity with isfromcamera set.
                    if(addImage != null){
                        Intent shareIntent= new Intent(MainActivity.this,SharePhotoActivity.class);
                        shareIntent.putExtra("bitmap", addImage);
                        shareIntent.putExtra("isfromcamera", true);
                        startActivity(shareIntent);
                    }
                }
            });
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen is started with request code 0, so results are told apart by
		// resultCode: 200 search keyword, 201 login, 202 logout, 203 refresh, 204 detail list
		// state.
		if (resultCode == 200) {
			// A 200 result must carry an Intent with this extra, as SearchActivity's finishInput
			// sets.
			String keyword = data.getStringExtra("extra_search_keyword");
			onNavigationClickListener.onItemClick(LeftNavigationBar.NAVIGATION_ID_SEARCH_RESULT, keyword);
		} else if (resultCode == 201) {
            B5MLog.debug("Login Success !!!!!!");
            onNavigationClickListener.onItemClick(LeftNavigationBar.NAVIGATION_ID_USERCENTER, null);
        } else if (resultCode == 202) {
            B5MLog.debug("Logout Success !!!!!!");
            // Logout returns to the normal position, and because currentID is still the user
            // center the right button image is reset there.
            onNavigationClickListener.onItemClick(LeftNavigationBar.NAVIGATION_ID_NORMAL, null);
        } else if (resultCode == 203) {
            adapterManager.refresh();
            userHeaderView.updateUserInfo();
        } else if (resultCode == 204) {
            ImageLayoutAdapter adapter = (ImageLayoutAdapter)adapterManager.getCurrentAdapter();
            // Page number and results are copied back from what DetailActivity left in
            // SejieApplication, so later next-page requests continue from that page; the shared
            // copies are then cleared.
            adapter.getListRequest().setPageNo(((SejieApplication)getApplication()).getListRequest().getPageNo());
            adapter.getListResponse().resetResult(((SejieApplication)getApplication()).getListResponse().getResult());
            adapter.setListData(adapter.getListResponse().getResult());
            adapter.notifyDataSetChanged();
            ((SejieApplication)getApplication()).setListRequest(null);
            ((SejieApplication)getApplication()).setListResponse(null);
        } else if (camera != null){
            // Any other code, including the platform's RESULT_OK (-1) and RESULT_CANCELED (0),
            // goes to the camera helper once it exists.
            camera.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	private void switchNavigation(int position,String extra){
		// Skips the reload only when both the current and the requested position are normal. For
		// example, going from normal to tags fails the first test but passes the second, so the
		// adapter changes. Every other pair reloads, including tags to tags with a new tag.
		if (adapterManager.currentID != LeftNavigationBar.NAVIGATION_ID_NORMAL || adapterManager.currentID != position) {
			adapterManager.changeTo(position,extra);
			adapterManager.setTitle(titleTextView);
			adapterManager.sendRequest(onImageProcessListener);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up asks the current adapter for its next page.
		adapterManager.sendNextPage();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Existing data is cleared before the first-page request is sent again.
		adapterManager.getCurrentAdapter().clearData();
		adapterManager.sendRequest(onImageProcessListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back always shows the exit prompt and reports the key as handled, so back never just
		// finishes this activity; other keys return false.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (exitDialog ==null) {
				exitDialog = new AlertDialog.Builder(this)
				.setTitle("确定要退出色界吗？")
				.setIcon(android.R.drawable.ic_menu_help)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog,int which){
						// Confirming kills the whole process rather than finishing the activity.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
		            }

			}).setNegativeButton("取消", null).create();
			}
			exitDialog.show();
			result = true;
		}
		return result;
	}
	
	/**
	 * Created with the activity; endTimer cancels it and startTimer builds a new one if it is
	 * null.
	 */
	private Timer updateTimer = new Timer();
	
	/**
	 * delay is in minutes: the first run comes after delay*60*1000 ms and repeats at that period,
	 * so delay 5 gives 300000 ms. Each run starts a new update request with the given handler.
	 */
	private void startTimer(final int delay,final B5MHandler handler) {
		
		if (updateTimer==null) {
			updateTimer = new Timer();
		}
		updateTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				B5MTask task = new B5MTask(new ListUpdateSejieRequest(), handler);
				task.start();
			}
		}, delay*60*1000,delay*60*1000);
	}
	
	/**
	 * The field is set to null because a cancelled Timer cannot schedule again, so a later
	 * startTimer must build a fresh one.
	 */
	private void endTimer(){
		if (updateTimer!=null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		
	}
	
	@Override
	public void onDestroy(){
		// The timer is stopped first so no further update requests are scheduled once the activity
		// is destroyed.
		endTimer();
		super.onDestroy();
	}

    private void startDataSync() {
        B5MTask task = new B5MTask(new ListVersionRequest(),new SyncDataInterfaceHandler(this, false));
        task.start();
    }
}
