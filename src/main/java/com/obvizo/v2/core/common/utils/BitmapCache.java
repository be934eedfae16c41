/*
 * Keeps bitmaps in an in-memory LRU cache whose budget and entry sizes are both counted in
 * kilobytes. Entries are stored under the key plus the target size unless resizing is turned off,
 * and lookups try the sized key before the plain one.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Memory cache of bitmaps; a bitmap decoded to a given size is kept under its key and that size
 */
public class BitmapCache {

	public static class ImageCacheParams {
		/**
		 * The budget in kilobytes, 5120 by default.
		 */
		private int mMemCacheSize = 1024 * 5;

		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.02f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)");
			}
			// The given share of the maximum heap, in kilobytes: 0.25 with a 256 MB heap gives
			// 65536.
			mMemCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final LruCache<String, Bitmap> mMemoryCache;

	public BitmapCache(ImageCacheParams cacheParams) {
		GBLog.i("BitmapCache", "Memory cache created (size = " + cacheParams.mMemCacheSize + ")");
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.mMemCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so even tiny bitmaps count against the budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void addBitmapToCache(String key, Bitmap bitmap, int width, int height) {
		addBitmapToCache(key, bitmap, width, height, true);
	}

	public void addBitmapToCache(String key, Bitmap bitmap, int width, int height, boolean doResize) {
		if (key != null && bitmap != null) {
			mMemoryCache.put(doResize ? sizedKey(key, width, height) : key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key, int width, int height) {
		Bitmap bitmap = mMemoryCache.get(sizedKey(key, width, height));
		// Falls back to an entry stored without a size, as added with doResize false.
		return bitmap != null ? bitmap : mMemoryCache.get(key);
	}

	private static String sizedKey(String key, int width, int height) {
		// For example, key "img" at 200 by 100 becomes "img_200x100".
		return key + "_" + width + "x" + height;
	}
}
