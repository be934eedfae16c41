/*
 * Stores and reads cache entries as files under one folder of the app's cache dir, as text, bytes,
 * streams, serialized objects or bitmaps. Every read and write first maps the name to a file
 * through getFile, and every byte or text save ends in saveStream, which writes a temporary file
 * and renames it. initCache seeds the folder from the app's assets and emptyCache deletes it;
 * later saves recreate the folders they need.
 */
package com.obvizo.v2.core.common.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.obvizo.v2.GBApplication;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Files kept in a folder of the app's cache dir. A name is either encoded into a flat file name of the
 * root folder (the default) or, when encodeName is false, taken as a path relative to the root folder.
 */
public class DiskCache {

	private static final String TAG = DiskCache.class.getSimpleName();
	private static final int MAX_NAME_LENGTH = 120;

	private final File mRoot;
	private final String mAssetsFolder;

	public DiskCache(String name) {
		mRoot = new File(GBApplication.getAppContext().getCacheDir(), name);
		// Drops as many leading characters of name as the sandbox prefix has, so name must be at
		// least that long; the rest names the assets subfolder that initCache copies.
		mAssetsFolder = "cache/" + name.substring(GBApplication.getSandboxDirPrefix().length());
	}

	public File getFile(String name, boolean create) {
		return getFile(name, create, true);
	}

	public File getFile(String name, boolean create, boolean encodeName) {
		File file = encodeName ? new File(mRoot, encodeName(name)) : new File(mRoot, name);
		if (create) {
			// Parent folders are made only when create is set; reads pass false and just get a
			// File that may not exist.
			file.getParentFile().mkdirs();
		}
		return file;
	}

	public boolean cacheExists() {
		String[] files = mRoot.list();
		return files != null && files.length > 0;
	}

	public void emptyCache() {
		try {
			// Removes the root folder itself, not just its content.
			FileUtils.deleteDirectory(mRoot);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not empty " + mRoot, e);
		}
	}

	/**
	 * Copies the files the app ships in its assets (cache/&lt;cache name&gt;) into the cache
	 */
	public void initCache() {
		copyAssets(GBApplication.getAppAssetManager(), mAssetsFolder, mRoot);
	}

	private void copyAssets(AssetManager assets, String path, File target) {
		try {
			String[] children = assets.list(path);
			// An empty listing means a file or a missing path: open then reads the file, or throws
			// for a missing one, which ends in the warning below.
			if (children == null || children.length == 0) {
				InputStream in = assets.open(path);
				saveStream(in, target);
				return;
			}
			for (String child : children) {
				copyAssets(assets, path + "/" + child, new File(target, child));
			}
		} catch (IOException e) {
			GBLog.w(TAG, "No asset " + path + " to copy in cache");
		}
	}

	public ArrayList<String> getAllFilesNamesInCacheRootDirectory() {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = mRoot.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only plain files directly in the root count, so files in subfolders are left out
				// and names come back in their encoded form.
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	public boolean deleteFile(String name, boolean encodeName) {
		return FileUtils.deleteQuietly(getFile(name, false, encodeName));
	}

	public String getText(String name) {
		return getText(name, true);
	}

	public String getText(String name, boolean encodeName) {
		File file = getFile(name, false, encodeName);
		// A missing entry and an unreadable one both give null.
		if (!file.exists()) {
			return null;
		}
		try {
			return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not read " + file, e);
			return null;
		}
	}

	public String getData(String name, boolean encodeName) {
		return getText(name, encodeName);
	}

	public boolean saveText(String text, String name) {
		return saveText(text, name, true);
	}

	public boolean saveText(String text, String name, boolean encodeName) {
		return saveData(text.getBytes(StandardCharsets.UTF_8), name, encodeName);
	}

	public boolean saveData(byte[] data, String name) {
		return saveData(data, name, true);
	}

	public boolean saveData(byte[] data, String name, boolean encodeName) {
		return saveStream(new ByteArrayInputStream(data), getFile(name, false, encodeName));
	}

	public boolean saveDataStream(InputStream input, String name) {
		return saveDataStream(input, name, true);
	}

	public boolean saveDataStream(InputStream input, String name, boolean encodeName) {
		return saveStream(input, getFile(name, false, encodeName));
	}

	public boolean saveObject(Object object, String name) {
		return saveObject(object, name, true);
	}

	public boolean saveObject(Object object, String name, boolean encodeName) {
		File file = getFile(name, true, encodeName);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			GBLog.e(TAG, "Could not save object " + name, e);
			// Also reached when the object is not Serializable, since NotSerializableException is
			// an IOException; the partial file is deleted so getObject will not meet it.
			FileUtils.deleteQuietly(file);
			return false;
		}
	}

	public Object getObject(String name) {
		// Always looks up the encoded name, the way saveObject(object, name) stores it.
		File file = getFile(name, false);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			GBLog.e(TAG, "Could not read object " + name, e);
			return null;
		}
	}

	public boolean saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
		File file = getFile(name, true);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// Writes straight to the final file, without the temporary file of saveStream; 90
				// is the quality, which lossless formats such as PNG ignore.
				return bitmap.compress(format, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			GBLog.e(TAG, "Could not save bitmap " + name, e);
			return false;
		}
	}

	public Bitmap getBitmap(String name, int reqWidth, int reqHeight) {
		return getBitmap(name, true, reqWidth, reqHeight);
	}

	public Bitmap getBitmap(String name, boolean encodeName, int reqWidth, int reqHeight) {
		File file = getFile(name, false, encodeName);
		if (!file.exists()) {
			return null;
		}
		return ImageResizer.decodeSampledBitmapFromFile(file.getAbsolutePath(), reqWidth, reqHeight);
	}

	private boolean saveStream(InputStream input, File file) {
		file.getParentFile().mkdirs();
		// Writing into a side file and renaming it when complete keeps a half-written copy from
		// showing under the entry's name.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				IOUtils.copy(input, out);
			} finally {
				out.close();
				// The input is closed here too, so callers hand over their stream and must not
				// reuse it.
				input.close();
			}
			return tmp.renameTo(file);
		} catch (IOException e) {
			GBLog.e(TAG, "Could not save " + file, e);
			// On failure only the temporary file goes; an earlier entry under the same name stays.
			FileUtils.deleteQuietly(tmp);
			return false;
		}
	}

	private static String encodeName(String name) {
		// Every character other than letters, digits, dot, underscore and dash becomes '_', so
		// "img/a b.png" gives "img_a_b.png" and distinct names such as "a b" and "a/b" share one
		// file.
		String encoded = name.replaceAll("[^A-Za-z0-9._-]", "_");
		// Names longer than 120 characters after encoding are replaced by the 32-character MD5 of
		// the original name.
		return encoded.length() > MAX_NAME_LENGTH ? CryptoHelper.toMD5(name) : encoded;
	}
}
