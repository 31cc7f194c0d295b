/*
 * Loads a bitmap for a URL. getImage first checks a process-wide LRU memory cache. On a miss it
 * runs download and decode on a three-thread pool, stores the bitmap and posts the outcome to the
 * listener through a main-looper Handler. A failure in either step, including bytes that do not
 * decode, arrives as onError. The pool, the handler and the cache are static, so all instances
 * share them.
 */
package com.b5m.sejie.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images on a small thread pool and hands them to the listener on the main thread.
 * Decoded bitmaps stay in a memory cache shared by all instances, keyed by URL and size.
 */
public class AsyncImageManager {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// an eighth of the heap, counted in KB
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are counted in KB to match the cache's capacity, and the +1 keeps tiny bitmaps
			// from counting as zero. Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, and
			// 400*100/1024 = 39, so it counts as 40.
			return value.getRowBytes() * value.getHeight() / 1024 + 1;
		}
	};

	protected Context context;

	public AsyncImageManager(Context context) {
		this.context = context;
	}

	/**
	 * width and height above 0 let the decoder subsample large images; 0 keeps the full size.
	 * A cached image is handed over at once, in the caller's thread.
	 */
	public void getImage(final String url, final int width, final int height, final ImageLoadListener listener) {
		if (url == null || url.length() == 0) {
			listener.onError(new IllegalArgumentException("empty image url"));
			return;
		}
		// Width and height are part of the key, so one URL asked for at two sizes is cached twice,
		// for example as "a.jpg#0x0" and "a.jpg#200x200".
		final String key = url + "#" + width + "x" + height;
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			listener.onImageLoad(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Exception error = null;
				try {
					bitmap = decode(download(url), width, height);
					if (bitmap == null) {
						throw new IOException("not an image: " + url);
					}
					memoryCache.put(key, bitmap);
				} catch (Exception e) {
					error = e;
				}
				// These are copied into finals so the posted Runnable can read them on the main
				// thread.
				final Bitmap result = bitmap;
				final Exception failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							listener.onError(failure);
						} else {
							listener.onImageLoad(result);
						}
					}
				});
			}
		});
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Example: a 1600x1200 image with a 400x400 target gives min(4, 3) = 3. A target
			// larger than the image gives 0, and the max raises that to 1, so an image is never
			// enlarged.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
