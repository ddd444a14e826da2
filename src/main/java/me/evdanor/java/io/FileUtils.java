package me.evdanor.java.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Creates the file, with its missing parent folders, unless it exists.
	 */
	public static void createFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("can't create " + parent);
		}
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("can't create " + file);
		}
	}
}
