package me.evdanor.android.content;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class IntentUtils {

	/**
	 * Asks the camera app for a photo written to the given file URI.
	 */
	public static Intent getTakePhotosIntent(Uri saveUri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
	}
}
