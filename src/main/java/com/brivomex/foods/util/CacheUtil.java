package com.brivomex.foods.util;

import java.io.File;

public class CacheUtil {

	/**
	 * Deletes every file and folder under dir last modified before the given time (milliseconds
	 * since the epoch), going into sub-folders first. Returns how many were deleted.
	 */
	public static int clearCacheFolder(File dir, long before) {
		int deleted = 0;
		File[] children = dir != null ? dir.listFiles() : null;
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleted += clearCacheFolder(child, before);
			}
			if (child.lastModified() < before && child.delete()) {
				deleted++;
			}
		}
		return deleted;
	}
}
