/*
 * Robolectric tests of the sign-in routes and of the user center, run against the app's server.
 * They also hold static helpers used by SettingTest: starting the app, opening the navigation
 * menu, reading text, fetching server users and images, and checking shown bitmaps. Activities are
 * built one at a time with Robolectric. A result, such as 201 after a sign-in, is passed on by
 * hand with receiveResult, so a test controls the order of every step. UserManager, the store
 * checked most often, lives in the application context, and the tests clear it between sign-ins.
 */
package com.b5m.sejie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.activity.LoginB5MActivity;
import com.b5m.sejie.activity.LoginMainActivity;
import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.activity.SplashActivity;
import com.b5m.sejie.adapter.ImageLayoutAdapter;
import com.b5m.sejie.adapter.UserCenterAdapter;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.api.request.ListModifyRequest;
import com.b5m.sejie.api.request.ThirdLoginRequest;
import com.b5m.sejie.api.utils.B5MCoverItems;
import com.b5m.sejie.model.ListUserInfoItem;
import com.b5m.sejie.model.UserRecordItem;
import com.b5m.sejie.utils.UserManager;
import com.b5m.sejie.view.PopupNavigation;
import com.b5m.sejie.view.UserRecordStartView;
import com.b5m.sejie.widget.PullToRefreshView;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 and 16: signing in from the user center, and the user center with its records. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTest extends AppTestBase {

	/** Weibo, QQ and own sign-in from the user center without a user; a wrong password shows the server's message. */
	@Test
	public void signIn() throws Exception {
		final MainActivity main = startMain();
		menu(main, R.id.navigation_btn_user_name);
		// With no user stored, the user-center entry starts the sign-in screen for a result
		// instead of opening the center.
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginMainActivity.class.getName(), toLogin.getComponent().getClassName());

		// Weibo: the profile's name and avatar are kept, not the server's user name
		LoginMainActivity login = signInWith(toLogin, R.id.login_btn_sina);
		String weiboId = UserManager.getUserID(app());
		assertFalse(weiboId.isEmpty());
		assertEquals(Weibo.NAME, UserManager.getUserName(app()));
		assertEquals(Weibo.user().getString("avatar_large"), UserManager.getUserIcon(app()));
		// 201 opens the user center
		shadowOf(main).receiveResult(toLogin, 201, shadowOf(login).getResultIntent());
		assertEquals("我的色界", text(main, R.id.header_title));
		assertEquals(Weibo.NAME, text(main, R.id.usercenter_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_header_layout).getVisibility());
		final Bitmap weiboIcon = image(UserManager.getUserIcon(app()));
		// The icon is fetched asynchronously, so the test waits for the view to hold the same
		// pixels.
		await(() -> shows(main, R.id.usercenter_icon, weiboIcon));

		// QQ: another server user, named by the QQ profile
		UserManager.emptyUserData(app());
		signInWith(toLogin, R.id.login_btn_qq);
		String qqId = UserManager.getUserID(app());
		assertFalse(qqId.isEmpty());
		assertNotEquals(weiboId, qqId);
		assertEquals(Tencent.NICKNAME, UserManager.getUserName(app()));
		// the app asks QQ's profile twice (TencentUtils and LoginMainActivity), so a second
		// loginthird reply may follow: let it land here
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A late second reply must leave the same QQ user id in the store.
		assertEquals(qqId, UserManager.getUserID(app()));
		// A null data Intent is enough; the main screen acts on the code.
		shadowOf(main).receiveResult(toLogin, 201, null);
		final Bitmap qqIcon = image(UserManager.getUserIcon(app()));
		await(() -> shows(main, R.id.usercenter_icon, qqIcon));

		// own account: a wrong password shows the server's message and stays, the right one returns
		UserManager.emptyUserData(app());
		login = Robolectric.buildActivity(LoginMainActivity.class, toLogin).setup().get();
		login.findViewById(R.id.login_btn_b5m).performClick();
		// Only the own-account button starts a second screen for a result; the other two finish
		// the sign-in screen directly.
		ShadowActivity.IntentForResult toOwn = shadowOf(login).getNextStartedActivityForResult();
		final LoginB5MActivity own = Robolectric.buildActivity(LoginB5MActivity.class, toOwn.intent).setup().get();
		((EditText) own.findViewById(R.id.login_user_edit)).setText("test");
		((EditText) own.findViewById(R.id.login_password_edit)).setText("654321");
		own.findViewById(R.id.login_btn_b5mlogin).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(own.isFinishing());
		// A failed sign-in stores no user id.
		assertEquals("", UserManager.getUserID(app()));
		((EditText) own.findViewById(R.id.login_password_edit)).setText("123456");
		own.findViewById(R.id.login_btn_b5mlogin).performClick();
		await(() -> own.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
		// The server's fixed account "test" with password 123456 always answers id 1001 and the
		// pink icon.
		assertEquals("1001", UserManager.getUserID(app()));
		assertEquals("test", UserManager.getUserName(app()));
		assertEquals(DefaultB5MClient.getServerURL() + "img/pink.png", UserManager.getUserIcon(app()));
		// The sign-in screen passes the own-account success on with 201, the same as the other
		// routes.
		shadowOf(login).receiveResult(toOwn.intent, Activity.RESULT_OK, shadowOf(own).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(201, shadowOf(login).getResultCode());
	}

	/** Header with name, cover and icon; the records paged by pull up, ending with the start record. */
	@Test
	public void userCenter() throws Exception {
		ListUserInfoItem user = thirdUser("u" + System.nanoTime());
		String red = DefaultB5MClient.getServerURL() + "img/red.png", blue = DefaultB5MClient.getServerURL() + "img/blue.png";
		// Even i sends red and odd i sends blue, so the last change (i = 21) is blue, which
		// matches the stored icon. With the start record that makes 23 records.
		for (int i = 0; i < 22; i++) { // 22 icon changes: 22 records before the start record
			ListModifyRequest change = new ListModifyRequest();
			change.setContent(user.userid, i % 2 == 0 ? red : blue, 0);
			new DefaultB5MClient().execute(change);
		}
		UserManager.setUserID(app(), user.userid);
		UserManager.setUserName(app(), user.username);
		UserManager.setUserIcon(app(), blue);

		final MainActivity main = startMain();
		menu(main, R.id.navigation_btn_user_name);
		ListView list = (ListView) main.findViewById(R.id.imagelistView);
		final UserCenterAdapter adapter = (UserCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 20 records.
		await(() -> adapter.listData != null && adapter.listData.size() == 20);
		assertEquals("我的色界", text(main, R.id.header_title));
		assertEquals(user.username, text(main, R.id.usercenter_name));
		final Bitmap cover = image(B5MCoverItems.covers[5]), icon = image(blue);
		await(() -> shows(main, R.id.usercenter_cover, cover) && shows(main, R.id.usercenter_icon, icon));
		// The start record is the oldest, so the first page holds only icon changes.
		for (UserRecordItem record : adapter.listData) {
			assertEquals(UserRecordItem.ACTION_ICON, record.actionId);
		}

		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.list_pull_refresh_view);
		assertFalse(pull.disablePullUp);
		pullUp(main);
		// The second page adds the last two icon changes and the start record: 20 + 3 = 23.
		await(() -> adapter.listData.size() == 23);
		// After loading, the view scrolls back to 0, so the pull area is closed.
		assertEquals(0, pull.getScrollY());
		assertEquals(UserRecordItem.ACTION_START, adapter.listData.get(22).actionId);
		View start = adapter.getView(22, null, list);
		assertTrue(start instanceof UserRecordStartView);
		assertEquals("我：开启了色界，我的世界", ((TextView) start.findViewById(R.id.usercenter_content)).getText().toString());
		// After the start record, pull-up is turned off, because there are no older records.
		assertTrue(pull.disablePullUp);
		pullUp(main);
		// With pull-up off, the drag leaves the view at rest.
		assertEquals(0, pull.getScrollY()); // no further page is asked for
	}

	private LoginMainActivity signInWith(Intent intent, int button) throws Exception {
		// Each call builds a new sign-in screen from the same Intent.
		final LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, intent).setup().get();
		login.findViewById(button).performClick();
		// Sign-in goes through the network, so the test polls until the screen finishes. The
		// result code is then 201.
		await(() -> login.isFinishing());
		assertEquals(201, shadowOf(login).getResultCode());
		return login;
	}

	private static void pullUp(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.imagelistView);
		// Selecting the last item moves the list to its end, so the drag can pull up. idle() lays
		// the list out before the drag.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(main.findViewById(R.id.list_pull_refresh_view), 400, 100);
	}

	// ---- shared with SettingTest ----

	static Context app() {
		// UserManager reads and writes through this application context.
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the app and follows the splash to the main screen's first page. */
	static MainActivity startMain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time let the splash start the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.imagelistView);
		// The main screen's first page has loaded once its adapter holds a response.
		await(() -> ((ImageLayoutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getListResponse() != null);
		// Clears what the splash and main screen started, so later getNextStarted calls see only
		// what the test triggers.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	static void menu(MainActivity main, int button) {
		// Clicking the left header button fills the static PopupNavigation.popupNavigation, so the
		// lookup below must come after it.
		main.findViewById(R.id.header_btn_left).performClick();
		PopupNavigation.popupNavigation.getContentView().findViewById(button).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The server's QQ user of that uid, as loginthird answers (a new uid: a new user with only the start record). */
	static ListUserInfoItem thirdUser(String uid) throws Exception {
		// The user's record is taken from the userInfo part of the reply.
		return new DefaultB5MClient().execute(new ThirdLoginRequest(uid, "qq")).userInfo;
	}

	/** The image at the URL, decoded. */
	static Bitmap image(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// decodeStream returns null when the bytes are not an image, and callers would then
			// fail in sameAs or getWidth.
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Whether the image view shows that bitmap. */
	static boolean shows(Activity activity, int id, Bitmap bitmap) {
		Drawable shown = ((ImageView) activity.findViewById(id)).getDrawable();
		// Returns false when the view shows nothing or a drawable that is not bitmap-backed.
		// sameAs compares size, config and pixels, not identity.
		return shown instanceof BitmapDrawable && bitmap.sameAs(((BitmapDrawable) shown).getBitmap());
	}
}
