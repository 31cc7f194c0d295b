/*
 * A search bar with text entry, voice input and an autofill suggestion list. Typing goes through
 * the text watcher, which debounces: it cancels any pending timer and request and schedules a new
 * autofill request 500 ms later. A successful response fills the adapter and shows the list, or
 * hides it when empty. Searches start from the keyboard's search action, a tapped suggestion or
 * recognized speech, and each goes through startSearch to the listener. parentLayout is set only
 * by the view-group constructor, and showAutofillList needs it.
 */
package com.b5m.sejie.view;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.sejie.R;
import com.b5m.sejie.adapter.AutofillListAdapter;
import com.b5m.sejie.api.B5MHandler;
import com.b5m.sejie.api.B5MTask;
import com.b5m.sejie.api.request.AutoFillRequest;
import com.b5m.sejie.api.response.AutoFillResponse;
import com.b5m.sejie.model.AutoFillRecord;
import com.b5m.sejie.utils.B5MLog;
import com.b5m.sejie.utils.B5MToastUtil;
import com.b5m.sejie.utils.DisplayUtils;
import com.b5m.sejie.utils.InputMethodUtils;
import com.b5m.sejie.utils.openapi.IFlyMSCUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchBarView extends RelativeLayout {
	private EditText searchEdit = null;
	private ListView autofillListView = null;
	/**
	 * Last trimmed text seen; compared ignoring case, so edits that only change case or
	 * surrounding spaces send no request.
	 */
	private String inputText = "";

	/**
	 * Set only by the SearchBarView(Context, RelativeLayout) constructor; the other two
	 * constructors leave it null.
	 */
	private RelativeLayout parentLayout = null;
	
	/**
	 * The pending debounce timer and the running request are kept so a newer keystroke or an
	 * emptied field can cancel them.
	 */
	private Timer autoFillTimer = null;
	private B5MTask autoFillTask = null;
	private AutofillListAdapter listAdapter = null;
	
	private OnSearchViewListener onSearchViewListener;
	
	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchBarView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public SearchBarView(Context context, RelativeLayout viewGroup){
		super(context);
		parentLayout = viewGroup;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.search_bar, this, true);

		ImageButton voiceBtn = (ImageButton)findViewById(R.id.search_btn_voice);
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the keyboard before the speech dialog opens.
				activateSearch(false);
				IFlyMSCUtils.instance().showIsrDialog(getContext(), onMSCRecognizeListener);
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_bar_edit);
		searchEdit.addTextChangedListener(inputTextWatcher);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = getInputText();
					// An empty field starts no search and shows an error toast instead.
					if (text != null && text.length() > 0) {
						startSearch(text);
					} else {
						B5MToastUtil.showToast(getContext(),"请输入关键字", 500, B5MToastUtil.TOAST_TYPE_ERROR);
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		autofillListView = (ListView) findViewById(R.id.autofill_listview);
		autofillListView.setCacheColorHint(getContext().getResources().getColor(R.color.transparent));
		listAdapter = new AutofillListAdapter(getContext());
		autofillListView.setAdapter(listAdapter);
		autofillListView.setOnItemClickListener(onListItemClickListener);
	}

	public String getInputText() {
		return searchEdit.getText().toString();
	}

	public void activateSearch(boolean active) {
		if (active) {
			searchEdit.requestFocus();
			InputMethodUtils.showInputKeyboard(getContext(), searchEdit);
		} else {
			searchEdit.clearFocus();
			InputMethodUtils.hideInputKeyboard(getContext(), searchEdit);
		}
	}

	/**
	 * Moves the suggestion list out of this bar into parentLayout, filling it below an 88 dip top
	 * margin; hiding removes it from the parent without putting it back here.
	 */
	public void showAutofillList(boolean show) {
		if (show) {
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			lp.setMargins(0, DisplayUtils.getIntDip(88), 0, 0);
			// moved out of this bar, its parent since inflation
			removeView(autofillListView);
			parentLayout.addView(autofillListView, lp);
		} else {
			parentLayout.removeView(autofillListView);
		}
	}

	
	private void startSearch(String keyword) {
		// With no listener set, nothing happens, not even the text update.
		if(onSearchViewListener != null) {
			// Writing the keyword into the field also fires the text watcher, so a suggestion or
			// spoken phrase that differs from the current text sends a new autofill request.
			searchEdit.setText(keyword);
			onSearchViewListener.onSearchKeyword(this, keyword);
		}
	}
	
	/**
	 * Each call cancels the previous timer and request, so typing "a", "ab", "abc" less than 500
	 * ms apart sends a single request, for "abc".
	 */
	private void getAutofillData(String text) {
		if (autoFillTimer != null) {
			autoFillTimer.cancel();
		}
		
		if (autoFillTask != null) {
			autoFillTask.cancel();
		}
		
		final String keyword = text;
		autoFillTimer = new Timer();
		autoFillTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread; the result comes back through
				// autoFillHandler.
				AutoFillRequest autoRequest = new AutoFillRequest(keyword, 10L);
				autoFillTask = new B5MTask(autoRequest, autoFillHandler);
				autoFillTask.start();
			}
		}, 500);
	}

	private TextWatcher inputTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For example, changing "Shoes" to "shoes " trims to an equal string, ignoring case,
			// and triggers nothing.
			if (!inputText.equalsIgnoreCase(s.toString().trim())) {
				inputText = s.toString().trim();
				B5MLog.debug("onTextChanged = " + s);
				if (!inputText.equals("")) {
					getAutofillData(inputText);
				}
				else {
					// Emptying the field cancels pending work and hides the list rather than
					// requesting suggestions for nothing.
					if (autoFillTimer != null) {
						autoFillTimer.cancel();
					}
					if (autoFillTask != null) {
						autoFillTask.cancel();
					}
					autofillListView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			searchEdit.clearFocus();
			InputMethodUtils.hideInputKeyboard(getContext(), searchEdit);
			
			final int pos = position;
			// The search starts 100 ms after the keyboard is asked to hide, and the record is read
			// from the adapter by position only then.
			searchEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					AutoFillRecord data = (AutoFillRecord)listAdapter.getItem(pos);
					startSearch(data.name);
				}
			}, 100);
		}
	};

	private B5MHandler autoFillHandler = new B5MHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Only OK is handled as a result. Other codes leave the list as it was.
			if (msg.what == B5MHandler.OK) {
				AutoFillResponse response = (AutoFillResponse) msg.obj;
				List<AutoFillRecord> lstRecords = response.getAutoFillRecords();
				listAdapter.setDataList(lstRecords);
				listAdapter.setIsHistory(false);
				listAdapter.notifyDataSetChanged();

				// An empty result hides the list instead of showing it with no rows.
				int visible = lstRecords.size() > 0 ? View.VISIBLE : View.GONE;
				autofillListView.setVisibility(visible);
			}

			super.handleMessage(msg);
		}
	};
	
	private IFlyMSCUtils.OnMSCRecognizeListener onMSCRecognizeListener = new IFlyMSCUtils.OnMSCRecognizeListener() {
		@Override
		public void onRecognized(String text) {
			// Empty recognition results are ignored; any other text is searched after a 300 ms
			// delay.
			if (text.length() > 0) {
				final String keyword = text;
				searchEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						startSearch(keyword);
					}
				}, 300);
			}
		}
		
		@Override
		public void onCancel() {
		}
	};

	public interface OnSearchViewListener{
		public void onSearchKeyword(SearchBarView searchBar, String text);
		public void onCancelSearch(SearchBarView searchBar);
	}

	/**
	 * PopupSearchBar reads this on dismissal to report the cancelled search.
	 */
	public OnSearchViewListener getOnSearchViewListener() {
		return onSearchViewListener;
	}

	public void setOnSearchViewListener(
			OnSearchViewListener onSearchViewListener) {
		this.onSearchViewListener = onSearchViewListener;
	}
}
