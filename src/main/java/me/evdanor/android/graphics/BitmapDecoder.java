package me.evdanor.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import me.evdanor.android.util.AndroidLogger;

/**
 * Decodes images at the smallest power-of-two reduction that keeps them within a pixel count.
 */
public class BitmapDecoder {
	private final int maxNumOfPixels;

	public BitmapDecoder(int maxNumOfPixels) {
		this.maxNumOfPixels = maxNumOfPixels;
	}

	/**
	 * Null when the URI can't be read or holds no image.
	 */
	public Bitmap decodeUri(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			int sampleSize = 1;
			while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return decode(context, uri, options);
		} catch (IOException e) {
			AndroidLogger.e("decode " + uri + " failed: " + e);
			return null;
		}
	}

	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
