package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * JavaScript interface "VideoHTML5" of the web views: plays a page's video in the device's video player
 */
public class HTML5VideoInterface {

	private final Context mContext;

	public HTML5VideoInterface(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public void playVideo(String url) {
		Utils.stopMusicService();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		if (Utils.canResolveIntent(mContext, intent)) {
			mContext.startActivity(intent);
		}
	}
}
