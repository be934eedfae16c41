/*
 * WebView that plays a Dailymotion video by loading its embed page. Every constructor applies the
 * same setup: it enables JavaScript and DOM storage, allows playback without a user gesture, and
 * installs default chrome and view clients. Because a WebViewClient is set, links open inside this
 * view instead of an external browser.
 */
package com.obvizo.v2.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DailymotionVideoView extends WebView {

    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

    public DailymotionVideoView(Context context) {
        super(context);
        initView();
    }

    public DailymotionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DailymotionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
    }

    public void setVideoId(String videoId, boolean autoPlay) {
        // For example, id "x1" with autoPlay true loads the embed URL followed by "x1?autoplay=1".
        // The id is appended as given, without escaping.
        loadUrl(EMBED_URL + videoId + "?autoplay=" + (autoPlay ? 1 : 0));
    }
}
