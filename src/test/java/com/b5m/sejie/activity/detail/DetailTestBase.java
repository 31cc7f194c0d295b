/*
 * Opens a detail screen the way the main list does and gives subclasses view-search helpers.
 * openDetail waits until the main screen's data holds the docid and its image cell is on screen,
 * taps that cell, and builds DetailActivity from the recorded intent. main, mainAdapter and
 * started are set only by openDetail, so subclasses read them after it runs. find and collect walk
 * a view tree depth first, and text and toast read label texts.
 */
package com.b5m.sejie.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.R;
import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.adapter.ImageLayoutAdapter;
import com.b5m.sejie.view.imagecell.SejieImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Opens a picture's detail the way a user does: main screen, then a tap on its image cell. */
public abstract class DetailTestBase extends AppTestBase {

	/**
	 * These are reset by every openDetail call; subclasses use mainAdapter to look up items and
	 * started to send the detail's result back to main.
	 */
	protected MainActivity main;
	protected ImageLayoutAdapter mainAdapter;
	protected ShadowActivity.IntentForResult started;

	/** Main screen started as the splash starts it, holding its first page; taps docid's cell. */
	protected DetailActivity openDetail(String docid) throws Exception {
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.imagelistView);
		mainAdapter = (ImageLayoutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A one-element array lets the lambda record the index it finds.
		final int[] index = { -1 };
		await(() -> {
			// A null list response means the first page hasn't arrived, so the wait goes on.
			if (mainAdapter.getListResponse() == null) {
				return false;
			}
			// The loop keeps the last match, so a repeated docid resolves to its later position.
			for (int i = 0; i < mainAdapter.getListData().size(); i++) {
				if (mainAdapter.getListData().get(i).docid.equals(docid)) {
					index[0] = i;
				}
			}
			if (index[0] < 0) {
				return false;
			}
			// The wait ends once a cell showing this image index is attached under the list.
			if (find(list, SejieImageView.class, v -> v.imageIndex == index[0]) != null) {
				return true;
			}
			int cell = 0; // brings the picture's cell into the list's view
			// The loop stops at the last cell whose getImageIndex is at most the picture's index;
			// if cells 0, 1 and 2 give 0, 3 and 6 and the picture is at 4, cell ends at 1.
			while (mainAdapter.getImageIndex(cell + 1) <= index[0]) {
				cell++;
			}
			// Header rows come before adapter rows in the ListView, so their count is added before
			// selecting.
			list.setSelection(cell + list.getHeaderViewsCount());
			return false;
		});
		find(list, SejieImageView.class, v -> v.imageIndex == index[0]).performClick();
		// The tap must start DetailActivity for a result; started keeps that request so tests can
		// deliver the result back later.
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
	}

	/** The pager's page showing docid, once the pager has laid it out. */
	protected DetailContentView page(DetailActivity detail, final String docid) throws Exception {
		final ViewGroup pager = (ViewGroup) detail.findViewById(R.id.detail_view_pager);
		// Pages are matched by their item's docid, because the pager lays out only some pages at a
		// time.
		await(() -> find(pager, DetailContentView.class, v -> v.sejieItem.docid.equals(docid)) != null);
		return find(pager, DetailContentView.class, v -> v.sejieItem.docid.equals(docid));
	}

	protected interface Match<T> {
		boolean test(T view);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T find(View root, Class<T> type, Match<T> match) {
		List<T> all = new ArrayList<T>();
		collect(root, type, all);
		for (T v : all) {
			if (match.test(v)) {
				return v;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> void collect(View root, Class<T> type, List<T> out) {
		// The root itself is included when it has the type, and then the children are visited in
		// index order.
		if (type.isInstance(root)) {
			out.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				collect(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Text of the latest toast (the app's toasts carry their own view). */
	protected static String toast() {
		// Returns null when no toast has been shown; otherwise it reads the toast_text label
		// inside the toast's view.
		return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
	}
}
