/*
 * Keeps podcast files on the device through one shared instance whose downloads disk cache lives
 * under the sandbox prefix. mDownloadingItemId is the only in-progress state. beginDownload sets
 * it under the instance lock before queuing the work on the thread pool, and the worker clears it
 * under the same lock, so an item counts as downloading as soon as its request is accepted. Files
 * are named by item id alone.
 */
package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

/**
 * Downloads the files of items (podcasts) to keep them on the device, one at a time
 */
public class GBDownloadManager {

	private static final String TAG = GBDownloadManager.class.getSimpleName();

	private static GBDownloadManager instance = null;

	private final DiskCache mDownloadsCache;
	private String mDownloadingItemId = null;

	private GBDownloadManager() {
		mDownloadsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "downloads");
	}

	public static synchronized GBDownloadManager instance() {
		if (instance == null) {
			instance = new GBDownloadManager();
		}
		return instance;
	}

	public DiskCache getDownloadsCache() {
		return mDownloadsCache;
	}

	/**
	 * @return false if another download is running or the item has nothing to download
	 */
	public synchronized boolean beginDownload(final GBSound sound, final String sectionId) {
		// While a download is running, every new request is refused, even one for a different
		// item.
		if (mDownloadingItemId != null || sound == null || !Utils.isStringValid(sound.getDownloadUrl())) {
			return false;
		}
		mDownloadingItemId = sound.getId();
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					GBLog.d(TAG, "Downloading " + sound.getDownloadUrl() + " of section " + sectionId);
					HttpResult result = GBNetworkManager.instance().get(sound.getDownloadUrl(), null);
					if (result.is2XX()) {
						mDownloadsCache.saveDataStream(result.getDownloadStream(), getFileName(sound), false);
					} else {
						GBLog.e(TAG, "Download of " + sound.getDownloadUrl() + " failed, HTTP code " + result.getHTTPCode());
					}
				} finally {
					synchronized (GBDownloadManager.this) {
						mDownloadingItemId = null;
					}
				}
			}
		});
		return true;
	}

	public synchronized boolean isItemDownloadedOrDownloading(GBItem item) {
		if (item == null) {
			return false;
		}
		// item.getId() must not be null here, and a file counts as downloaded as soon as it exists
		// in the downloads cache.
		return item.getId().equals(mDownloadingItemId) || mDownloadsCache.getFile(getFileName(item), false, false).exists();
	}

	public void deleteItemFromDownloadsDirectory(GBItem item) {
		if (item != null) {
			mDownloadsCache.deleteFile(getFileName(item), false);
		}
	}

	private String getFileName(GBItem item) {
		return item.getId();
	}
}
