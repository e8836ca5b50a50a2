package com.miterex.sdk.internal.lazyload;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps loaded by URL, kept in memory for the life of the application. The cache takes an
 * eighth of the heap the VM allows and drops the least recently used bitmaps beyond that.
 */
public class MemoryCache {

	private LruCache<String, Bitmap> cache;

	public MemoryCache() {
		// Sizes are counted in kilobytes.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cache = new LruCache<String, Bitmap>(maxKb / 8) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Returns null when the URL is null or not cached.
	 */
	public Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
