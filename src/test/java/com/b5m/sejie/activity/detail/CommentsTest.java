/*
 * Follows the three ways out of a picture's detail page. The first is the full comments screen,
 * paged by pull-up and reloaded by pull-down. The second is the goods web screen with its back,
 * forward and refresh buttons. The third is sharing to Weibo with a stored token. Each test opens
 * one docid through DetailTestBase.openDetail, finds that page, clicks a control and builds the
 * next activity from the intent the detail recorded. The texts, goods and docids checked come from
 * the test server's data.
 */
package com.b5m.sejie.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.b5m.sejie.R;
import com.b5m.sejie.activity.comments.CommentsActivity;
import com.b5m.sejie.activity.sharing.SharePhotoActivity;
import com.b5m.sejie.activity.webview.GoodsDetailActivity;
import com.b5m.sejie.adapter.DetailGoodsPagerAdapter;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.model.ListCommentItem;
import com.b5m.sejie.model.ListGoodsItem;
import com.b5m.sejie.utils.openapi.SinaWeiboUtils;
import com.b5m.sejie.view.GoodsRelativeLayout;
import com.b5m.sejie.widget.PullToRefreshView;
import com.weibo.sdk.android.Weibo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 11, 13 and 14 from a picture's detail: more comments, goods page, share to Weibo. */
public class CommentsTest extends DetailTestBase {

	@Test
	public void moreCommentsReloadAndAppend() throws Exception {
		// p42 has 12 comments: the detail shows the first page of 10
		DetailActivity detail = openDetail("p42");
		final DetailContentView page = page(detail, "p42");
		await(() -> page.findViewById(R.id.comments_listView).getVisibility() == View.VISIBLE);
		// The load-more button is found by its text among all buttons under the page; it follows
		// the first ten comment rows.
		find(page, Button.class, b -> b.getText().toString().equals("loadmore")).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.comments_listView);
		final PullToRefreshView refresh = (PullToRefreshView) comments.findViewById(R.id.comments_pull_refresh_view);
		// The comments screen opens on the same first page of ten, and item 9 is the last of that
		// page.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("求链接", ((ListCommentItem) list.getAdapter().getItem(9)).text);

		for (int pull = 0; pull < 2; pull++) { // the next two follow, none skipped; pull down reloads page one
			// Scrolling to the last row first lets the pull-to-refresh view see the list at its
			// end, so the drag ending at -400 pulls up and loads comments 11 and 12.
			list.setSelection(9);
			await(() -> list.getLastVisiblePosition() == 9);
			drag(refresh, 600, -400);
			await(() -> list.getAdapter().getCount() == 12);
			assertEquals("颜色很正", ((ListCommentItem) list.getAdapter().getItem(10)).text);
			assertEquals("好看！", ((ListCommentItem) list.getAdapter().getItem(11)).text);
			// With all 12 loaded, the view turns further pull-up off, which the test reads from
			// its public field.
			assertTrue(refresh.disablePullUp); // the end is reached
			list.setSelection(0);
			await(() -> list.getFirstVisiblePosition() == 0);
			// From the top, the drag ending at 1600 pulls down and replaces the list with page
			// one, so the count drops back to 10; the second pass shows paging still works after a
			// reload.
			drag(refresh, 600, 1600);
			await(() -> list.getAdapter().getCount() == 10);
			assertEquals("质感不错", ((ListCommentItem) list.getAdapter().getItem(0)).text);
		}
	}

	/**
	 * The web screen must load the URL built from the goods docid and group-buy flag, and its
	 * header must read the group-buy or goods title to match that flag.
	 */
	private static void checkGoodsScreen(Intent intent, ListGoodsItem goods) {
		assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
		GoodsDetailActivity web = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		assertEquals(DefaultB5MClient.docidToURL(goods.getDocID(), goods.isTuan()),
				shadowOf((WebView) web.findViewById(R.id.webView_webView)).getLastLoadedUrl());
		assertEquals(goods.isTuan() ? "团购详情" : "商品详情", text(web.getWindow().getDecorView(), R.id.header_title));
	}

	@Test
	public void goodsPageOpensItsWebScreen() throws Exception {
		DetailActivity detail = openDetail("p37");
		final DetailContentView page = page(detail, "p37");
		final ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		// Waiting for two laid-out children makes sure both goods pages exist before they are
		// searched by title.
		await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		// 男装: g03 (goods), g04 (group buy); a tap on the first page, the buy button of the second
		ListGoodsItem first = ((DetailGoodsPagerAdapter) pager.getAdapter()).getContentItems().get(0);
		ListGoodsItem second = ((DetailGoodsPagerAdapter) pager.getAdapter()).getContentItems().get(1);
		// The first goods page is opened by tapping the whole cell and the second by its buy
		// button, so both click paths reach the web screen.
		find(pager, GoodsRelativeLayout.class, g -> text(g, R.id.goods_descript).equals(first.title)).performClick();
		checkGoodsScreen(shadowOf(detail).getNextStartedActivity(), first);
		find(pager, GoodsRelativeLayout.class, g -> text(g, R.id.goods_descript).equals(second.title))
				.findViewById(R.id.goods_buy).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		checkGoodsScreen(intent, second);
		// One of the two is a group buy, so both header titles in checkGoodsScreen are checked.
		assertTrue(first.isTuan() != second.isTuan());

		GoodsDetailActivity web = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView_webView);
		ShadowWebView shadow = shadowOf(webView);
		// Pushing the loaded URL into the shadow's history plays the part of the engine showing
		// the page, so that back and forward can be counted.
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl()); // the engine has loaded the page
		String link = DefaultB5MClient.docidToURL(first.getDocID(), first.isTuan());
		// Calling the client directly acts as a tap on a link inside the page; the screen must
		// load it in the same web view.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link); // a link in the page
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		// Full progress makes the header show the goods source instead of the fixed title.
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(second.source, text(web.getWindow().getDecorView(), R.id.header_title));
		web.findViewById(R.id.webView_web_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		// Forward is enabled again once the screen has gone back.
		assertTrue(web.findViewById(R.id.webView_web_forward).isEnabled());
		web.findViewById(R.id.webView_web_forward).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		web.findViewById(R.id.webView_web_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		web.findViewById(R.id.webView_web_back).performClick(); // back to the first page
		assertFalse(web.isFinishing());
		web.findViewById(R.id.webView_web_back).performClick(); // nothing before it: closes
		assertTrue(web.isFinishing());
	}

	@Test
	public void shareSignsInToWeiboThenPosts() throws Exception {
		DetailActivity detail = openDetail("p30");
		final DetailContentView page = page(detail, "p30");
		page.findViewById(R.id.share_button).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(SharePhotoActivity.class.getName(), intent.getComponent().getClassName());
		final SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, intent).setup().get();
		assertEquals("分享美图", text(share.getWindow().getDecorView(), R.id.header_title));
		await(() -> ((ImageView) share.findViewById(R.id.about_logo)).getDrawable() != null);
		((EditText) share.findViewById(R.id.share_content)).setText("好看的连衣裙");
		// Weibo.statuses is read as the list of posted statuses; its size before sharing marks
		// where the new post will sit.
		int posted = Weibo.statuses.size();

		// a stored token Weibo refuses: failure toast, the screen stays
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(share);
		// A token that stays valid for another minute is used without signing in; the server
		// refuses it, so sharing fails and the screen stays open.
		prefs.edit().putString("sina_token", "revoked").putLong("sina_expiresTime", System.currentTimeMillis() + 60000).commit();
		share.findViewById(R.id.done_btn).performClick();
		await(() -> "分享失败！".equals(toast()));
		assertFalse(share.isFinishing());

		// an expired one: sign in first, then share
		prefs.edit().putLong("sina_expiresTime", 1).commit();
		// An expiry time of 1 ms after the epoch is long past, so the share must sign in first and
		// then post.
		share.findViewById(R.id.done_btn).performClick();
		await(() -> share.isFinishing());
		assertEquals("分享成功！", toast());
		// After signing in, the stored token reads back as a valid session.
		assertTrue(SinaWeiboUtils.instance().readAccessToken(share).isSessionValid());
		assertEquals(posted + 1, Weibo.statuses.size());
		JSONObject status = Weibo.statuses.get(posted);
		assertEquals("好看的连衣裙", status.getString("text"));
		// The post must carry the typed text, with the picture's source URL as original_pic.
		assertEquals(page.sejieItem.getSourceUrl(), status.getString("original_pic"));
	}
}
