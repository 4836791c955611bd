package com.example.courierapp.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The one bitmap memory cache of the app, keyed by URL. It holds up to an eighth of the heap.
 */
public class LruCacheManager {
	private static LruCache<String, Bitmap> mLruCache;

	public static synchronized LruCache<String, Bitmap> getLruCache() {
		if (mLruCache == null) {
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
			mLruCache = new LruCache<String, Bitmap>(maxKb / 8) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
		return mLruCache;
	}
}
