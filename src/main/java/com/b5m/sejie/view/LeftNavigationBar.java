/*
 * Builds the side navigation panel. It has fixed buttons for the normal, explorer and search
 * sections, a voice button, an about button, the user avatar and name, and a list of tag names
 * from ImageTagsManager. Every tap becomes one call to OnNavigationClickListener, carrying one of
 * the NAVIGATION_ID constants and an optional string. The voice button instead opens a
 * speech-recognition dialog, and a non-empty result is reported later as a search result.
 * updateCurrentId only swaps button backgrounds to mark the active section. The listener must be
 * set before taps arrive.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.utils.openapi.IFlyMSCUtils;

public class LeftNavigationBar extends RelativeLayout {
	/**
	 * Ids passed to OnNavigationClickListener.onItemClick; updateCurrentId takes the same values.
	 */
	public static final int NAVIGATION_ID_NORMAL = 1;
	public static final int NAVIGATION_ID_EXPLORER = 2;
	public static final int NAVIGATION_ID_TAGS = 3;
	public static final int NAVIGATION_ID_SEARCH = 4;
	public static final int NAVIGATION_ID_SEARCH_RESULT = 5;
	public static final int NAVIGATION_ID_VOICE = 6;
	public static final int NAVIGATION_ID_USERCENTER = 7;
	public static final int NAVIGATION_ID_ABOUT = 8;
	
	public interface OnNavigationClickListener {
		/**
		 * name is null for the fixed buttons, the tapped tag's text for NAVIGATION_ID_TAGS, and
		 * the recognized speech for NAVIGATION_ID_SEARCH_RESULT.
		 */
		void onItemClick(int id, String name);
	}
	
	private View buttonNormal;
	private View buttonExplorer;
	private View buttonSearch;
	private ImageButton buttonVoice;
	private ImageButton buttonAbout;
	private ListView listView;
	private OnNavigationClickListener onNavigationClickListener;
	private OnClickListener onButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the button handler guards against a missing listener; the list and speech
			// callbacks call it without a check.
			if (onNavigationClickListener == null) {
				B5MLog.error("Init OnNavigationClickListener first....");
				return;
			}
			switch (v.getId()) {
			case R.id.navigation_normal:
				onNavigationClickListener.onItemClick(NAVIGATION_ID_NORMAL, null);
				break;
			case R.id.navigation_explorer:
				onNavigationClickListener.onItemClick(NAVIGATION_ID_EXPLORER, null);
				break;
			case R.id.navigation_search:
				onNavigationClickListener.onItemClick(NAVIGATION_ID_SEARCH, null);
				break;
			case R.id.navigation_btn_voice:
				// The voice button does not notify the listener directly. The result arrives later
				// through onMSCRecognizeListener.
				IFlyMSCUtils.instance().showIsrDialog(getContext(), onMSCRecognizeListener);
				break;
			case R.id.navigation_btn_about:
				onNavigationClickListener.onItemClick(NAVIGATION_ID_ABOUT, null);
				break;
			// The avatar and the name both open the user center.
			case R.id.navigation_btn_user_image:
			case R.id.navigation_btn_user_name:
				onNavigationClickListener.onItemClick(NAVIGATION_ID_USERCENTER, null);
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tag name is read back from the row's TextView rather than from the adapter's
			// data, so it is the text exactly as shown.
			TextView tagText = (TextView)view.findViewById(R.id.item_name);
			onNavigationClickListener.onItemClick(NAVIGATION_ID_TAGS, tagText.getText().toString());
		}
	};
	
	private IFlyMSCUtils.OnMSCRecognizeListener onMSCRecognizeListener = new IFlyMSCUtils.OnMSCRecognizeListener() {
		
		@Override
		public void onRecognized(String content) {
			// Empty recognized text is dropped, and cancelling does nothing, so the listener hears
			// only non-empty results.
			if (content.length() > 0) {
				onNavigationClickListener.onItemClick(NAVIGATION_ID_SEARCH_RESULT, content);
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};
	
	public LeftNavigationBar(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.left_navigation_bar, this, true);
		buttonNormal = findViewById(R.id.navigation_normal);
		buttonNormal.setOnClickListener(onButtonClickListener);
		buttonExplorer = findViewById(R.id.navigation_explorer);
		buttonExplorer.setOnClickListener(onButtonClickListener);
		buttonSearch = findViewById(R.id.navigation_search);
		buttonSearch.setOnClickListener(onButtonClickListener);
		buttonVoice = (ImageButton)findViewById(R.id.navigation_btn_voice);
		buttonVoice.setOnClickListener(onButtonClickListener);
		buttonAbout = (ImageButton)findViewById(R.id.navigation_btn_about);
		buttonAbout.setOnClickListener(onButtonClickListener);
		ImageButton buttonIcon = (ImageButton)findViewById(R.id.navigation_btn_user_image);
		buttonIcon.setOnClickListener(onButtonClickListener);
		TextView nameTextView = (TextView)findViewById(R.id.navigation_btn_user_name);
		nameTextView.setOnClickListener(onButtonClickListener);
		String id = UserManager.getUserID(getContext());
		// The stored user name is shown only when a user ID exists. Otherwise the name view keeps
		// its layout text.
		if (id.length() > 0) {
			nameTextView.setText(UserManager.getUserName(getContext()));
		}
		listView = (ListView)findViewById(R.id.navigation_tags_list);
		listView.setOnItemClickListener(onListItemClickListener);
		// SimpleAdapter copies the value under key "name" from each map in getTagsNameList into
		// the row's item_name TextView.
		SimpleAdapter adapter = new SimpleAdapter(
				getContext(),
				ImageTagsManager.sharedInstance().getTagsNameList(),
				R.layout.left_navigation_list_item,
				new String[] {"name"},
				new int[] {R.id.item_name});
		listView.setAdapter(adapter);
	}
	
	/**
	 * Each button gets its selected drawable only for its matching ids. For example,
	 * updateCurrentId(3) selects explorer and leaves normal and search plain. NAVIGATION_ID_SEARCH
	 * itself selects nothing, and ids 6 to 8 clear all three buttons.
	 */
	public void updateCurrentId(int id) {
		buttonNormal.setBackgroundResource(id == NAVIGATION_ID_NORMAL
				? R.drawable.navigation_normal_sel_selector
				: R.drawable.navigation_normal_selector);
		buttonExplorer.setBackgroundResource(id == NAVIGATION_ID_EXPLORER || id == NAVIGATION_ID_TAGS
				? R.drawable.navigation_explorer_sel_selector
				: R.drawable.navigation_explorer_selector);
		buttonSearch.setBackgroundResource(id == NAVIGATION_ID_SEARCH_RESULT
				? R.drawable.navigation_search_sel_selector
				: R.drawable.navigation_search_selector);
	}

	public void setOnNavigationClickListener(OnNavigationClickListener onNavigationClickListener) {
		this.onNavigationClickListener = onNavigationClickListener;
	}
	
}
