/*
 * Drives the about screen under Robolectric: each test opens AboutActivity from a plain intent and
 * clicks its buttons. follow builds each next screen from the intent the click recorded, and
 * checkVersion and upgrade run the version check and the download against the shared test server.
 * The first test covers the weibo page, the feedback form, the disclaimer and both answers of the
 * version check. The second test compares the file the install intent points at with the bytes the
 * update URL serves, then makes the download fail. Server settings a test changes are put back in
 * finally blocks, so later tests see the defaults.
 */
package com.b5m.sejie.activity.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.R;
import com.b5m.sejie.api.base.DefaultB5MClient;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sejie.server.AppServer;

/** Jobs 19 (about screen) and 20 (update download), started as MainActivity's menu opens About. */
public class AboutTest extends AppTestBase {

	/**
	 * Toast text expected when the server's latest version equals the app's own; it is compared
	 * with equals, so it must match the app's string exactly.
	 */
	private static final String LATEST = "当前版本已经是最新版本。";
	/**
	 * Toast text expected when the update download fails, as when the update file answers 404; the
	 * second test waits for exactly this text.
	 */
	private static final String FAILED = "升级失败！下载过程中出现网络错误，或者外置存储卡不可用。";

	/**
	 * setup() creates, starts and resumes the activity, so its views are ready for clicks when
	 * this returns.
	 */
	private static AboutActivity openAbout() {
		return Robolectric.buildActivity(AboutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
	}

	/** Follows the screen's click to the activity it starts. */
	private static <T extends android.app.Activity> T follow(AboutActivity about, int button, Class<T> type) {
		about.findViewById(button).performClick();
		// getNextStartedActivity removes the recorded intent, so each follow sees only what this
		// click started; the class name check fails the test if the button leads anywhere else.
		Intent next = shadowOf(about).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The next screen is built from the very intent the click produced, so any extras it
		// carried reach the new activity.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps check version and waits for the new-version dialog; null when the toast came instead. */
	private static AlertDialog checkVersion(AboutActivity about) throws Exception {
		// The dialog shown before the tap is kept so that a new dialog can be told apart from an
		// older one, such as an earlier dismissed update dialog.
		final Dialog before = ShadowDialog.getLatestDialog();
		// Clearing toasts first means a non-null toast text can only come from this check, not
		// from an earlier step.
		ShadowToast.reset();
		about.findViewById(R.id.btn_checkver).performClick();
		await(() -> ShadowDialog.getLatestDialog() != before || ShadowToast.getTextOfLatestToast() != null);
		// Returns the new dialog, or null when only the toast arrived; the up-to-date check in the
		// first test relies on that null.
		return ShadowDialog.getLatestDialog() != before ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
	}

	/** Taps 立即升级 on the new-version dialog and returns the progress dialog it shows. */
	private static ProgressDialog upgrade(AboutActivity about) throws Exception {
		// checkVersion returns null when the toast comes instead, so this needs a server that
		// offers a newer version.
		checkVersion(about).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending tasks lets the click show the progress dialog before
		// it is read back as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aboutShowsVersionWeiboFeedbackDisclaimerAndChecksVersion() throws Exception {
		AboutActivity about = openAbout();
		String version = about.getString(R.string.version);
		// The expected line is built from the version string resource, so it follows whatever that
		// resource holds.
		assertEquals("V" + version + " POWER BY B5M.COM", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		WeiboActivity weibo = follow(about, R.id.btn_weibo, WeiboActivity.class);
		assertEquals(DefaultB5MClient.getServerURL() + "weibo",
				shadowOf((WebView) weibo.findViewById(R.id.weibo_webView)).getLastLoadedUrl());

		final FeedBackActivity feedback = follow(about, R.id.btn_feedback, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("   ");
		// Content made only of spaces counts as empty: a prompt toast appears, the send button
		// stays enabled and the screen stays open.
		feedback.findViewById(R.id.header_btn_finish).performClick();
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.findViewById(R.id.header_btn_finish).isEnabled());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望多些风景图片");
		((EditText) feedback.findViewById(R.id.feedback_contact)).setText("test@example.com");
		// with the server out of reach the send fails, and the form can be sent again
		String url = System.getProperty("sejie.server");
		// A server started on a free port and stopped at once leaves an address nothing listens
		// on, so the send fails with a connection error.
		AppServer gone = new AppServer();
		System.setProperty("sejie.server", gone.start(0));
		gone.stop();
		try {
			feedback.findViewById(R.id.header_btn_finish).performClick();
			// The button being enabled again is how the failed send is detected; the screen must
			// still be open afterwards.
			await(() -> feedback.findViewById(R.id.header_btn_finish).isEnabled());
		} finally {
			System.setProperty("sejie.server", url);
		}
		assertFalse(feedback.isFinishing());
		// With the property restored, the same form is sent again, which closes the screen with a
		// thank-you toast.
		feedback.findViewById(R.id.header_btn_finish).performClick();
		await(() -> feedback.isFinishing());
		assertEquals("非常感谢您的反馈！", ShadowToast.getTextOfLatestToast());

		ClaimActivity claim = follow(about, R.id.btn_claim, ClaimActivity.class);
		final TextView content = (TextView) claim.findViewById(R.id.textView_content);
		// The disclaimer text arrives asynchronously, so the test waits for its opening words
		// instead of reading it at once.
		await(() -> content.getText().toString().startsWith("本应用中的图片由用户分享"));

		AlertDialog update = checkVersion(about); // the server's 2.0 is newer than the app's 1.0
		assertEquals("检测到新版本 v2.0", shadowOf(update).getTitle().toString());
		assertTrue(shadowOf(update).getMessage().toString().contains("新增语音搜索"));
		update.dismiss();
		// With the server's latest version equal to the app's, the check finds nothing newer, so
		// it returns null and shows the up-to-date toast.
		server.setLatestVersion(version);
		try {
			assertNull(checkVersion(about));
			assertEquals(LATEST, ShadowToast.getTextOfLatestToast());
		} finally {
			server.setLatestVersion("2.0");
		}
	}

	@Test
	public void updateDownloadsWithProgressThenInstallsOrToastsFailure() throws Exception {
		final AboutActivity about = openAbout();
		ProgressDialog progress = upgrade(about);
		// The install intent is awaited as the sign that the download has finished.
		await(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served;
		// The update URL the app stored in default preferences is fetched again here, so the
		// downloaded file can be compared byte for byte.
		String url = PreferenceManager.getDefaultSharedPreferences(about).getString("update_url", "");
		try (InputStream in = new URL(url).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The maximum is the size in whole KB by integer division; for example, a 5000-byte file
		// gives 4.
		assertEquals(served.length / 1024, progress.getMax()); // in KB
		assertTrue(progress.getProgress() > 0);
		assertFalse(progress.isShowing());

		// With the file missing, the progress dialog must close, the failure toast must show and
		// no install intent may be started.
		server.setUpdateFile("missing.apk"); // the update URL answers 404
		try {
			progress = upgrade(about);
			await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(progress.isShowing());
			assertNull(shadowOf(about).getNextStartedActivity());
		} finally {
			server.setUpdateFile("sejie.apk");
		}
	}
}
