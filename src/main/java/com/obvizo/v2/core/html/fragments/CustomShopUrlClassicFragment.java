/*
 * Shows a section's configured web page in a WebView placed below a collapsed navbar, and sends
 * links the page tries to open to system apps or to in-app handlers. onCreateView sets up the
 * WebView, installs a local WebViewClient whose shouldOverrideUrlLoading decodes each URL and
 * tests it against a fixed order of cases, then loads the start URL. The private helpers build the
 * dial, mail, SMS and external-browser intents, sharing findParam for regex extraction. The
 * section id keys every Settings lookup.
 */
package com.obvizo.v2.core.html.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomShopUrlClassicFragment extends SimpleNavbarFragment {

    private static final String TAG = CustomShopUrlClassicFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView and used only there.
     */
    private WebView mWebview;

    /**
     * The section id and inner item id go to createBundle, which must run before the view is
     * created because onCreateView reads mSectionId.
     */
    public static CustomShopUrlClassicFragment newInstance(String sectionId, int innerItemId) {
        CustomShopUrlClassicFragment frag = new CustomShopUrlClassicFragment();
        frag.createBundle(sectionId, innerItemId);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        String url = Settings.getGbsettingsSectionsUrl(mSectionId);

        // The layout is attached to the content view, so the WebView is looked up from the root
        // view returned by super.
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);
        mWebview = (WebView) v.findViewById(R.id.custom_webview);

        // The webview starts below the navbar
        RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        // The top margin equals the navbar height, so page content is not hidden behind the
        // navbar.
        webviewParams.topMargin = mNavbar.getNavBarHeight();
        mWebview.setLayoutParams(webviewParams);

        mWebview.setBackgroundColor(Color.TRANSPARENT);
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
            mWebview.getSettings().setBuiltInZoomControls(true);

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);


        // A wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out to fit the screen.
        if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId))
        {
            mWebview.getSettings().setUseWideViewPort(true);
            mWebview.getSettings().setLoadWithOverviewMode(true);
        }

        mWebview.requestFocus(View.FOCUS_DOWN);

        // Geolocation prompts from the page are forwarded with their origin and callback, so the
        // page gets location only through askForLocation.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                CustomWebChromeClient.askForLocation(getActivity(), origin, callback);
            }
        });

        // Allow mixed content
        if (Utils.hasLollipop_API21())
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        class CustomShopUrlWebViewClient extends CustomWebViewClient {


            public CustomShopUrlWebViewClient() {
                super();
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[0];
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.d(TAG, "should override url="+ url);
                String decodedUrl;
                try {
                    // If decoding fails, the raw URL is used unchanged; for example "a%20b.mp3"
                    // decodes to "a b.mp3" and so reaches the audio branch.
                    decodedUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    GBLog.e(TAG, "Impossible to decode URL", e);
                    decodedUrl = url;
                }
                GBLog.d(TAG, "shouldOverride: " + decodedUrl);

                // The order of the branches matters: an http URL ending in ".mp3" opens the audio
                // player before the http branch can see it.
                if (decodedUrl.endsWith(".mp3")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(decodedUrl), "audio/*");
                    view.getContext().startActivity(intent);
                    return true;
                }

                else if (decodedUrl.endsWith(".mp4") || decodedUrl.endsWith(".3gp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(decodedUrl), "video/*");
                    view.getContext().startActivity(intent);
                    return true;
                }

                else if (decodedUrl.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId))
                {
                    IntentUtils.startInternalBrowser(getActivity(), decodedUrl, mSectionId);
                    return true;
                }

                else if (decodedUrl.contains("market://"))
                {
                    IntentUtils.doActionView(getActivity(), decodedUrl);
                    return true;
                }

                else if (decodedUrl.startsWith("tel:"))
                {
                    startTel(decodedUrl);
                    return true;
                }
                else if (decodedUrl.startsWith("mailto:"))
                {
                    // The raw url is used so that MailTo can decode it itself
                    startMail(url);
                    return true;
                }
                else if (decodedUrl.startsWith("sms:"))
                {
                    startSMS(decodedUrl);
                    return true;
                }

                else if (decodedUrl.startsWith("obvizo://openExternal"))
                {
                    // The raw URL is passed so its query value stays encoded until
                    // startExternalBrowser decodes it once.
                    startExternalBrowser(url);
                    return true;
                }

                else if (Utils.isDocFile(decodedUrl) && !Utils.isDocEmbedded(decodedUrl))
                {
                    // If the current page is already an embedded document viewer, the document
                    // opens in an external app; otherwise it is wrapped in the viewer.
                    if(Utils.isDocEmbedded((view.getUrl())))
                        IntentUtils.doActionView(getActivity(), decodedUrl);
                    else
                        view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + decodedUrl);

                    return true;
                }

                // Custom Links
                else {
                    try {
                        // A true result means the link manager handled the URL and the WebView
                        // must not load it; exceptions are logged and the URL falls through to
                        // super.
                        if(GBLinksManager.instance().processInternalLink(decodedUrl, GBLinkContextBundle.createWebviewContext(getActivity(), decodedUrl, mSectionId))) {
                            return true;
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                // super receives the decoded URL, not the original one.
                return super.shouldOverrideUrlLoading(view, decodedUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                GBLog.d(TAG, "onPageFinished: " + url);
                // Each finished page is passed with the section id to handleDetailIframes.
                Utils.handleDetailIframes(view, mSectionId);
            }
        }

        mWebview.setWebViewClient(new CustomShopUrlWebViewClient());

        // A document URL at start is both shown in the embedded viewer and offered to an external
        // app.
        if (url != null && Utils.isDocFile(url) && !Utils.isDocEmbedded(url))
        {
            mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
            IntentUtils.doActionView(getActivity(), url);
        }
        else
            mWebview.loadUrl(url);

        return v;
    }


    private void startExternalBrowser(String url)
    {
        String realUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", null);
        if (realUrl == null)
            realUrl = 	findParam(url, ".*[?&]url=([^&]+)", null);

        if (realUrl != null)
        {
            try {
                realUrl = URLDecoder.decode(realUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }
            Intent actionView = new Intent(Intent.ACTION_VIEW, Uri.parse(realUrl));

            // When no activity can handle the target, nothing is started and nothing is shown.
            if (actionView.resolveActivity(getActivity().getPackageManager()) != null)
                startActivity(actionView);
        }
    }

    private void startMail(String url)
    {
        // MailTo.parse gets the raw URL so that it decodes the fields itself.
        MailTo mt = MailTo.parse(url);
        // The URL is rebuilt only when at least one of to, subject or body is non-empty; the
        // recipient keeps "@" and "," unescaped, and null fields become empty.
        if (Utils.isStringValid(mt.getTo()) || Utils.isStringValid(mt.getSubject()) || Utils.isStringValid(mt.getBody()))
            url = String.format("mailto:%s?subject=%s&body=%s", encodeMailField(mt.getTo(), "@,"), encodeMailField(mt.getSubject(), null), encodeMailField(mt.getBody(), null));

        Uri uri = Uri.parse(url);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);

        // A chooser with no title lets the user pick the mail app.
        startActivity(Intent.createChooser(emailIntent, null));
    }

    private static String encodeMailField(String value, String allow)
    {
        return value == null ? "" : Uri.encode(value, allow);
    }

    private void startSMS(String url)
    {
        // The number is the text after "sms:" up to the first "&" or "?"; for
        // "sms:123?body=hi%20there" the number is "123" and the body decodes to "hi there".
        final String number = findParam(url, "sms:([^&\\?]+)", "");
        String body = findParam(url, ".*[?&]body=([^&]+)", "");
        try {
            body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", number);
        smsIntent.putExtra("sms_body",body);

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(smsIntent);
            }
        };

        // The SMS app opens only when the user taps OK on the alert that shows the number.
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), number, null, clickListener, "OK", null, null);
    }

    private void startTel(String url)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        // Dialing starts only if an app can resolve the intent; otherwise the link is silently
        // consumed.
        if (Utils.canResolveIntent(intent))
            startActivity(intent);
    }


    /**
     * Returns capture group 1 of the first match found anywhere in the URL, or defaultParam if
     * there is none; with a leading ".*" the greedy prefix picks the last occurrence of the
     * parameter.
     */
    private String findParam(String url, String regex, String defaultParam)
    {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            defaultParam = m.group(1);
        }

        return defaultParam;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always true, so this fragment's navbar is collapsed.
        return true;
    }

}
