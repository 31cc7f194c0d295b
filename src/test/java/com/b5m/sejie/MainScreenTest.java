/*
 * Drives MainActivity end to end against AppServer: the splash hand-off and first page, paging by
 * pull gestures, the navigation menu's choices and the back-key exit dialog. Each test opens its
 * own activity through open, which waits for the first page, and reads the current list through
 * adapter. closeMenu clears the app's static menu after every test so it cannot leak into the next
 * one.
 */
package com.b5m.sejie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.activity.LoginMainActivity;
import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.activity.SearchActivity;
import com.b5m.sejie.activity.SplashActivity;
import com.b5m.sejie.activity.about.AboutActivity;
import com.b5m.sejie.adapter.ImageLayoutAdapter;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.model.tags.ImageTagsManager;
import com.b5m.sejie.model.tags.TagsItem;
import com.b5m.sejie.view.LeftNavigationBar;
import com.b5m.sejie.view.PopupNavigation;
import com.b5m.sejie.view.imagecell.ImageCellBase;
import com.b5m.sejie.view.imagecell.ImageCellOneColumn;
import com.b5m.sejie.view.imagecell.ImageCellThreeColumn;
import com.b5m.sejie.view.imagecell.ImageCellTwoColumn1;
import com.b5m.sejie.view.imagecell.ImageCellTwoColumn2;
import com.b5m.sejie.widget.PullToRefreshView;
import com.iflytek.ui.RecognizerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2, 3 and 21: the start, the featured list's pulls, the navigation menu and exit. */
public class MainScreenTest extends AppTestBase {

	private MainActivity main;
	private ListView list;
	private PullToRefreshView pull;

	@After
	public void closeMenu() {
		PopupNavigation.dismissWindow(); // the menu is a static of the app
	}

	/** MainActivity as the splash opens it, with the first page of the featured list shown. */
	private void open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// they are looked up.
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		list = (ListView) main.findViewById(R.id.imagelistView);
		pull = (PullToRefreshView) main.findViewById(R.id.list_pull_refresh_view);
		// open returns once the first page is non-empty, but callers may still need to idle before
		// the rows are laid out.
		await(() -> adapter().getListResponse() != null && adapter().getListResponse().getArrayCount() > 0);
	}

	private ImageLayoutAdapter adapter() {
		// The list has a header view, so its adapter is the HeaderViewListAdapter wrapper with the
		// app's adapter inside.
		return (ImageLayoutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.header_title)).getText().toString();
	}

	private static AlertDialog updateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Matching on the title keeps another alert, such as the exit dialog, from being taken for
		// the update prompt; null means the latest alert is not the update prompt.
		return dialog != null && "检测到新版本 v2.0".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
	}

	@Test
	public void startShowsSplashThenFeaturedCellsAndChecksVersion() throws Exception {
		// left with back before its 3 s, the splash opens nothing
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// 3100 ms is past the splash's delay, so any pending start would have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2900 ms followed by 100 ms more pins the hand-off to the 3000 ms mark: nothing starts
		// before it, and MainActivity starts right at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		open(next);
		assertEquals(main.getString(R.string.title_sejie), title());
		assertEquals(20, adapter().getListResponse().getArrayCount());
		assertEquals(8, adapter().getCount()); // 20 pictures: two blocks of 3, 3, 3, 1
		// Idling lets the list lay out its rows before the children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildCount() > 2); // the user center header (hidden) and the cells on screen
		Class<?>[] pattern = { ImageCellTwoColumn1.class, ImageCellTwoColumn2.class, ImageCellThreeColumn.class, ImageCellOneColumn.class };
		// Child 0 is the header, so child i shows row i-1, and the cell classes repeat every four
		// rows; for example, child 5 is row 4 and is again ImageCellTwoColumn1.
		for (int i = 1; i < list.getChildCount(); i++) {
			ImageCellBase cell = (ImageCellBase) list.getChildAt(i);
			assertEquals(pattern[(i - 1) % 4], cell.getClass());
			// The first picture in each cell must be the one the adapter maps to that row.
			assertEquals(adapter().getImageIndex(i - 1), cell.itemViewAt(0).imageIndex);
		}
		await(() -> updateDialog() != null); // checkver: 2.0 is newer than the app's 1.0
		assertTrue(updateDialog().isShowing());
	}


	private void scrollListTo(int position) {
		// setSelection followed by idle lays the list out at that row, whose positions
		// PullToRefreshView's bottom check reads.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> docids(List<ListSejieItem> items) {
		List<String> ids = new ArrayList<String>();
		for (ListSejieItem item : items) {
			ids.add(item.docid);
		}
		return ids;
	}

	@Test
	public void pullUpAppendsPagesUntilTheEndAndPullDownReloadsPageOne() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final ImageLayoutAdapter adapter = adapter();
		List<String> firstPage = docids(adapter.getListResponse().getResult());
		assertFalse(pull.disablePullUp);

		List<String> seen = new ArrayList<String>(firstPage);
		// page counts the requests after the first. The app sets disablePullUp when no more pages
		// come, which ends the loop, and the page < 10 assert stops a list that never ends.
		for (int page = 1; !pull.disablePullUp; page++) {
			assertTrue("more pages than pictures", page < 10);
			final int before = adapter.getListResponse().getArrayCount();
			scrollListTo(list.getCount() - 1);
			// A 250 px upward drag scrolls the layout 125 px, which is enough only if the footer
			// is shorter than that.
			drag(pull, 300, 50);
			// Waiting for scrollY 0 as well means onFooterRefreshComplete has run, not just that
			// the data arrived.
			await(() -> adapter.getListResponse().getArrayCount() > before && pull.getScrollY() == 0);
			// getPageNo is 0 for the first page, so the n-th appended page has number n.
			assertEquals(page, adapter.getListRequest().getPageNo());
			List<String> all = docids(adapter.getListResponse().getResult());
			assertEquals(seen, all.subList(0, before)); // appended after what was shown
			seen = all;
		}
		// A set of the same size means no picture appears on two pages.
		assertEquals(seen.size(), new HashSet<String>(seen).size());
		assertTrue(seen.size() > 40);

		// at the end a pull up asks for nothing more
		int pageNo = adapter.getListRequest().getPageNo();
		scrollListTo(list.getCount() - 1);
		drag(pull, 300, 50);
		// The real sleep leaves time for any request thread to run, so the asserts below would see
		// a request that should not have been sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pageNo, adapter.getListRequest().getPageNo());
		assertEquals(seen.size(), adapter.getListResponse().getArrayCount());
		// With disablePullUp set, checkPull starts no pull, so the layout never moved.
		assertEquals(0, pull.getScrollY());

		// The old response is kept so the reload can be checked by identity: it must yield a new
		// response object.
		final Object old = adapter.getListResponse();
		scrollListTo(0);
		// A 300 px downward drag from the top scrolls the layout to -150, revealing the header.
		drag(pull, 50, 350);
		await(() -> adapter.getListResponse() != old && adapter.getListResponse().getArrayCount() > 0 && pull.getScrollY() == 0);
		assertEquals(firstPage, docids(adapter.getListResponse().getResult()));
		// The reload replaces the appended data rather than adding page one again.
		assertEquals(firstPage, docids(adapter.getListData()));
		assertEquals(0, adapter.getListRequest().getPageNo());
		// The count is back to 8 rows, as for the first 20 pictures.
		assertEquals(8, adapter.getCount());
		assertFalse(pull.disablePullUp);
	}

	/** Opens the menu with the header's left button; returns the menu. */
	private LeftNavigationBar menu() {
		main.findViewById(R.id.header_btn_left).performClick();
		// Idling lets the popup show before its static field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PopupNavigation.popupNavigation.isShowing());
		return (LeftNavigationBar) PopupNavigation.popupNavigation.getContentView();
	}

	private void click(int id) {
		menu().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void menuSwitchesAndOpensAsMainActivitySays() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		final ImageLayoutAdapter featured = adapter();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		View tip = main.findViewById(R.id.header_down_tip);

		click(R.id.navigation_explorer);
		assertNull(PopupNavigation.popupNavigation); // a choice closes the menu
		assertEquals(main.getString(R.string.title_explore), title());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, pull.getVisibility());
		// The explorer grid shows one cell per top-level tag.
		assertEquals(ImageTagsManager.sharedInstance().firstTagsList.size(), grid.getAdapter().getCount());

		click(R.id.navigation_normal);
		assertEquals(main.getString(R.string.title_sejie), title());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, pull.getVisibility());
		// Going back to the featured list reuses the same adapter object.
		assertSame(featured, adapter());
		// This waits in case the switch reloads the first 20 pictures.
		await(() -> featured.getListResponse().getArrayCount() == 20);

		// a tag row: that tag's pictures, titled with it, and the filter tip shown
		ListView tags = (ListView) menu().findViewById(R.id.navigation_tags_list);
		// The first tag row is read here; the idle in menu() has already laid the list out.
		View row = tags.getChildAt(0);
		String tag = ((TextView) row.findViewById(R.id.item_name)).getText().toString();
		assertEquals("女装", tag);
		tags.performItemClick(row, 0, 0);
		// The title joins a fixed prefix and the tag name with a bullet.
		assertEquals("发现 • 女装", title());
		assertEquals(View.VISIBLE, tip.getVisibility());
		final ImageLayoutAdapter tagged = adapter();
		assertNotSame(featured, tagged);
		await(() -> tagged.getListResponse() != null && tagged.getListResponse().getArrayCount() > 0);
		// Collects the names one and two levels below the tag. The tag's own name is not in the
		// set, so each picture must carry a sub-tag or leaf label.
		Set<String> underTag = new HashSet<String>();
		for (TagsItem sub : ImageTagsManager.sharedInstance().getSubList(1, tag)) {
			underTag.add(sub.tagName);
			for (TagsItem leaf : ImageTagsManager.sharedInstance().getSubList(2, sub.tagName)) {
				underTag.add(leaf.tagName);
			}
		}
		for (ListSejieItem item : tagged.getListResponse().getResult()) {
			assertTrue(item.label, underTag.contains(item.label));
		}

		click(R.id.navigation_search);
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(R.id.navigation_btn_voice);
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice instanceof RecognizerDialog);
		assertTrue(voice.isShowing());
		voice.cancel();
		shadowOf(Looper.getMainLooper()).idle();

		click(R.id.navigation_btn_user_image); // no user: sign in first
		assertEquals(LoginMainActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(R.id.navigation_btn_about);
		assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("发现 • 女装", title()); // screens opened from the menu leave the list as it was
	}

	@Test
	public void backAsksBeforeExitingAndCancelKeepsTheApp() throws Exception {
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The update prompt arrives asynchronously. Waiting for it and dismissing it first keeps
		// it from turning up later as the latest alert in place of the exit dialog.
		await(() -> updateDialog() != null);
		updateDialog().dismiss();

		// Only the key-down is dispatched, and it is enough to raise the exit dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出色界吗？", String.valueOf(shadowOf(exit).getTitle()));
		assertTrue(exit.isShowing());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel closes the dialog and leaves the activity running.
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back shows the same dialog instance again, not a new one.
		assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(exit.isShowing());
	}
}
