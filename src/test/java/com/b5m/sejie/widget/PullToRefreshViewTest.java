/*
 * Checks how PullToRefreshView handles pulls. It inflates the comments layout in a plain Activity,
 * fills the ListView, and sends drags through drag from AppTestBase. The listeners only count
 * header and footer refreshes. getScrollY shows how far the view is pulled: negative while the
 * header shows, positive while the footer shows. Each drag gives a start y and an end y, so a
 * downward drag pulls the header and an upward drag pulls the footer.
 */
package com.b5m.sejie.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The pull rules of PullToRefreshView, driven by touch events on the comments screen's layout (a
 * PullToRefreshView holding a ListView). The header and the footer are 60dp (60 px here).
 */
public class PullToRefreshViewTest extends AppTestBase {

	private PullToRefreshView pull;
	private ListView list;
	private int headerPulls, footerPulls;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_comments);
		pull = (PullToRefreshView) activity.findViewById(R.id.comments_pull_refresh_view);
		list = (ListView) activity.findViewById(R.id.comments_listView);
		pull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headerPulls++;
			}
		});
		pull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footerPulls++;
			}
		});
		// Three rows fit on the screen, so the list sits at both its top and bottom edges and
		// either pull can start.
		rows(3);
	}

	private void rows(int count) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			items.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, items));
		// Idles the main looper, so the ListView lays out its new rows before the next drag reads
		// its position.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownPastTheHeaderRefreshesUntilComplete() {
		drag(pull, 100, 180); // 80 px of finger = 40 px of pull, short of the header
		assertEquals(0, headerPulls);
		assertEquals(0, pull.getScrollY());

		// 300 px of finger gives 150 px of pull, past the 60 px header, so the refresh fires.
		drag(pull, 100, 400);
		assertEquals(1, headerPulls);
		assertEquals(0, footerPulls);
		assertEquals(-60, pull.getScrollY()); // the header stays shown while refreshing

		drag(pull, 100, 400); // no second refresh while one runs
		assertEquals(1, headerPulls);

		// Only onHeaderRefreshComplete ends the refresh. It scrolls back to 0 and lets the next
		// pull through.
		pull.onHeaderRefreshComplete();
		assertEquals(0, pull.getScrollY());
		drag(pull, 100, 400);
		assertEquals(2, headerPulls);
	}

	@Test
	public void pullUpPastTheFooterLoadsMoreUnlessDisabled() {
		drag(pull, 400, 360); // 40 px of finger, short of the footer
		assertEquals(0, footerPulls);
		assertEquals(0, pull.getScrollY());

		// 300 px upward passes the 60 px footer. The view then rests at scrollY 60, with the
		// footer shown, until onFooterRefreshComplete.
		drag(pull, 400, 100);
		assertEquals(1, footerPulls);
		assertEquals(0, headerPulls);
		assertEquals(60, pull.getScrollY());
		pull.onFooterRefreshComplete();
		assertEquals(0, pull.getScrollY());

		// disablePullUp is a public field that is read on each drag. With it set, the same drag
		// neither refreshes nor moves the view.
		pull.disablePullUp = true;
		drag(pull, 400, 100);
		assertEquals(1, footerPulls);
		assertEquals(0, pull.getScrollY());
	}

	@Test
	public void pullsStartOnlyAtTheListsEdges() {
		// 100 rows overflow the screen, so from the start the list is at its top edge but not its
		// bottom.
		rows(100);
		drag(pull, 400, 100); // the list's top rows are shown: the list scrolls, no footer
		assertEquals(0, footerPulls);

		// setSelection(50) moves the list off its top, and the idle lets it lay out there before
		// the drag.
		list.setSelection(50);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 100, 400); // the list is not at its top: no header
		assertEquals(0, headerPulls);
		assertEquals(0, pull.getScrollY());
	}
}
