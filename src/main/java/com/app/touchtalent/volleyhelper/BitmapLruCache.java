/*
 * Adapts Android's LruCache to Volley's ImageCache interface, with the limit and each entry both
 * counted in kilobytes.
 */
package com.app.touchtalent.volleyhelper;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache keyed by URL, for Volley's ImageLoader and for ImageDownloader. It holds
 * up to an eighth of the VM's memory, counted in kilobytes, and drops the least recently used
 * bitmaps beyond that.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache() {
		// A 64 MB heap gives 65536 KB / 8 = 8192 KB.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// A 1000×1000 ARGB_8888 bitmap has 4000 row bytes, so 4000×1000/1024 = 3906 KB; integer
		// division counts a bitmap under 1 KB as 0.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
