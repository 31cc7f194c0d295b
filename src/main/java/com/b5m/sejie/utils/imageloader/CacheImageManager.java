/*
 * Writes a bitmap as a JPEG at quality 90 into a folder on external storage and creates the folder
 * on first use. The outcome comes back as an int code, never as an exception.
 */
package com.b5m.sejie.utils.imageloader;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures to external storage, in the app's folder.
 */
public class CacheImageManager {

	private static final String FOLDER = "sejie";

	/**
	 * Writes the bitmap as &lt;name&gt;.jpg. Returns 0 when saved, -1 without a bitmap, 1 when
	 * the folder or the file cannot be written.
	 */
	public static int saveBitmapToSDCard(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return -1;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
		// mkdirs runs only when the folder is missing.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return 1;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".jpg"));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : 1;
		} catch (IOException e) {
			return 1;
		} finally {
			// The stream is closed on every path, and a failure to close does not change the
			// returned code.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
