/*
 * Decodes bitmaps from a file, a resource, a byte array or a stream in two passes. The first pass
 * reads only the image bounds, which are used to compute a power-of-two sample size; the second
 * decodes the pixels at that size. The stream variant reads the whole stream into memory, reuses
 * the byte array path, and returns null when reading fails.
 */
package com.obvizo.v2.core.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps sub-sampled to about the requested size (a size &lt;= 0 means no limit on that side)
 */
public class ImageResizer {

	private static final String TAG = ImageResizer.class.getSimpleName();

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
		// has to go back to false before the second decode, or that decode returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap decodeSampledBitmapFromStream(InputStream input, int reqWidth, int reqHeight) {
		try {
			// The whole stream is buffered so the same bytes can be decoded twice.
			return decodeSampledBitmapFromByteArray(IOUtils.toByteArray(input), reqWidth, reqHeight);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not read image stream", e);
			return null;
		}
	}

	/**
	 * Keeps doubling the sample size while halving once more would still leave every limited side
	 * at or above its request. For example, 2000x1000 with a request of 300x0 goes to 2 (1000),
	 * then 4 (500), and stops before 8 (250 < 300), giving 500x250. When both requests are <= 0
	 * the result is 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		while ((reqWidth > 0 && width / (inSampleSize * 2) >= reqWidth || reqWidth <= 0)
				&& (reqHeight > 0 && height / (inSampleSize * 2) >= reqHeight || reqHeight <= 0)
				&& (reqWidth > 0 || reqHeight > 0)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
