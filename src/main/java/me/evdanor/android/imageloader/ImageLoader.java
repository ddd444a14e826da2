package me.evdanor.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The app's image cache: bitmaps in memory and their files in the "images" folder of the app's
 * cache.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final File diskCache;

	private ImageLoader(Context context) {
		diskCache = new File(context.getCacheDir(), "images");
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Empties the memory cache and deletes the cached files.
	 */
	public void clearAllCache() {
		memoryCache.evictAll();
		File[] files = diskCache.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
