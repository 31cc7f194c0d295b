/*
 * Checks the picture detail screen reached from the main list. The tests cover the page's fields
 * and goods and the next batch loaded when the last picture is shown. They also cover the grown
 * list handed back to the main screen, a like after login, a posted comment and the saved picture.
 * Each test opens one docid through DetailTestBase; loaded and rows check that a page is ready and
 * collect its comment rows. Login is done by writing a user id and name through UserManager, and
 * the server's filed comments are read by reflection.
 */
package com.b5m.sejie.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.LoginMainActivity;
import com.b5m.sejie.adapter.DetailContentPagerAdapter;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.view.CommentItemLayout;
import com.b5m.sejie.view.CommentsBar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import sejie.server.AppServer;

/** Jobs 8, 9, 10 and 12: picture detail, like, comment, save picture. */
public class DetailTest extends DetailTestBase {

	/**
	 * A page counts as loaded once its image has a drawable and its goods area is visible; both
	 * arrive asynchronously.
	 */
	private static boolean loaded(DetailContentView page) {
		return ((ImageView) page.findViewById(R.id.image)).getDrawable() != null
				&& page.findViewById(R.id.detail_goods).getVisibility() == View.VISIBLE;
	}

	/**
	 * Collects the comment rows under the comment list in view order, depth first.
	 */
	private static List<CommentItemLayout> rows(DetailContentView page) {
		List<CommentItemLayout> rows = new ArrayList<CommentItemLayout>();
		collect(page.findViewById(R.id.comments_listView), CommentItemLayout.class, rows);
		return rows;
	}

	@Test
	public void pictureDetailPagesAndHandsTheGrownListBack() throws Exception {
		DetailActivity detail = openDetail("p41");
		// The index extra is the picture's position in the main list, and the pager must open on
		// it.
		int index = started.intent.getIntExtra("index", -1);
		ListSejieItem item = mainAdapter.getListData().get(index);
		final DetailContentView page = page(detail, "p41");
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.detail_view_pager);
		assertEquals(index, pager.getCurrentItem());
		await(() -> loaded(page));
		assertEquals("xiaomei", text(page, R.id.user_name));
		assertEquals("2013-05-21 09:00:00", text(page, R.id.create_time));
		assertEquals("今天的蓝白条纹衬衫，喜欢吗？", text(page, R.id.descript));
		assertEquals(View.VISIBLE, page.findViewById(R.id.descript).getVisibility());
		// The shown counts must be the visit and like counts of the same item in the main list.
		assertEquals(String.format("看过(%s)喜欢(%s)", item.visitcnt, item.likecnt), text(page, R.id.visit_share_text));
		// goods of the picture's top tag 女装 (g01, g02)
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getCount());
		// p42, the page before, has 12 comments: ten are shown, then the load-more button
		final DetailContentView before = page(detail, "p42");
		await(() -> before.findViewById(R.id.comments_listView).getVisibility() == View.VISIBLE);
		assertEquals(10, rows(before).size());
		assertEquals(View.GONE, before.findViewById(R.id.descript).getVisibility()); // p42 has no description
		assertNotNull(find(before, Button.class, b -> b.getText().toString().equals("loadmore")));

		// the last picture of the page loads the next page, once
		final int first = pager.getAdapter().getCount();
		// Showing the last picture makes the pager load the next page of pictures.
		pager.setCurrentItem(first - 1);
		await(() -> pager.getAdapter().getCount() > first);
		// Idling the main looper for about 200 ms after the list grows gives a second load time to
		// appear, so the size check below proves the page was added only once.
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		List<ListSejieItem> items = ((DetailContentPagerAdapter) pager.getAdapter()).getContentItems();
		assertEquals(2 * first, items.size());
		HashSet<String> docids = new HashSet<String>();
		for (ListSejieItem i : items) {
			docids.add(i.docid);
		}
		// Distinct docids show that the appended page repeats none of the first.
		assertEquals(items.size(), docids.size());

		// back hands the grown list to the main screen
		detail.findViewById(R.id.header_btn_left).performClick();
		assertTrue(detail.isFinishing());
		// Back finishes with result code 204 and the full list in the result intent.
		assertEquals(204, shadowOf(detail).getResultCode());
		// The result is delivered to the main screen by hand; its list must then equal the grown
		// list, item for item in the same order.
		shadowOf(main).receiveResult(started.intent, 204, shadowOf(detail).getResultIntent());
		assertEquals(items.size(), mainAdapter.getListData().size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(items.get(i).docid, mainAdapter.getListData().get(i).docid);
		}
	}

	@Test
	public void likeAsksForLoginThenCountsOnce() throws Exception {
		DetailActivity detail = openDetail("p40");
		final DetailContentView page = page(detail, "p40");
		await(() -> loaded(page));
		final View like = page.findViewById(R.id.like_button);
		like.performClick();
		// Without a stored user, like opens the login screen for a result instead of liking.
		assertEquals(LoginMainActivity.class.getName(),
				shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

		UserManager.setUserID(detail, "1001"); // stored as login stores it
		UserManager.setUserName(detail, "test");
		// The current counts are parsed so the expected text can be built; for example 看过(5)喜欢(3)
		// must become 看过(5)喜欢(4).
		Matcher shown = Pattern.compile("看过\\((\\d+)\\)喜欢\\((\\d+)\\)").matcher(text(page, R.id.visit_share_text));
		assertTrue(shown.matches());
		like.performClick();
		// The like button turning disabled is what marks the like as accepted.
		await(() -> !like.isEnabled());
		assertEquals(String.format("看过(%s)喜欢(%d)", shown.group(1), Integer.parseInt(shown.group(2)) + 1),
				text(page, R.id.visit_share_text));
		assertEquals("喜欢成功！", toast());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> serverComments() throws Exception {
		// The private comments list is read by reflection and copied while holding the server's
		// monitor, so later writes by the server don't change the snapshot.
		Field f = AppServer.class.getDeclaredField("comments");
		f.setAccessible(true);
		synchronized (server) {
			return new ArrayList<Map<String, Object>>((List<Map<String, Object>>) f.get(server));
		}
	}

	@Test
	public void commentIsFiledUnderTheUserAndShownOnTop() throws Exception {
		DetailActivity detail = openDetail("p41");
		final DetailContentView page = page(detail, "p41");
		await(() -> page.findViewById(R.id.comments_listView).getVisibility() == View.VISIBLE);
		UserManager.setUserID(detail, "1001");
		UserManager.setUserName(detail, "test");
		final int shown = rows(page).size();
		// A nano-time suffix makes the text unique, so the search below finds this comment rather
		// than one filed by an earlier test.
		String text = "好看 " + System.nanoTime();
		((EditText) page.findViewById(R.id.comment_bar_edit)).setText(text);
		page.findViewById(R.id.comment_btn).performClick();
		await(() -> rows(page).size() == shown + 1);
		LinearLayout list = (LinearLayout) page.findViewById(R.id.comments_listView);
		// The new comment must be at child 1, right after the list's first child, with the stored
		// user name.
		assertEquals(text, text(list.getChildAt(1), R.id.comments_content));
		assertEquals("test", text(list.getChildAt(1), R.id.comments_user_name));
		List<Map<String, Object>> comments = serverComments();
		Map<String, Object> filed = null;
		for (Map<String, Object> c : comments) {
			// The last map whose text matches is the one kept.
			filed = text.equals(c.get("text")) ? c : filed;
		}
		assertNotNull(filed);
		assertEquals("1001", filed.get("userid"));
		assertEquals("test", filed.get("username"));
		assertEquals("p41", filed.get("docid"));
		// sending put the bar's field out of use; activated again it takes typed text
		((CommentsBar) page.findViewById(R.id.bottom_commetn_bar)).activateEdit(true);
		// Once activated again, the field reports itself as a text editor.
		assertTrue(page.findViewById(R.id.comment_bar_edit).onCheckIsTextEditor());

		// the field was cleared: another tap sends nothing
		page.findViewById(R.id.comment_btn).performClick();
		// The sleep and looper idle give any request from the tap time to reach the server before
		// the comment counts are compared.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(comments.size(), serverComments().size());
		assertEquals(shown + 1, rows(page).size());
	}

	@Test
	public void saveWritesThePictureNamedByDocid() throws Exception {
		DetailActivity detail = openDetail("p39");
		final DetailContentView page = page(detail, "p39");
		await(() -> loaded(page));
		File dir = new File(Environment.getExternalStorageDirectory(), "sejie");
		// A plain file named sejie sits where the folder would go, so the save fails; deleting it
		// lets the second save succeed.
		assertTrue(dir.createNewFile()); // a file where the folder should be: nothing can be written
		detail.findViewById(R.id.header_btn_right).performClick();
		assertEquals("保存图片失败！", toast());
		assertTrue(dir.delete());
		detail.findViewById(R.id.header_btn_right).performClick();
		assertEquals("保存图片成功！", toast());
		// The saved file is named after the docid with a .jpg ending.
		assertTrue(new File(dir, "p39.jpg").length() > 0);
	}
}
