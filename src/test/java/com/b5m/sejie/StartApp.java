/*
 * Runs the app's start once and records it rather than checking it. The splash is built, and the
 * main looper is advanced three seconds so the splash's timed start fires. MainActivity is then
 * built from the intent the splash started. The test waits for the first page to hold items and
 * gives the cell images time to load. It prints the title and the picture count, then draws the
 * window's decor view into a bitmap and writes it as a PNG. It needs the app's server through
 * AppTestBase, the same as the other tests.
 */
package com.b5m.sejie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.b5m.sejie.activity.MainActivity;
import com.b5m.sejie.activity.SplashActivity;
import com.b5m.sejie.adapter.ImageLayoutAdapter;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: `mvn -B test -Dtest=StartApp`. Launches the
 * splash, follows it to the main screen, prints the title and the pictures of the first page, and
 * saves the window as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Three seconds of looper time run every message the splash posted with a delay, so its
		// next activity has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.imagelistView);
		final ImageLayoutAdapter adapter = (ImageLayoutAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		await(() -> adapter.getListResponse() != null && adapter.getListResponse().getArrayCount() > 0);
		// Fifty rounds of 20 ms let background image loads finish and post their results, which
		// idle() then runs.
		for (int i = 0; i < 50; i++) { // lets the cells' images arrive
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		String title = ((TextView) main.findViewById(R.id.header_title)).getText().toString();
		System.out.println("Main screen: " + title + ", " + adapter.getListResponse().getArrayCount() + " pictures");

		View window = main.getWindow().getDecorView();
		// The decor view was laid out by setup(), so its size is the window's size.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root when Maven runs
		// the test.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
