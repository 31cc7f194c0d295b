/*
 * Callback pair for one image request; getImage calls exactly one of the two methods per request.
 */
package com.b5m.sejie.utils.imageloader;

import android.graphics.Bitmap;

/**
 * Result of AsyncImageManager.getImage, always delivered on the main thread.
 */
public interface ImageLoadListener {
	public void onImageLoad(Bitmap bitmap);

	public void onError(Exception e);
}
