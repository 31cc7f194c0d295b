/*
 * Exercises the explorer grid and its filter popup, the header search bar with its suggestions,
 * SearchActivity's result and voice input, all through a MainActivity started from the splash.
 * Each test calls startMain, drives clicks and text input, and waits with awaitResults.
 * awaitResults moves the looper clock and returns the list response once the title matches and a
 * new first page is shown. The popups are static fields of the app, so a null field means that
 * popup is closed.
 */
package com.b5m.sejie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.activity.SearchActivity;
import com.b5m.sejie.activity.SplashActivity;
import com.b5m.sejie.adapter.AutofillListAdapter;
import com.b5m.sejie.adapter.ImageLayoutAdapter;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.model.AutoFillRecord;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.view.ExplorerTopFilterCell;
import com.b5m.sejie.view.PopupNavigation;
import com.b5m.sejie.view.PopupSearchBar;
import com.b5m.sejie.view.PopupTopFilter;
import com.b5m.sejie.view.SearchBarView;
import com.iflytek.ui.RecognizerDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-7: the tag explorer, search from the header, the search screen and voice search. */
public class SearchTest extends AppTestBase {

	private MainActivity main;

	/** Explorer grid, a tag's pictures, and the sub-tag filter switching the tag. */
	@Test
	public void explorerAndTags() throws Exception {
		startMain();
		// the title opens no filter outside a tag's pictures
		main.findViewById(R.id.header_title_layout).performClick();
		assertNull(PopupTopFilter.popupTopFilter);

		menu(R.id.navigation_explorer);
		final GridView grid = (GridView) main.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(main.getString(R.string.title_explore), title());
		final int tags = ImageTagsManager.sharedInstance().firstTagsList.size();
		assertEquals(tags, grid.getAdapter().getCount());
		// Waits until each top-level tag has a cell and every cell's picture has loaded, so the
		// rebinding below has loaded pictures to reuse.
		await(() -> {
			if (grid.getChildCount() != tags)
				return false;
			for (int i = 0; i < tags; i++)
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.exporer_item_image)).getDrawable() == null)
					return false;
			return true;
		});
		// a cell bound again, to a tag whose picture is loaded, before its first picture came
		TagsItem first = ImageTagsManager.sharedInstance().firstTagsList.get(0);
		String url = first.imageUrl;
		first.imageUrl = url + "?" + System.nanoTime(); // not loaded yet
		try {
			ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.exporer_item_image);
			// Binding position 0 with the changed URL starts a load that the cache cannot serve;
			// binding the same view to position 2 then shows a picture that loaded during the wait
			// above.
			grid.getAdapter().getView(0, grid.getChildAt(0), grid);
			grid.getAdapter().getView(2, grid.getChildAt(0), grid);
			// This is read right after getView, so position 2's picture must be set at once, not
			// by a later callback.
			Bitmap second = ((BitmapDrawable) cell.getDrawable()).getBitmap();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// After the late load for position 0 has finished or failed, the cell must still show
			// position 2's picture.
			assertSame(second, ((BitmapDrawable) cell.getDrawable()).getBitmap());
		} finally {
			// The URL is restored even when an assert fails, because the tags manager's shared
			// instance outlives this test.
			first.imageUrl = url;
		}

		TagsItem tag = ImageTagsManager.sharedInstance().firstTagsList.get(1);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		// Passing null as the old response means any response shown under the new title qualifies.
		ListSejieResponse pics = awaitResults(null, "发现 • " + tag.tagName);
		Set<String> under = new HashSet<String>();
		// Unlike the menu test, the tag's own name is accepted as a label here.
		under.add(tag.tagName);
		for (TagsItem sub : ImageTagsManager.sharedInstance().getSubList(1, tag.tagName)) {
			under.add(sub.tagName);
			for (TagsItem leaf : ImageTagsManager.sharedInstance().getSubList(2, sub.tagName))
				under.add(leaf.tagName);
		}
		for (ListSejieItem item : pics.getResult())
			assertTrue(item.label, under.contains(item.label));

		// the title opens the filter: a row per sub-tag, its buttons the sub-sub-tags
		main.findViewById(R.id.header_title_layout).performClick();
		ListView rows = (ListView) PopupTopFilter.popupTopFilter.getContentView();
		// The filter has one row per first-level sub-tag.
		assertEquals(ImageTagsManager.sharedInstance().getSubList(1, tag.tagName).size(), rows.getAdapter().getCount());
		// Idling lays out the popup's rows before getChildAt is called.
		shadowOf(Looper.getMainLooper()).idle();
		ExplorerTopFilterCell row = (ExplorerTopFilterCell) rows.getChildAt(0);
		GridView buttons = (GridView) row.findViewById(R.id.exporer_filter_grid);
		TagsItem leaf = (TagsItem) buttons.getAdapter().getItem(1);
		// Clicking the second button of the first row picks that sub-sub-tag.
		buttons.performItemClick(buttons.getChildAt(1), 1, 0);
		assertNull(PopupTopFilter.popupTopFilter);
		// Passing the earlier response makes the wait hold out for a new one.
		pics = awaitResults(pics, "发现 • " + leaf.tagName);
		for (ListSejieItem item : pics.getResult())
			assertEquals(leaf.tagName, item.label);
	}

	/** Header search: suggestions after the debounce, results for the keyword, toast for none. */
	@Test
	public void searchFromHeader() throws Exception {
		startMain();
		main.findViewById(R.id.header_btn_right).performClick();
		// The right header button stays selected while the search bar is open.
		assertTrue(main.findViewById(R.id.header_btn_right).isSelected());
		SearchBarView bar = (SearchBarView) PopupSearchBar.popupSearchBar.getContentView();
		EditText edit = (EditText) bar.findViewById(R.id.search_bar_edit);
		final ListView suggestions = (ListView) bar.findViewById(R.id.autofill_listview);

		edit.setText("连");
		edit.setText("风"); // within the 500 ms: only the last text is asked
		// Right after typing, the suggestions are still hidden.
		assertEquals(View.GONE, suggestions.getVisibility());
		await(() -> suggestions.getVisibility() == View.VISIBLE);
		AutofillListAdapter adapter = (AutofillListAdapter) suggestions.getAdapter();
		assertTrue(adapter.getCount() > 0);
		for (int i = 0; i < adapter.getCount(); i++)
			assertTrue(((AutoFillRecord) adapter.getItem(i)).name.startsWith("风"));

		edit.setText("连衣裙");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Searching closes the bar and clears the button's selection.
		assertNull(PopupSearchBar.popupSearchBar);
		assertFalse(main.findViewById(R.id.header_btn_right).isSelected());
		ListSejieResponse pics = awaitResults(null, "搜 • 连衣裙");
		// The keyword must appear in the joined title, content, keyword and label of each result.
		for (ListSejieItem item : pics.getResult())
			assertTrue(item.title, (item.title + item.content + item.keyword + item.label).contains("连衣裙"));

		// an empty keyword: the toast, the bar stays, no search
		main.findViewById(R.id.header_btn_right).performClick();
		bar = (SearchBarView) PopupSearchBar.popupSearchBar.getContentView();
		((EditText) bar.findViewById(R.id.search_bar_edit)).setText("");
		((EditText) bar.findViewById(R.id.search_bar_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// The empty search leaves the bar open, the title unchanged and the same response object
		// shown.
		assertNotNull(PopupSearchBar.popupSearchBar);
		assertEquals("搜 • 连衣裙", title());
		assertEquals(pics, shown().getListResponse());
		// SearchTest has no @After, so the static bar is dismissed here to keep it out of later
		// tests.
		PopupSearchBar.dismissWindow();
	}

	/** Clearing the field hides the suggestions; tapping a suggestion searches its name. */
	@Test
	public void suggestions() throws Exception {
		startMain();
		main.findViewById(R.id.header_btn_right).performClick();
		SearchBarView bar = (SearchBarView) PopupSearchBar.popupSearchBar.getContentView();
		EditText edit = (EditText) bar.findViewById(R.id.search_bar_edit);
		final ListView list = (ListView) bar.findViewById(R.id.autofill_listview);
		edit.setText("运动");
		await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		edit.setText("");
		// Clearing the field hides the list at once, with no wait.
		assertEquals(View.GONE, list.getVisibility());

		edit.setText("运动");
		await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
		AutoFillRecord first = (AutoFillRecord) list.getAdapter().getItem(0);
		// The first row shows the first suggestion's name.
		assertEquals(first.name, ((TextView) list.getChildAt(0).findViewById(R.id.history_item_name)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		awaitResults(null, "搜 • " + first.name);
		assertNull(PopupSearchBar.popupSearchBar);
	}

	/** Search screen: the keyword comes back with 200 and its results show; empty stays. */
	@Test
	public void searchScreen() throws Exception {
		startMain();
		menu(R.id.navigation_search);
		// The search screen is started for a result, and its intent is used both to build the
		// activity and to send the result back.
		Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), sent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, sent).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.search_bar_edit);

		search.findViewById(R.id.header_btn_right).performClick();
		// With an empty field the right button shows the toast and keeps the screen open.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		edit.setText("风衣");
		search.findViewById(R.id.header_btn_right).performClick();
		assertTrue(search.isFinishing());
		// The screen returns code 200, not RESULT_OK, and receiveResult below passes the same
		// code.
		assertEquals(200, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("风衣", result.getStringExtra("extra_search_keyword"));

		// Delivers the result to MainActivity the way a returning activity would.
		shadowOf(main).receiveResult(sent, 200, result);
		ListSejieResponse pics = awaitResults(null, "搜 • 风衣");
		assertTrue(pics.getArrayCount() > 0);
	}

	/** Voice: from the menu and from the search bar, what is said is searched. */
	@Test
	public void voiceSearch() throws Exception {
		startMain();
		menu(R.id.navigation_btn_voice);
		say("风衣");
		ListSejieResponse pics = awaitResults(null, "搜 • 风衣");
		assertTrue(pics.getArrayCount() > 0);
		// A spoken search closes the navigation menu as well.
		assertNull(PopupNavigation.popupNavigation);

		main.findViewById(R.id.header_btn_right).performClick();
		SearchBarView bar = (SearchBarView) PopupSearchBar.popupSearchBar.getContentView();
		// The bar's own voice button opens the same kind of recognizer dialog.
		bar.findViewById(R.id.search_btn_voice).performClick();
		say("项链");
		pics = awaitResults(pics, "搜 • 项链");
		assertTrue(pics.getArrayCount() > 0);
		for (ListSejieItem item : pics.getResult())
			assertTrue(item.title, (item.title + item.content + item.keyword + item.label).contains("项链"));
		assertNull(PopupSearchBar.popupSearchBar);
	}

	/** Speaks into the recognizer dialog: the text field stands for the microphone. */
	private void say(String words) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RecognizerDialog);
		assertTrue(dialog.isShowing());
		// The words go into the first EditText found in the dialog's view tree, and the first
		// Button found is pressed.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(words);
		find(dialog.getWindow().getDecorView(), Button.class).performClick();
	}

	/**
	 * Searches depth-first in pre-order: v itself if it matches, otherwise the first match among
	 * its children in order, or null when the subtree has none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	private void startMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds reaches the splash's hand-off, which MainScreenTest pins at the 3000 ms
		// mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Waits only until a response exists; its count is not checked here.
		await(() -> shown().getListResponse() != null);
	}

	private void menu(int button) {
		main.findViewById(R.id.header_btn_left).performClick();
		// Unlike MainScreenTest.menu, no idle runs between the two clicks.
		PopupNavigation.popupNavigation.getContentView().findViewById(button).performClick();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.header_title)).getText().toString();
	}

	private ImageLayoutAdapter shown() {
		ListView list = (ListView) main.findViewById(R.id.imagelistView);
		// Unwraps the header wrapper to reach the app's adapter.
		return (ImageLayoutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits (moving the clock for the app's delayed posts) for a new first page under the title. */
	private ListSejieResponse awaitResults(final ListSejieResponse before, final String title) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the looper clock 50 ms, so posts the app delays come due while
				// await also sleeps in real time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				ListSejieResponse now = shown().getListResponse();
				// All three must hold: the title matches, a response exists, and it is not the one
				// passed in.
				return title.equals(title()) && now != null && now != before;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.list_pull_refresh_view).getVisibility());
		ListSejieResponse now = shown().getListResponse();
		assertTrue(now.getArrayCount() > 0);
		// The adapter's data list must hold exactly the response's pictures, that is, only the
		// first page.
		assertEquals(now.getArrayCount(), shown().getListData().size());
		return now;
	}
}
