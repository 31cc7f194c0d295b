/*
 * Drives AsyncImageManager.getImage with a Result listener that counts its callbacks and records
 * whether they ran on the main looper. The first test shows that a new download arrives later, on
 * the main thread. A second request for the same URL and size, even through another manager, is
 * answered within the call with the same Bitmap. The second test shows that a URL that fails to
 * download and an empty URL both end in onError, the empty one at once.
 */
package com.b5m.sejie.utils.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.b5m.sejie.AppTestBase;
import com.b5m.sejie.api.base.DefaultB5MClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader against the stand-in server's images: a download is delivered on the main
 * thread and cached; failures reach onError.
 */
public class AsyncImageManagerTest extends AppTestBase {

	/** Keeps what reached it and on which thread. */
	static class Result implements ImageLoadListener {
		Bitmap bitmap;
		Exception error;
		boolean onMainThread;
		int calls;

		@Override
		public void onImageLoad(Bitmap bitmap) {
			this.bitmap = bitmap;
			done();
		}

		@Override
		public void onError(Exception e) {
			error = e;
			done();
		}

		private void done() {
			calls++;
			// Checked at every callback, so the value kept belongs to the last one; calls shows
			// whether there was more than one.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Test
	public void downloadsOnceThenServesTheCachedBitmap() throws Exception {
		// a size no screen asks for, so the cache starts without this key
		String url = DefaultB5MClient.getServerURL() + "img/purple.png";
		final Result first = new Result();
		new AsyncImageManager(RuntimeEnvironment.getApplication()).getImage(url, 13, 11, first);
		assertEquals(0, first.calls); // not in the caller's turn: it is downloaded
		await(() -> first.calls > 0);
		assertNull(first.error);
		assertNotNull(first.bitmap);
		assertTrue(first.onMainThread);

		Result second = new Result();
		new AsyncImageManager(RuntimeEnvironment.getApplication()).getImage(url, 13, 11, second);
		assertEquals(1, second.calls); // handed over at once, from the cache shared by all managers
		// assertSame: the very same Bitmap object, not a second decode of the image.
		assertSame(first.bitmap, second.bitmap);
	}

	@Test
	public void failedDownloadAndEmptyUrlReachOnError() throws Exception {
		AsyncImageManager manager = new AsyncImageManager(RuntimeEnvironment.getApplication());
		final Result missing = new Result();
		manager.getImage(DefaultB5MClient.getServerURL() + "img/no-such-image.png", 0, 0, missing);
		await(() -> missing.calls > 0);
		assertNotNull(missing.error);
		assertNull(missing.bitmap);
		assertTrue(missing.onMainThread);

		Result empty = new Result();
		// An empty URL is rejected within the call, so calls can be checked without awaiting.
		manager.getImage("", 0, 0, empty);
		assertEquals(1, empty.calls);
		assertNotNull(empty.error);
		assertNull(empty.bitmap);
	}
}
