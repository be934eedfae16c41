/*
 * Describes one upload source, either a URI (content or file) or an in-memory byte array, for the
 * multipart POST of GBNetworkManager. That POST reads the name, MIME type and size to build the
 * part header and the request length, then calls writeTo to stream the content. Each constructor
 * sets one of mUri and mData. A null URI means byte data, which gets fixed PNG defaults for its
 * name and type.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.obvizo.v2.GBApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GBFileToUpload {

	public interface GBProgressSubmitListener {
		void transferred(long num);
	}

	private Uri mUri;
	private byte[] mData;
	private GBProgressSubmitListener mListener;

	public GBFileToUpload(Uri uri) {
		mUri = uri;
	}

	public GBFileToUpload(String filePath) {
		mUri = Uri.fromFile(new File(filePath));
	}

	public GBFileToUpload(byte[] data) {
		mData = data;
	}

	public void setListener(GBProgressSubmitListener listener) {
		mListener = listener;
	}

	public Uri getUri() {
		return mUri;
	}

	public String getFileName() {
		if (mUri == null) {
			return "image.png";
		}
		// A content URI asks its provider for a display name. When the provider gives none, and
		// for file URIs, the last path segment is used: /sdcard/a/photo.jpg gives photo.jpg.
		if (ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
			Cursor cursor = GBApplication.getAppContext().getContentResolver().query(mUri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return mUri.getLastPathSegment();
	}

	public long getFileTotalSize() {
		if (mUri == null) {
			return mData.length;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(mUri.getScheme())) {
			Cursor cursor = GBApplication.getAppContext().getContentResolver().query(mUri, new String[] { OpenableColumns.SIZE }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && !cursor.isNull(0)) {
						return cursor.getLong(0);
					}
				} finally {
					cursor.close();
				}
			}
			// A provider that reports no size gives -1, and the multipart POST then switches to
			// chunked streaming instead of a fixed length.
			return -1;
		}
		return new File(mUri.getPath()).length();
	}

	String getMimeType() {
		if (mUri == null) {
			return "image/png";
		}
		// The resolver's type comes first; otherwise the type is guessed from the URI's extension,
		// and application/octet-stream is the last resort.
		String type = GBApplication.getAppContext().getContentResolver().getType(mUri);
		if (type == null) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(mUri.toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type != null ? type : "application/octet-stream";
	}

	/**
	 * Copies the file content to the given stream, telling the listener how many bytes went out so far
	 */
	void writeTo(OutputStream out) throws IOException {
		InputStream in = (mUri == null) ? new ByteArrayInputStream(mData) : GBApplication.getAppContext().getContentResolver().openInputStream(mUri);
		try {
			// The listener gets the running total, not the size of each chunk: after reads of 8192
			// and 100 bytes it hears 8192, then 8292.
			byte[] buffer = new byte[8192];
			long transferred = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				transferred += read;
				if (mListener != null) {
					mListener.transferred(transferred);
				}
			}
		} finally {
			in.close();
		}
	}
}
