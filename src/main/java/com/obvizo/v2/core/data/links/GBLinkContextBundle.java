/*
 * Bundles a link with the place it was opened from. The three factory methods fix the origin, and
 * the constructor parses the url into a GBLinkScheme at once, so every bundle carries a parsed
 * link.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;

import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;

import java.lang.ref.WeakReference;

/**
 * Where a link is opened from: a section, a web view, or outside the app
 */
public class GBLinkContextBundle {

	private enum LinkOrigin {
		SECTION,
		WEBVIEW,
		EXTERN
	}

	/**
	 * Held weakly so the bundle does not keep the activity alive, which means getContext can
	 * return null once the context is collected.
	 */
	private final WeakReference<Context> mContext;
	private final String mSectionId;
	private final LinkOrigin mOrigin;
	private final GBLinkScheme mGbLinkScheme;

	private GBLinkContextBundle(Context context, String url, String sectionId, LinkOrigin origin) {
		mContext = new WeakReference<Context>(context);
		mSectionId = sectionId;
		mOrigin = origin;
		mGbLinkScheme = new GBLinkScheme(url);
	}

	public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
		return new GBLinkContextBundle(context, url, sectionId, LinkOrigin.SECTION);
	}

	public static GBLinkContextBundle createWebviewContext(Context context, String url, String sectionId) {
		return new GBLinkContextBundle(context, url, sectionId, LinkOrigin.WEBVIEW);
	}

	public static GBLinkContextBundle createExternContext(Context context, String url) {
		// External links have no section id.
		return new GBLinkContextBundle(context, url, null, LinkOrigin.EXTERN);
	}

	public Context getContext() {
		return mContext.get();
	}

	public String getSectionId() {
		return mSectionId;
	}

	public GBLinkScheme getGbLinkScheme() {
		return mGbLinkScheme;
	}

	public boolean isFromExtern() {
		return mOrigin == LinkOrigin.EXTERN;
	}

	public boolean isFromWebview() {
		return mOrigin == LinkOrigin.WEBVIEW;
	}

	/**
	 * Both checks look at the current context's class and return false once the context has been
	 * collected, because instanceof is false for null.
	 */
	public boolean isFromBrowsingMode() {
		return mContext.get() instanceof AbsRootBrowsingActivity;
	}

	public boolean isFromDetail() {
		return mContext.get() instanceof DetailSwipeActivity;
	}
}
