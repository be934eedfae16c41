package com.obvizo.v2.core.common.utils;

/**
 * A download job of the thread pool: jobs of higher priority run first
 */
public abstract class DownloadRunnable implements Runnable {

	protected final int mPriority;
	protected String mUrl;

	public DownloadRunnable(int priority, String url) {
		mPriority = priority;
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
