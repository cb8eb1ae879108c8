/*
 * A process-wide singleton wrapping an LRU map whose budget is one eighth of the heap limit,
 * measured in bytes.
 */
package com.android.koudaijiaoyu.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

// 内存中的图片缓存，以路径或url为键
public class ImageCache {

	private static ImageCache instance;
	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes to match the byte budget. For example, a 100x100 ARGB_8888 bitmap
				// counts 40000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
