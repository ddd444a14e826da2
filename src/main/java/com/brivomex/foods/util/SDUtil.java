package com.brivomex.foods.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SDUtil {

	/**
	 * The external storage folder, or the system data folder while no card is mounted.
	 */
	public static String SDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return Environment.getDataDirectory().getAbsolutePath();
	}

	/**
	 * A photo file name from the current time, e.g. "IMG_20261216_140512.jpg".
	 */
	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.US).format(new Date());
	}
}
