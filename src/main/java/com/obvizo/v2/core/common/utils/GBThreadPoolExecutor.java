/*
 * Single lazily created pool of four threads whose waiting tasks sit in an unbounded priority
 * queue, so the pool never grows past four threads and idle ones end after 30 seconds.
 */
package com.obvizo.v2.core.common.utils;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool running the downloads, the ones of higher priority first
 */
public class GBThreadPoolExecutor extends ThreadPoolExecutor {

	private static final int POOL_SIZE = 4;

	private static GBThreadPoolExecutor instance = null;

	private GBThreadPoolExecutor() {
		super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new Comparator<Runnable>() {
			@Override
			public int compare(Runnable r1, Runnable r2) {
				// Arguments are swapped so the highest priority comes out first; tasks that are
				// not DownloadRunnable, such as the FutureTask wrappers that submit() makes, count
				// as 0, and equal priorities have no set order.
				return Integer.compare(priority(r2), priority(r1));
			}
		}));
		allowCoreThreadTimeOut(true);
	}

	private static int priority(Runnable runnable) {
		return (runnable instanceof DownloadRunnable) ? ((DownloadRunnable) runnable).mPriority : 0;
	}

	public static synchronized GBThreadPoolExecutor instance() {
		if (instance == null) {
			instance = new GBThreadPoolExecutor();
		}
		return instance;
	}
}
