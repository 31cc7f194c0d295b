/*
 * Checks the API layer's paging, merging and failure handling. Each request runs through B5MTask
 * as the screens run it, and the test reads what reaches the B5MHandler. fetch waits until the
 * handler has set the message's what. featured and records also check that the reply was OK before
 * casting it. The first test merges two small pages and compares them with one larger page of the
 * same list, for the featured list (paged from 0) and for user records (paged from 1). The second
 * test gets EXCEPTION from a reply that is not JSON, then makes the login screen show a
 * server-side error.
 */
package com.b5m.sejie.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.widget.EditText;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.R;
import com.b5m.sejie.activity.LoginB5MActivity;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.api.request.B5MRequestBase;
import com.b5m.sejie.api.request.ListClaimRequest;
import com.b5m.sejie.api.request.ListSejieRequest;
import com.b5m.sejie.api.request.ListUserRecordRequest;
import com.b5m.sejie.api.response.ListSejieResponse;
import com.b5m.sejie.api.response.ListUserRecordResponse;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.model.UserRecordItem;
import com.b5m.sejie.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The paging, merge and failure rules the list and API jobs rest on, through B5MTask and the stand-in server. */
public class ApiRulesTest extends AppTestBase {

	/** Runs the request as the screens do and returns what reached the handler (what, obj). */
	private static Object[] fetch(B5MRequestBase<?> request) throws Exception {
		// Slot 0 takes msg.what and slot 1 takes msg.obj. Slot 0 stays null until the handler has
		// run, and that is the condition await polls for.
		final Object[] got = new Object[2];
		new B5MTask(request, new B5MHandler() {
			@Override
			public void handleMessage(Message msg) {
				// obj is written before what, so a non-null what always comes with obj already
				// set.
				got[1] = msg.obj;
				got[0] = msg.what;
			}
		}).start();
		// what is boxed into an Integer, so got[0] is never null once the handler has run,
		// whatever the code.
		await(() -> got[0] != null);
		return got;
	}

	private static ListSejieResponse featured(ListSejieRequest request) throws Exception {
		Object[] got = fetch(request);
		// Any other what, such as EXCEPTION, fails here with a clear message rather than as a
		// ClassCastException on the cast below.
		assertEquals(B5MHandler.OK, got[0]);
		return (ListSejieResponse) got[1];
	}

	private static ListUserRecordResponse records(ListUserRecordRequest request) throws Exception {
		Object[] got = fetch(request);
		assertEquals(B5MHandler.OK, got[0]);
		return (ListUserRecordResponse) got[1];
	}

	/**
	 * docid alone identifies a featured item, so equal lists mean the same items in the same
	 * order.
	 */
	private static List<String> ids(ListSejieResponse r) {
		List<String> l = new ArrayList<String>();
		for (ListSejieItem i : r.getResult())
			l.add(i.docid);
		return l;
	}

	/**
	 * Joins action, docid and comment, so two records on the same item with a different action or
	 * comment still count as different.
	 */
	private static List<String> ids(ListUserRecordResponse r) {
		List<String> l = new ArrayList<String>();
		for (UserRecordItem i : r.getResult())
			l.add(i.actionId + "|" + i.docid + "|" + i.comment);
		return l;
	}

	@Test
	public void pagesStartPerListFollowOnAndMerge() throws Exception {
		// Featured pages start at 0: pages 0 and 1 of 3 are page 0 of 6.
		ListSejieRequest paged = new ListSejieRequest();
		assertTrue(paged.isFirstPage());
		paged.setPageSize(3);
		ListSejieResponse merged = featured(paged);
		assertFalse(merged.isReachTheEnd());
		paged.nextPage();
		assertFalse(paged.isFirstPage());
		// addResult appends page 1 after page 0, so merged now holds the first six items in order.
		merged.addResult(featured(paged));
		ListSejieRequest whole = new ListSejieRequest();
		whole.setPageSize(6);
		// Example: size-3 pages give items 0–2 and 3–5, and one size-6 page gives 0–5. Equal ids
		// show that nextPage moved exactly one page, with no gap and no repeat.
		assertEquals(ids(featured(whole)), ids(merged));
		// firstPage rewinds the featured request to page number 0.
		paged.firstPage();
		assertTrue(paged.isFirstPage());
		assertEquals(0, paged.getPageNo());

		// The merged list takes the end flag of the page added last, either way.
		whole.setPageSize(1000);
		ListSejieResponse all = featured(whole);
		assertTrue(all.isReachTheEnd());
		int before = merged.getArrayCount();
		merged.addResult(all);
		assertTrue(merged.isReachTheEnd());
		// The counts simply add: all repeats the six items merged already held, and none are
		// dropped as duplicates.
		assertEquals(before + all.getArrayCount(), merged.getArrayCount());
		// paged still points at page 1 of size 3, which stops short of the end, so the end flag of
		// all is overwritten back to false.
		all.addResult(featured(paged));
		assertFalse(all.isReachTheEnd());

		// Resetting with its own list (MainActivity does so with the list DetailActivity grew) keeps it.
		List<String> kept = ids(merged);
		// If resetResult cleared its own list before copying the argument, passing that same list
		// would empty it. This assertion guards that case.
		merged.resetResult(merged.getResult());
		assertEquals(kept, ids(merged));

		// Record pages start at 1: pages 1 and 2 of 2 are page 1 of 4, with no page repeated.
		ListUserRecordRequest record = new ListUserRecordRequest();
		record.userId = "1001";
		// A new ListSejieRequest is already on page 0, but this request is rewound with firstPage,
		// which puts it on page 1.
		record.firstPage();
		assertEquals(1, record.getPageNo());
		assertTrue(record.isFirstPage());
		record.setPageSize(2);
		ListUserRecordResponse mine = records(record);
		record.nextPage();
		assertFalse(record.isFirstPage());
		mine.addResult(records(record));
		ListUserRecordRequest four = new ListUserRecordRequest();
		four.userId = "1001";
		four.firstPage();
		four.setPageSize(4);
		// Pages 1 and 2 of size 2 give records 1–2 and 3–4, and these must equal page 1 of size 4.
		assertEquals(ids(records(four)), ids(mine));
	}

	@Test
	public void badReplyIsExceptionAndServerErrorReachesTheScreen() throws Exception {
		// A reply that is not JSON (an HTML page answers every path under weibo/).
		String base = DefaultB5MClient.getServerURL();
		// Points the client's base URL under weibo/, so the reply cannot be parsed and the task
		// reports EXCEPTION instead of OK.
		System.setProperty(DefaultB5MClient.SERVER_PROPERTY, base + "weibo/");
		try {
			assertEquals(B5MHandler.EXCEPTION, fetch(new ListClaimRequest())[0]);
		} finally {
			// Restored in finally, so a failed assertion does not leave the login below, or later
			// tests, using the wrong base URL.
			System.setProperty(DefaultB5MClient.SERVER_PROPERTY, base);
		}

		// succ 0 with an errorcode: the login screen's handler shows the server's message and stays.
		final LoginB5MActivity login = Robolectric.buildActivity(LoginB5MActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginB5MActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_user_edit)).setText("test");
		((EditText) login.findViewById(R.id.login_password_edit)).setText("654321");
		// Clears earlier toasts, so the wait below ends only on the toast that this click causes.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn_b5mlogin).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login keeps the screen open and stores no user id, so the user stays logged
		// out.
		assertFalse(login.isFinishing());
		assertEquals("", UserManager.getUserID(login));
	}
}
