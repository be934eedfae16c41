/*
 * Handles media picked or made on the device: it turns URIs into local file paths, has files
 * scanned into the gallery, saves bitmaps to the media store, makes video thumbnails and rounds
 * bitmap corners. Path lookup is the shared step for the gallery and thumbnail helpers, which do
 * nothing or return null when it fails.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	private static final String TAG = ImageUtils.class.getSimpleName();

	/**
	 * Path of the file behind the URI; content that is no file of the device is copied into the cache first
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		// For a content URI, the media store's data column is tried, and its path is used only
		// when that file exists on the device.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).exists()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		try {
			// Otherwise the content is copied to a new cache file named with the current time, so
			// each such call adds a file to the cache.
			File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileUtils.copyInputStreamToFile(in, copy);
			return copy.getAbsolutePath();
		} catch (IOException e) {
			GBLog.e(TAG, "Could not read " + uri, e);
			return null;
		}
	}

	public static void addMediaToGallery(Context context, Uri uri) {
		String path = getPath(context, uri);
		if (path != null) {
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}

	public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
		return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
	}

	public static Bitmap createVideoThumbnail(Uri uri, int kind) {
		String path = getPath(GBApplication.getAppContext(), uri);
		return path == null ? null : ThumbnailUtils.createVideoThumbnail(path, kind);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bitmap is drawn through a clamped shader, so only pixels inside the rounded
		// rectangle are painted and the corners of the output stay transparent.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
