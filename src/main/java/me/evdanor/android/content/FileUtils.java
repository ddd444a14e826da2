package me.evdanor.android.content;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * A file in the app's external files folder while a card is mounted, else in its internal
	 * files folder.
	 */
	public static File getFileFromDynamicFilesDir(Context context, String fileName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		return new File(dir != null ? dir : context.getFilesDir(), fileName);
	}
}
