/*
 * Robolectric tests of uploading a photo from the user center and of the settings screen, run
 * against the app's server through DefaultB5MClient. The nested ContentProvider is registered
 * under the media authority before each test. It answers the app's image queries and its scan call
 * from one static file list, and @Before empties that list. Each test writes a new server user
 * into UserManager and opens the main screen with UserTest's helpers. The camera, album and crop
 * screens are never started: their results are handed straight to the activity through
 * ShadowActivity.receiveResult. The helpers choose and awaitCrop link the camera-or-album dialog
 * to the crop request that has to follow it.
 */
package com.b5m.sejie;

import static com.b5m.sejie.UserTest.app;
import static com.b5m.sejie.UserTest.image;
import static com.b5m.sejie.UserTest.menu;
import static com.b5m.sejie.UserTest.shows;
import static com.b5m.sejie.UserTest.startMain;
import static com.b5m.sejie.UserTest.text;
import static com.b5m.sejie.UserTest.thirdUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.activity.camera.CameraAndAlbum;
import com.b5m.sejie.activity.setting.SetCoverActivity;
import com.b5m.sejie.activity.setting.SettingActivity;
import com.b5m.sejie.activity.sharing.SharePhotoActivity;
import com.b5m.sejie.adapter.ImageNormalAdapter;
import com.b5m.sejie.api.base.DefaultB5MClient;
import com.b5m.sejie.api.request.ListSejieRequest;
import com.b5m.sejie.api.utils.B5MCoverItems;
import com.b5m.sejie.model.ListSejieItem;
import com.b5m.sejie.model.ListUserInfoItem;
import com.b5m.sejie.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 and 18: uploading a photo from the user center, and the settings screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends AppTestBase {

	/**
	 * Android's media index as the media scanner leaves it: rows _id, _display_name, title, _data,
	 * for a row's Uri or by display name.
	 */
	public static class Media extends ContentProvider {
		/**
		 * A row's id is its list position plus one, so the order in which files are added fixes
		 * each file's Uri. The list is static, so it is shared by every provider instance and by
		 * the tests, and it must be cleared between tests.
		 */
		static final List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "title", "_data" });
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				// && binds tighter than ||, so the name match applies only to a query on the whole
				// images table. Example with [gone.png, album.png]: querying row(2) returns
				// album.png with id 2, the table query with args {"album.png"} returns the same
				// row, and row(9) matches nothing.
				if (uri.equals(row(i + 1)) || uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && args != null && f.getName().equals(args[0])) {
					// The display name and the title both hold the file name, and _data holds the
					// full path, so a row can point at a file that is missing from storage.
					cursor.addRow(new Object[] { i + 1, f.getName(), f.getName(), f.getPath() });
				}
			}
			// A query that matches nothing returns an empty cursor, never null.
			return cursor;
		}

		/**
		 * For example, id 2 gives the images table Uri with 2 appended.
		 */
		static Uri row(int id) {
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		}

		/** MediaStore.scanFile: the file is indexed and its row returned. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The method name and the extras are ignored, and arg is taken as a path. File
			// equality compares paths, so scanning the same path twice keeps one entry and returns
			// the same row.
			File file = new File(arg);
			if (!files.contains(file)) {
				files.add(file);
			}
			Bundle out = new Bundle();
			// With an empty list, the first scanned file gets row(1).
			out.putParcelable(Intent.EXTRA_STREAM, row(files.indexOf(file) + 1));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; it keeps no state beyond the static
			// list.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts are not recorded, so only call() and the tests add rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void storage() {
		// Marks external storage as mounted, so the app's storage check passes and the DCIM path
		// below can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaStore's authority is "media", so the app's MediaStore queries and calls reach
		// Media.
		Robolectric.setupContentProvider(Media.class, "media");
		Media.files.clear();
	}

	/** Album, crop, the share screen with the bitmap; done uploads and posts it, toasts and closes. */
	@Test
	public void uploadPhoto() throws Exception {
		// The nanoTime suffix gives a new server user on every run. The empty icon stands for a
		// user with no icon.
		ListUserInfoItem user = signedIn("u" + System.nanoTime(), "");
		File album = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/album.png"), 300);
		// This entry is never written to disk. Adding it first makes it row 1 and makes album.png
		// row 2.
		Media.files.add(new File(album.getParent(), "gone.png")); // indexed, but no longer on storage
		Media.files.add(album);
		MainActivity main = startMain();
		menu(main, R.id.navigation_btn_user_name);

		// a picked row not in the index, or one whose file is gone: toast, no crop
		for (int row : new int[] { 9, 1 }) {
			// Item 1 of the dialog is the album, as the request code and the GET_CONTENT action
			// confirm.
			ShadowActivity.IntentForResult pick = choose(main, R.id.header_btn_right, 1);
			assertEquals(CameraAndAlbum.PIC_Select_CODE_ImageFromLoacal, pick.requestCode);
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			// The reset makes sure the toast checked below comes from this result and not an
			// earlier one.
			ShadowToast.reset();
			shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Media.row(row)));
			assertEquals("该文件不存在!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).peekNextStartedActivityForResult());
		}

		ShadowActivity.IntentForResult pick = choose(main, R.id.header_btn_right, 1);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Media.row(2)));
		// The crop must ask for 640 pixels, even though the picked file is only 300 wide.
		ShadowActivity.IntentForResult crop = awaitCrop(main, Media.row(2), 640);
		// The crop's result is this new 640 bitmap, not a decode of the file, so later checks can
		// tell the two apart.
		Bitmap photo = bitmap(640);
		// Clears any activities started earlier, so the next started activity read below is the
		// share screen.
		shadowOf(main).clearNextStartedActivities();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		Intent toShare = shadowOf(main).getNextStartedActivity();
		assertEquals(SharePhotoActivity.class.getName(), toShare.getComponent().getClassName());
		final SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, toShare).setup().get();
		assertEquals("分享照片", text(share, R.id.header_title));
		// The share screen must show the crop's bitmap itself: sameAs compares size, config and
		// pixels.
		assertTrue(photo.sameAs(((BitmapDrawable) ((ImageView) share.findViewById(R.id.about_logo)).getDrawable()).getBitmap()));
		// a paste that runs four past the 140 characters is cut back to 140
		EditText field = (EditText) share.findViewById(R.id.share_content);
		// 139 characters plus the four inserted makes 143, which the field trims to 140.
		field.setText(new String(new char[139]).replace('\0', '图'));
		field.setSelection(139);
		field.getText().insert(139, "1234");
		assertEquals(140, field.length());
		assertEquals(140, field.getSelectionStart()); // the cursor stays at the cut
		// The counter shows the characters left: 140 − 140 = 0.
		assertEquals("0", text(share, R.id.tip_btn));
		String comment = "晒图 " + System.nanoTime();
		field.setText(comment);
		share.findViewById(R.id.done_btn).performClick();
		// The button stays disabled while the upload runs, which blocks a second post.
		assertFalse(share.findViewById(R.id.done_btn).isEnabled()); // until the post ends
		// The toast and the finish arrive only after the network call returns, so the test polls
		// for them.
		await(() -> share.isFinishing() && "上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		// the newest picture on the server: the user's, with the comment and the uploaded bitmap
		ListSejieItem first = new DefaultB5MClient().execute(new ListSejieRequest()).get(0);
		assertEquals(user.userid, first.userid);
		assertEquals(comment, first.content);
		// A width of 640 shows that the server got the cropped bitmap and not the 300-pixel album
		// file.
		assertEquals(640, image(first.getSourceUrl()).getWidth());
	}

	/** Name, cover, icon and gender shown; gender, icon and cover changed and sent; logout. */
	@Test
	public void settings() throws Exception {
		// The icon URL lies on the same server, so image() can fetch it for comparison.
		final String uid = "u" + System.nanoTime(), green = DefaultB5MClient.getServerURL() + "img/green.png";
		ListUserInfoItem user = signedIn(uid, green);
		MainActivity main = startMain();
		menu(main, R.id.navigation_btn_user_name);
		main.findViewById(R.id.usercenter_btn_setting).performClick();
		// toSetting is kept so the logout result can be fed back to the main screen at the end.
		Intent toSetting = shadowOf(main).getNextStartedActivityForResult().intent;
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
		assertEquals(user.username, text(setting, R.id.textview_name));
		// A new user shows covers[5] as the cover and the icon stored at sign-in.
		final Bitmap purple = image(B5MCoverItems.covers[5]), greenIcon = image(green);
		await(() -> shows(setting, R.id.image_conver, purple) && shows(setting, R.id.image_header, greenIcon));
		final View male = setting.findViewById(R.id.btn_male), female = setting.findViewById(R.id.btn_female);
		assertTrue(male.isSelected());
		assertFalse(female.isSelected());

		// the gender already shown sends nothing; the other one is stored and sent for this user
		male.performClick();
		assertTrue(male.isEnabled());
		female.performClick();
		// While the change is being sent, the button for the previous gender is disabled.
		assertTrue(female.isSelected() && !male.isSelected() && !male.isEnabled());
		// The new value is stored before the request returns; female is stored as 1.
		assertEquals(1, UserManager.getUserGender(app()));
		// male is enabled again only when the request ends, so the server's gender is read after
		// that.
		await(() -> male.isEnabled());
		assertEquals(1, thirdUser(uid).gender);

		// icon from the camera: the shot is cropped, uploaded and shown
		ShadowActivity.IntentForResult shot = choose(setting, R.id.btn_header, 0);
		assertEquals(CameraAndAlbum.PIC_REQUEST_CODE_SELECT_CAMERA, shot.requestCode);
		// Android hands the camera the file's media row (scanned at the start); the camera writes the shot there
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The file was scanned through call() as the only entry, so the camera is told to write to
		// row 1.
		assertEquals(Media.row(1), output);
		// Writes what a camera would have saved. The 500-pixel size differs from the 200-pixel
		// crop.
		picture(Media.files.get(0), 500);
		// A camera result carries no Intent, only the file written at EXTRA_OUTPUT.
		shadowOf(setting).receiveResult(shot.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = awaitCrop(setting, Media.row(1), 200);
		// A crop result with no data extra must not end the flow: the next result, which has a
		// bitmap, is still uploaded.
		shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, new Intent()); // a crop that gave back nothing
		shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(200)));
		// The stored icon changes only after the upload, to a URL under the server's img/up path.
		await(() -> UserManager.getUserIcon(app()).startsWith(DefaultB5MClient.getServerURL() + "img/up"));
		final String icon = UserManager.getUserIcon(app());
		final Bitmap uploaded = image(icon);
		// A width of 200 shows that the cropped bitmap was uploaded, not the 500-pixel shot.
		assertEquals(200, uploaded.getWidth());
		await(() -> shows(setting, R.id.image_header, uploaded) && icon.equals(thirdUser(uid).icon));

		// cover: the 12 covers; a tap returns 11 with the index, stored, shown and sent (with the icon)
		setting.findViewById(R.id.btn_cover).performClick();
		ShadowActivity.IntentForResult toCover = shadowOf(setting).getNextStartedActivityForResult();
		SetCoverActivity covers = Robolectric.buildActivity(SetCoverActivity.class, toCover.intent).setup().get();
		final GridView grid = (GridView) covers.findViewById(R.id.gridView);
		assertEquals(12, grid.getAdapter().getCount());
		// Each cover is fetched asynchronously, and the grid must have laid out all 12 cells
		// before they are touched.
		await(() -> grid.getChildCount() == 12);
		// a cell bound again to a cover already loaded shows that cover
		final ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.cover_item_image);
		await(() -> cell.getDrawable() != null && ((ImageView) grid.getChildAt(5).findViewById(R.id.cover_item_image)).getDrawable() != null);
		// Rebinds cell 0 to cover 5 through convertView. Both covers are already loaded, so the
		// cell must switch to cover 5.
		grid.getAdapter().getView(5, grid.getChildAt(0), grid);
		Bitmap sixth = image(B5MCoverItems.covers[5]);
		await(() -> sixth.sameAs(((BitmapDrawable) cell.getDrawable()).getBitmap()));
		// Binds cell 0 back to cover 0, so the grid is back as it was before the tap.
		grid.getAdapter().getView(0, grid.getChildAt(0), grid);
		View fourth = grid.getChildAt(3); // a finger on the middle of the fourth cover
		// The tap point is the centre of the fourth cell, so the grid resolves it to position 3.
		int x = fourth.getLeft() + fourth.getWidth() / 2, y = fourth.getTop() + fourth.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point 50 ms apart make a tap, not a long press.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the clock one second lets the posted click run, so the cover screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(covers.isFinishing());
		assertEquals(11, shadowOf(covers).getResultCode());
		// The result is handed back by hand, with the cover screen's own code and data.
		shadowOf(setting).receiveResult(toCover.intent, 11, shadowOf(covers).getResultIntent());
		assertEquals(3, UserManager.getUserCoverIndex(app()));
		final Bitmap third = image(B5MCoverItems.covers[3]);
		// The cover change sends the icon too, so the server's icon must still be the uploaded
		// one.
		await(() -> shows(setting, R.id.image_conver, third) && icon.equals(thirdUser(uid).icon));

		// logout: the user is cleared and the main screen shows the featured list again
		setting.findViewById(R.id.btn_logout).performClick();
		assertTrue(setting.isFinishing());
		// Logout finishes with code 202 and leaves an empty user id in the store.
		assertEquals(202, shadowOf(setting).getResultCode());
		assertEquals("", UserManager.getUserID(app()));
		// The main screen reacts to 202 by leaving the user center.
		shadowOf(main).receiveResult(toSetting, 202, shadowOf(setting).getResultIntent());
		assertEquals("精彩色界", text(main, R.id.header_title));
		assertEquals(View.GONE, main.findViewById(R.id.user_header_layout).getVisibility());
		final ListView list = (ListView) main.findViewById(R.id.imagelistView);
		// Switching to ImageNormalAdapter and loading the list take time, so the test polls for
		// both.
		await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ImageNormalAdapter
				&& list.getAdapter().getCount() > 1);
	}

	/** The user as a sign-in leaves it stored. */
	private static ListUserInfoItem signedIn(String uid, String icon) throws Exception {
		// thirdUser gets or creates the server user for uid. The stored values match what a
		// sign-in would write, and the icon is set apart so each test can choose it.
		ListUserInfoItem user = thirdUser(uid);
		UserManager.setUserID(app(), user.userid);
		UserManager.setUserName(app(), user.username);
		UserManager.setUserIcon(app(), icon);
		return user;
	}

	/** Taps the button, then the item of the camera-or-album dialog; returns what it started. */
	private static ShadowActivity.IntentForResult choose(Activity activity, int button, int item) {
		// The button must open the dialog first, because the latest AlertDialog is the one
		// clicked.
		activity.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** Waits for the media scan to end in the crop of the indexed picture. */
	private static ShadowActivity.IntentForResult awaitCrop(final Activity activity, Uri picture, int size) throws Exception {
		// The crop starts only after the asynchronous media lookup, so the test polls with peek,
		// which does not take the entry. get then takes it.
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CameraAndAlbum.PIC_REQUEST_CODE_WITH_DATA, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// outputX falls back to 0 when missing, so a crop without a size fails this check.
		assertEquals(size, crop.intent.getIntExtra("outputX", 0));
		return crop;
	}

	private static Bitmap bitmap(int size) {
		// ARGB_8888 and a square size give a plain bitmap that sameAs can compare.
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// The red channel is size % 256: 640 gives 128, 500 gives 244, 300 gives 44 and 200 gives
		// 200. Bitmaps of different sizes therefore also differ in colour.
		b.eraseColor(Color.rgb(size % 256, 90, 160));
		return b;
	}

	private static File picture(File file, int size) throws Exception {
		// Creates missing parent folders, such as DCIM under external storage.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect and the pixels come back
			// unchanged.
			bitmap(size).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
