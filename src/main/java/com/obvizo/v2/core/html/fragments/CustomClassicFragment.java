/*
 * Hosts an HTML plugin or custom HTML page in a WebView and acts as the native bridge that the
 * page calls into. The page asks for native features either by navigating to custom-scheme URLs,
 * which interpretUrl routes to handlers, or through the "Android" JavaScript interface. Each
 * handler gets its arguments with findParam from the URL's query string and answers by running a
 * gb* JavaScript callback in the same WebView. The flags in PluginParams decide which features a
 * page may use, and are passed on to the fragments opened by push or modal navigation. Pending
 * file, camera and video picks come back through onActivityResult, and a MediaBrowserCompat
 * connection, opened in onStart and closed in onStop, lets the page ask which live stream is
 * playing.
 */
package com.obvizo.v2.core.html.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.html.PluginConstants;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBClassicUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the navbar fragment with the WebView, and listens for the result of the one-off location
 * requests made by startLocation.
 */
public class CustomClassicFragment extends SimpleNavbarFragment implements TimeoutableLocationListener.GeolocationListener {

    private static final String TAG = CustomClassicFragment.class.getSimpleName();

    /**
     * Bundle key for the SettingsConstants.ModuleType value, which decides between loading a
     * plugin page and loading stored custom HTML.
     */
    private static final String PGBOBJECT = "ModuleType";
    /**
     * Bundle key for the plugin page name. When it is null the plugin's index page is loaded.
     */
    private static final String PURL = "pUrl";

    /**
     * Request code whose result goes to mUploadMessage as a single Uri. It is kept apart from
     * FILECHOOSER_RESULTCODE so the two callbacks never get each other's result.
     */
    private static final int REQUEST_SELECT_FILE = 2888;
    /**
     * Request code shared by the WebView file chooser and the photo path of getMedia.
     * onActivityResult tells them apart by whether mFilePathCallback is set.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Single-Uri upload callback. It is answered and cleared in the REQUEST_SELECT_FILE branch of
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending WebView file chooser callback. It must be answered exactly once, with null on
     * cancel, and is cleared after it is answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Output Uri of a camera photo capture. It is read in onActivityResult when the result Intent
     * carries no data, and reset to null once the photo branch is done.
     */
    private Uri mCapturedImageURI = null;

    private WebView mWebview;
    private SettingsConstants.ModuleType mType;
    private String mUrl;
    /**
     * Access flags for this page. They are protected and shared with child fragments through
     * newInstance.
     */
    protected PluginParams mParams;
    private ImageView mLoadingOrErrorImage;
    /**
     * Non-null while a location request is running, which stops startLocation from starting a
     * second one. Both location callbacks set it back to null.
     */
    private LocationManager locationManager;
    /**
     * Full URL of the plugin page that loadPlugin loads.
     */
    private String baseURL;
    /**
     * JavaScript expression that handlePostParams assigns to the page's gbPostData global after
     * each page load.
     */
    private String mPostParams;
    /**
     * URL of the last YouTube link sent to the standalone player. If the player fails,
     * onActivityResult opens this URL with ACTION_VIEW.
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Set when the user taps the Twitter login. checkSocialConnectionState reads it on the next
     * onResume to fetch the logged-in user.
     */
    private boolean mSignUpWithTwitter;

    /**
     * Connection to MusicService. getPlayingLivePLusSectionParams uses it to learn whether this
     * section's stream is playing.
     */
    private MediaBrowserCompat mMediaBrowser;


    /**
     * Creates a fragment with a default PluginParams, so only the capabilities that are on by
     * default are available. No page and no post data are given, so the index page loads.
     */
    public static CustomClassicFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.ModuleType type) {
        PluginParams pluginParams = new PluginParams();

        CustomClassicFragment fragment = newInstance(sectionId, subsectionIndex, type, pluginParams, null, null);

        return fragment;
    }

    /**
     * Packs every argument into the fragment's Bundle, so the values come back through
     * recoverBundle after the system recreates the fragment.
     */
    public static CustomClassicFragment newInstance(String sectionId, int subSectionIndex, SettingsConstants.ModuleType type, PluginParams params, String url, String postParams) {

        CustomClassicFragment fragment = new CustomClassicFragment();
        Bundle args = fragment.createBundle(sectionId, subSectionIndex);
        args.putSerializable(PGBOBJECT, type);
        args.putString(PURL, url);
        args.putString("postParams", postParams);

        // With no params the "PluginParams" key is absent, and recoverBundle then leaves mParams
        // null.
        if(params != null) {
            args.putSerializable("PluginParams", params);
        }

        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Reads back the values stored by newInstance. A cast failure is only logged, so any field not
     * yet read stays null.
     */
    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        if (args != null) {
            try {
                mType = (SettingsConstants.ModuleType) args.getSerializable(PGBOBJECT);
                mParams = (PluginParams) args.getSerializable("PluginParams");
                mPostParams = args.getString("postParams");
                mUrl = args.getString(PURL);
            } catch (Exception e) {
                GBLog.d(TAG,"Failed to get fragment arguments from bundle");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // Restores the YouTube URL that startYoutubeStandAlonePlayer wrote into the arguments,
            // so the ACTION_VIEW fallback still works if the fragment was recreated while the
            // player was open.
            urlYoutubeVideoToRecover = getArguments().getString("youtubeUrlRecover");
        }

        // Only builds the browser here. The connection itself follows the visible lifecycle in
        // onStart and onStop.
        mMediaBrowser = new MediaBrowserCompat(getContext(), new ComponentName(getContext(), MusicService.class)
                , mConnectionCallback, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated into the parent's content view, so root is the parent's root view
        // and the lookups below find these children through it.
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

        mLoadingOrErrorImage = (ImageView) root.findViewById(R.id.custom_loading_or_error_image);
        // While the page loads, a placeholder image configured for this section is shown.
        // onPageFinished hides it.
        mLoadingOrErrorImage.setBackground(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

        mWebview = (WebView) root.findViewById(R.id.custom_webview);

        RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        // Pushes the WebView below the navbar by exactly the navbar's height, so the page does not
        // start under it.
        webViewLayoutParams.topMargin = mNavbar.getNavBarHeight();
        mWebview.setLayoutParams(webViewLayoutParams);

        mWebview.setBackgroundColor(Color.TRANSPARENT);

        mWebview.getSettings().setJavaScriptEnabled(true);
        // Lets the locally stored plugin pages, which are loaded from file URLs, read other local
        // files through script.
        mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        // Allows media to autoplay without a tap.
        mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The names "Android" and "VideoHTML5" must match getJavascriptInterfaceNames in the
        // WebViewClient below.
        mWebview.addJavascriptInterface(new gbPostInterface(this.getActivity()), "Android");
        mWebview.addJavascriptInterface(new HTML5VideoInterface(this.getActivity()), "VideoHTML5");

        if (Utils.hasLollipop_API21()) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an HTTPS page may load HTTP
            // resources. The setting only exists from API 21.
            mWebview.getSettings().setMixedContentMode(0);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                // Grants the page geolocation for this request only (retain is false), and only
                // when the geoloc module is on and the app already holds location permission.
                // Otherwise the callback is never invoked.
                if(GBGeolocModuleManager.getInstance().isModuleActivated()
                        && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted())
                    callback.invoke(origin, true, false);
            }


            // Shows page alert() calls as a native dialog. Returning true tells the WebView the
            // alert is handled, and result.confirm() releases the waiting script when OK is
            // tapped.
            public boolean onJsAlert(WebView v, String url, String message, final JsResult result) {
                new AlertDialog.Builder(v.getContext())
                        .setMessage(message)
                        .setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .create()
                        .show();
                return true;
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {


                // A chooser that is still pending is answered with null before being replaced.
                // Each callback must get exactly one answer, or the page's file input stops
                // responding.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                    contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }


                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {});
                // The result comes back in onActivityResult under FILECHOOSER_RESULTCODE, where
                // mFilePathCallback being non-null routes it to this chooser.
                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                return true;

            }
        });

        mWebview.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Must stay the same as the names registered with addJavascriptInterface above.
                return new String[] {"Android", "VideoHTML5"};
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                GBLog.d(TAG, "onLoadResource = " + url);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                GBLog.d(TAG, "onFormResubmission ");
                super.onFormResubmission(view, dontResend, resend);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GBLog.d(TAG, "onPageStarted " + url);

            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                GBLog.d(TAG, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Runs for each navigation the page starts. Returning true stops the WebView from
            // loading the URL, and returning false lets it load in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);
                
                // check if url is a youtube video with custom scheme
                String videoId = getYoutubeUrl(url);

                // YouTube links carrying the custom video parameter are never loaded in the page.
                // They open in the standalone player instead.
                if(videoId != null) {
                    startYoutubeStandAlonePlayer(videoId, url);
                    // if url was a youtube url, we load nothing
                    return true;
                }

                return interpretUrl(url);
            }

            // Order matters here. gbUserInfo and gbPostData are defined before gbPluginDidLoad
            // fires, so the page's load handler can already read them. The iframe and video hooks
            // run after the page's own handler.
            public void onPageFinished(WebView view, String url) {

                GBLog.d(TAG, "onPageFinished = " + url);

                // Reveals the WebView and hides the placeholder once the first page has finished.
                mWebview.setVisibility(View.VISIBLE);
                mLoadingOrErrorImage.setVisibility(View.INVISIBLE);

                setGbUserInfo(view);

                handlePostParams();

                // send gbPluginDidLoad event
                mWebview.loadUrl("javascript:gbPluginDidLoad();");
                Utils.handleDetailIframes(view, mSectionId);
                handleHTM5Videos();
            }

        });

        if(Settings.getGbsettingsSectionsAcceptcookies(mSectionId)) {
            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if(mType != null) {
            switch (mType) {
                // Plugin pages come from the plugin's base URL and the page name in mUrl. See
                // loadPlugin.
                case PLUGIN:

                    loadPlugin(root);

                    break;

                case CUSTOM:
                    // Custom HTML is fetched from the DataManager store by the section URL and
                    // given the app base URL, so relative links in it resolve against that. If
                    // nothing is stored, nothing is loaded.
                    String html = DataManager.instance().getHTML(Settings.getGbsettingsSectionsSectionurl(mSectionId));
                    if(html != null) {
                        mWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
                    }

                    break;

                default:

                    GBLog.e(TAG, "Should not happen: Template type is not PLUGIN OR CUSTOM");

                    break;
            }
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting in onStart makes mConnectionCallback install a MediaController on the
        // activity while the fragment is visible.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // Disconnects before super.onStop, while the fragment is still fully attached.
        mMediaBrowser.disconnect();
        super.onStop();
    }

    /**
     * Builds the page URL from the plugin base, the page name and ".html". For example, base "B"
     * with no page gives "B/index.html", page "detail" gives "B/detail.html", and page
     * "detail.html" stays "B/detail.html".
     */
    private void loadPlugin(View root) {

        baseURL = DataManager.instance().getPluginsBaseUrl(mSectionId)+"/";

        if (mUrl == null) {
            baseURL = baseURL + "index";

        } else {
            baseURL = baseURL + mUrl;

            // Sub-pages replace the navbar's left buttons with a single button that pops back to
            // the previous page. A back button is used after a push and an OK button after a
            // modal, based on isPushAnimation, which goPush and goModal set before creating this
            // fragment.
            mNavbar.removeLeftButtons();

            CommonNavbarButton btn = (mParams.isPushAnimation 
                    ? CommonNavbarButton.createBackButton(getActivity(), mSectionId)
                    : CommonNavbarButton.createOkButton(getActivity(), mSectionId));

            mNavbar.addLeftButton(btn, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }

        // Appends ".html" only when the name does not already end with it, so page names may be
        // given with or without the extension.
        baseURL = baseURL.endsWith(".html")?baseURL:baseURL+".html";

        mWebview.loadUrl(baseURL);
    }

    /**
     * Defines a global gbUserInfo object in the page with the platform, app versionName, OS
     * release, device model and display language. If the package lookup fails, binaryVersion stays
     * "1.0".
     */
    private void setGbUserInfo(WebView view) {
        String binaryVersion = "1.0";
        try {
            PackageInfo packageInfo = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0);
            binaryVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GBLog.e(TAG, "problem with binary version", e);
        }

        // Values are placed between single quotes without escaping, so each one must not contain a
        // single quote for the script to run.
        String gbUserInfo = "javascript:var gbUserInfo = { platform:'android', binaryVersion: " + "'" + binaryVersion +"'" + ",osVersion : " + "'" + Build.VERSION.RELEASE +"'" + ", gbVersion : '4'" + ", deviceCode : " + "'" + Build.MODEL +"'" + " , language : " + "'" + Locale.getDefault().getDisplayLanguage() + "'" + "};";
        view.loadUrl(gbUserInfo);
    }

    /**************************************************/
    /************ JS Methods ******************/
    /**************************************************/

    /********** Javascript interface **************/
    public class gbPostInterface {

        public static final String GBPOST_JAVASCRIPT_INTERFACE_NAME = "Android";

        gbPostInterface(Context c) {
        }


        /**
         * Lets script push a new page directly, with postParams given apart from the URL, without
         * going through a navigation URL.
         */
        @JavascriptInterface
        public void goPush(final String u, final String postParams) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassicFragment.this.goPush(u, postParams);
                }
            });
        }

        @JavascriptInterface
        public void goModal(final String url, final String postParams) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassicFragment.this.goModal(url, postParams);
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    CustomClassicFragment.this.goBack();
                }
            });
        }

        /**
         * Script-side version of the navigation and request URLs. Each URL is checked against the
         * same access flags as interpretUrl. Unlike interpretUrl, the URL is not decoded first,
         * and postParams is passed to startHttpRequest instead of null.
         */
        @JavascriptInterface
        public void post(final String url, final String postParams) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
            // Inside this Runnable, goPush, goModal and goBack refer to this interface's own
            // methods, so navigation is posted to the WebView queue a second time.
            // startHttpRequest refers to the fragment's method.
            if (mParams.NAVIGATION_PUSH_ACCESS && url.startsWith("obvizo://navigate.push")) {
                goPush(url, postParams); // in page navigation.push

            } else if (mParams.NAVIGATION_MODAL_ACCESS && url.startsWith("obvizo://navigate.modal")) {
                goModal(url, postParams); // in page navigation.modal

            } else if (mParams.NAVIGATION_BACK_ACCESS && url.startsWith("obvizo://navigate.back")) {
                goBack();

            } else if (mParams.HTTPREQUEST_ACCESS && url.startsWith("obvizo://request")) {
                startHttpRequest(url, postParams);

            }
                }
            });
        }

        /**
         * Calls straight through on the calling thread, without posting to the WebView.
         */
        @JavascriptInterface
        public void getPlayingLivePLusSectionParams() {
            CustomClassicFragment.this.getPlayingLivePLusSectionParams();
        }
    }

    /**
     * Finds the "postparams" pair in an "&"-separated URL and turns single quotes into double
     * quotes, so that JSON written with single quotes can be used. For example,
     * "...&postparams={'a':1}" gives {"a":1}. Only the text between the first and second "=" of
     * the pair is kept, and null is returned if the key is absent.
     */
    private String extractParams(String url) {
        String postParams = null;
        for (String tmp : url.split("&")) {
            String[] splitedTmp = tmp.split("=");
            if (splitedTmp[0].equalsIgnoreCase("postparams")) {
                postParams = splitedTmp[1];
                postParams = postParams.replace("'", "\"");
                break;
            }
        }
        return postParams;
    }

    /**
     * Assigns mPostParams as a raw script expression, so it has to be valid JavaScript such as a
     * JSON object. Null or empty leaves gbPostData undefined.
     */
    private void handlePostParams() {
        if (mPostParams != null && !mPostParams.isEmpty()) {
            mWebview.loadUrl("javascript:var gbPostData = " + mPostParams + ";");
        }
    }

    protected boolean interpretUrl(String url) {
        String targetUrl = url;

        try {
            targetUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }



        // Allow local loading
        if (targetUrl.startsWith("file://")) {
            return false;

        } else if(targetUrl.startsWith("intent://")) {
            IntentUtils.processIntentUri(getActivity(), targetUrl);
            return true;

        } else if (mParams.BROWSER_ACCESS && targetUrl.startsWith("obvizo://openExternal")) {
            startExternalBrowser(url);// pass the original url to prevent multiple decoding

        } else if (mParams.OPEN_PDF_ACCESS && targetUrl.endsWith(".pdf") && !Utils.isDocEmbedded(targetUrl)) {
            if (Utils.isDocEmbedded(mWebview.getUrl())) {
                IntentUtils.doActionView(getActivity(), targetUrl);
            } else{
                mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + targetUrl);
            }

        } else if (mParams.BROWSER_ACCESS && targetUrl.startsWith("http")) {
            GBLinksManager linksManager = GBLinksManager.instance();
            // Links the app can route internally, such as section deep links, are handled first.
            // Anything else opens in the in-app browser, unless this section disables it.
            boolean isHandled = linksManager.processInternalLink(targetUrl, GBLinkContextBundle.createWebviewContext(getActivity(), targetUrl, mSectionId));

            if(!isHandled) {
                if(Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId)) {
                    // Don't do anything - web view will load the url in place
                    return false;

                } else {
                    startCustomBrowser(targetUrl);
                }
            }

        } else if (mParams.GOOGLEPLAY_ACCESS && targetUrl.contains("market://")) {
            IntentUtils.doActionView(getActivity(), targetUrl);

        } else if (mParams.MAIL_ACCESS && targetUrl.startsWith("mailto:")) {
            startMail(url); // pass the original url to prevent multiple decoding

        } else if (mParams.TEL_ACCESS && targetUrl.startsWith("tel:")) {
            startTel(targetUrl);

        } else if (mParams.SMS_ACCESS && targetUrl.startsWith("smsto:")) {
            // "smsto:" is checked before "sms:", but neither prefix matches the other, so the
            // order between them does not change the outcome.
            startSMSTo(targetUrl);

        } else if (mParams.SMS_ACCESS && targetUrl.startsWith("sms:")) {
            startSMS(targetUrl);

        } else if (mParams.MAPS_ACCESS && targetUrl.startsWith("obvizo://maps")) {
            startMap(targetUrl);

        } else if (mParams.OPENAPP_ACCESS && targetUrl.startsWith("obvizo://openapp")) {
            startApp(targetUrl);

        } else if (mParams.GOTOSECTION_ACCESS && targetUrl.startsWith("obvizo://gotosection")) {
            startSection(targetUrl);

        } else if (mParams.LOCATION_ACCESS && targetUrl.startsWith("obvizo://getlocation")) {
            startLocation();

        } else if (mParams.NAVIGATION_PUSH_ACCESS && targetUrl.startsWith("obvizo://navigate.push")) {
            // The postparams value is taken from the decoded URL, so any quotes in it are already
            // plain characters.
            goPush(targetUrl, extractParams(targetUrl)); // in page navigation.push

        } else if (mParams.NAVIGATION_MODAL_ACCESS && targetUrl.startsWith("obvizo://navigate.modal")) {
            goModal(targetUrl, extractParams(targetUrl)); // in page navigation.modal

        } else if (mParams.NAVIGATION_BACK_ACCESS && targetUrl.startsWith("obvizo://navigate.back")) {
            goBack();

        } else if (mParams.MEDIA_ACCESS && targetUrl.startsWith("obvizo://getmedia")) {
            getMedia(targetUrl);

        } else if (mParams.GET_PREFERENCES_ACCESS && targetUrl.startsWith("obvizo://getpreference")) {
            getPreferences(targetUrl);

        } else if (mParams.SET_PREFERENCES_ACCESS && targetUrl.startsWith("obvizo://setpreference")) {
            setPreferences(targetUrl);

        } else if (mParams.HTTPREQUEST_ACCESS && targetUrl.startsWith("obvizo://request")) {
            // Receives the original, still-encoded URL. startHttpRequest decodes the url parameter
            // itself, so decoding it here as well would decode it twice.
            startHttpRequest(url, null);

        } else if (mParams.GET_REACHABILITY_ACCESS && targetUrl.startsWith("obvizo://getreachability")) {
            getReachability();

        } else if (mParams.ALERT_ACCESS && targetUrl.startsWith("obvizo://alert")) {
            showAlert(targetUrl);

        } else if (mParams.AUTHENTICATE_ACCESS && targetUrl.startsWith("obvizo://authenticate")) {
            authenticate(targetUrl);

        } else if (mParams.SHARE_ACCESS && targetUrl.startsWith("obvizo://share")) {
            share(targetUrl);

        } else if (mParams.CREATE_SECTION_ACCESS && targetUrl.startsWith("obvizo://createsection")) {
            createSection(targetUrl);

        } else if (mParams.GET_TIMEZONE_OFFSET && targetUrl.startsWith("obvizo://gettimezoneoffset")) {
            getTimezoneOffset();

        } else if (mParams.GET_PLAYING_LIVE_SECTION_ACCESS && targetUrl.startsWith("obvizo://getplayingliveplussectionparams")) {
            getPlayingLivePLusSectionParams();

        } else if (mParams.GET_USER_INFO && targetUrl.startsWith("obvizo://getuser")) {
            getUserInfos();
        } else {
            // Everything else, including custom-scheme URLs whose capability is off, is tried as
            // an internal link and otherwise opens in the in-app browser.
            checkInternalLink(url);
        }

        return true;
    }

    /**
     * Opens the URL through the link manager when it recognises it, and otherwise in the in-app
     * browser. Any exception is only logged, so a bad URL just does nothing.
     */
    private void checkInternalLink(String url) {
        try {
            GBLinksManager linksManager = GBLinksManager.instance();
            boolean isHandled = linksManager.processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));

            if(!isHandled) {
                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "problem on checking internal link", e);
        }
    }

    /**
     * Opens a new native section screen. Its settings come from a properties file named by the
     * "params" parameter, looked for in this section's plugin folder, with "template" and "type"
     * choosing the fragment. A missing file gives an empty set that still holds paramsFilename,
     * and any failure is only logged.
     */
    private void createSection(String url) {

        String filename = findParam(url, ".*[?&]params=([^&]+)", "");
        String template = findParam(url, ".*[?&]template=([^&]+)", "");
        String type = findParam(url, ".*[?&]type=([^&]+)", "");

        try {
            Properties p = new Properties();
            File f = new File(DataManager.instance().getPluginsBasePathWithSectionId(mSectionId) + "/" + filename);
            if (f.exists()) {
                p.load(new FileInputStream(f));
            }
            Properties params = formatProperties(p);
            params.put("paramsFilename", filename);

            SimpleNavbarFragment fragment = FragmentFactory.createSimpleNavbarFragmentWithParams(mSectionId, type, template, params);

            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                    R.anim.activity_back_enter_lateral_animation,  R.anim.activity_back_exit_lateral_animation);
        } catch (Exception e) {
            GBLog.w(TAG, "problem while creating section");
        }
    }

    /**
     * Strips double quotes from keys and values, and semicolons from values, so a file written in
     * a quoted style still reads as plain pairs. For example, the line "title"="Hi"; gives key
     * title and value Hi.
     */
    private Properties formatProperties(Properties _p) {
        Properties p = new Properties();
        for(Enumeration<Object> e = _p.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String entry = _p.getProperty(key);

            key= key.replace("\"", "");
            entry = entry.replace("\"", "");
            entry = entry.replace(";", "");

            p.put(key, entry);
        }
        return p;
    }

    // ########################
    // STARTBROWSER
    // ########################

    private void startExternalBrowser(String url) {

        // res starts as null, so urlAndroid is looked for first and url is used only when
        // urlAndroid is absent.
        final String defaultValue = null;
        String res = defaultValue;

        if (res == null)
            res = findParam(url, ".*[?&]urlAndroid=([^&]+)", res);

        // get the url
        if (res == null)
            res = findParam(url, ".*[?&]url=([^&]+)", res);

        if (res != null) {

            String urlToOpen = res;

            try {
                urlToOpen = URLDecoder.decode(res, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }

            // add http:// if necessary
            if (!urlToOpen.startsWith("http://") && !urlToOpen.startsWith("https://")) {
                urlToOpen = "http://" + urlToOpen;
            }

            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
            // Starts the browser only if some app can handle the Intent. Otherwise nothing happens
            // and the page gets no callback.
            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(i);
            }

        }
    }

    // ########################
    // FUNCTIONS
    // ########################

    private void share(String url) {

        // The text and link values are passed on as they come, without further decoding. A missing
        // value becomes an empty string.
        final String body = findParam(url, ".*[?&]text=([^&]+)", "");
        final String link = findParam(url, ".*[?&]link=([^&]+)", "");

        IntentUtils.share(getActivity(), body, link, "", mSectionId);
    }

    /**
     * Comments login facebook button
     */
    private GBSocialUser.OnCreateSocialUserListener mSocialUserListener = new GBSocialUser.OnCreateSocialUserListener() {
        @Override
        public void onFinishSocialUser() {
            GBSocialUser user = StatsManager.getSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK);
            authenticationSuccess(user);

            resetModalView();
        }
    };

    // ########################
    // AUTHENTICATE
    // ########################

    private void authenticate(String url) {

        // Fills in and shows the comments login overlay that is part of this layout. The
        // "services" parameter limits the buttons shown: facebook or twitter hides the other one,
        // and all keeps both. needLogin is cleared when the user is already logged in to the
        // requested service, or to either service for all.
        TextView loginTitle = (TextView) this.getView().findViewById(R.id.comments_login_title);
        loginTitle.setText(Languages.getPluginAuthenticateTitle());

        String serviceString = findParam(url, ".*[?&]services=([^&]+)", "all");
        PluginConstants.GBAuthenticateService privateInterest = PluginConstants.GBAuthenticateServiceWithString(serviceString.toLowerCase());
        boolean needLogin = true;

        switch (privateInterest) {
            case GBAuthenticateServiceFacebook:

                if (FacebookManager.getInstance().isLoggedIn()) {
                    needLogin = false;
                }

                // Hides the other service's button. resetModalView makes both visible again for
                // the next request.
                this.getView().findViewById(R.id.comments_login_twitter).setVisibility(View.GONE);
                this.getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FACEBOOK AUTHENTICATION
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                break;

            case GBAuthenticateServiceTwitter:

                if (TwitterSharer.getInstance().getTwitterAccessToken() != null) {
                    needLogin = false;
                }

                this.getView().findViewById(R.id.comments_login_facebook).setVisibility(View.GONE);
                this.getView().findViewById(R.id.comments_login_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TWITTER AUTHENTICATION
                        mSignUpWithTwitter = true;
                        // The Twitter login runs in another activity. The flag tells
                        // checkSocialConnectionState to look for the result when this fragment
                        // resumes.
                        TwitterSharer.getInstance().doLoginToTwitter(getActivity());
                    }
                });
                break;
            case GBAuthenticateServiceAll:

                if (TwitterSharer.getInstance().getTwitterAccessToken() != null
                        || FacebookManager.getInstance().isLoggedIn()) {
                    needLogin = false;
                }

                this.getView().findViewById(R.id.comments_login_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FACEBOOK AUTHENTICATION
                        FacebookManager.getInstance().doLoginPluginSession(getActivity(), mSocialUserListener, mWebview);
                    }
                });
                this.getView().findViewById(R.id.comments_login_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // TWITTER AUTHENTICATION
                        mSignUpWithTwitter = true;
                        TwitterSharer.getInstance().doLoginToTwitter(getActivity());
                    }
                });
                break;

            default:

                needLogin = true;
                break;
        }

        // display the login view if the user is not connected for the requested service
        if (needLogin) {
            this.getView().findViewById(R.id.comments_loginview).setVisibility(View.VISIBLE);

            // check if a skip button must be added
            String addSkipButton = findParam(url, ".*[?&]skip=([^&]+)", "yes");
            if (addSkipButton.toLowerCase().equals("yes")) {
                View btn = this.getView().findViewById(R.id.comments_login_skip);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetModalView(); // hide the login view
                    }
                });
            }
        }
    }

    /**
     * Serialises the user with field visibility ANY, so private fields are written, and passes the
     * JSON to gbDidSuccessAuthentication as a single-quoted script string. If serialisation fails,
     * "{}" is sent.
     */
    private void authenticationSuccess(GBSocialUser user) {

        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        ObjectWriter writer = mapper.writer().withDefaultPrettyPrinter();

        String userJSON = "{}";
        try {
            userJSON = writer.writeValueAsString(user);
        } catch (JsonProcessingException e) {
            GBLog.e("json user error", e.toString());
        }

        // Backslashes are escaped before single quotes, so the backslashes added for quotes are
        // not doubled. For example, a\'b becomes a\\\'b.
        mWebview.loadUrl(String.format("javascript:gbDidSuccessAuthentication('%s');", userJSON.replace("\\", "\\\\").replace("'", "\\'")));
    }

    /**
     * This method is called when the app resume to check if the user as connected
     * to a social network via Twitter. If then, the fragment should receive the user info
     * send a gbDidSuccessAuthentication event to the webview.
     */
    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");
        if (mSignUpWithTwitter) {
            // The flag is cleared before the background lookup, so a failed login does not trigger
            // another lookup on every later resume.
            mSignUpWithTwitter = false; // prevent further problems if the login has failed

            new AsyncTask<Void, Void, TwitterSharer.TwitterPerson>() {
                @Override
                protected TwitterSharer.TwitterPerson doInBackground(Void... params) {
                    // Runs off the UI thread. onPostExecute then reports success or failure to the
                    // page and hides the login overlay in both cases.
                    return TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                }

                @Override
                protected void onPostExecute(TwitterSharer.TwitterPerson twitterPerson) {
                    if (twitterPerson != null) {
                        authenticationSuccess(new GBSocialUser(twitterPerson));
                    } else {
                        mWebview.loadUrl(String.format("javascript:gbDidFailAuthentication('%s');", "Authentication error with Twitter"));
                    }

                    resetModalView();
                }
            }.execute();
        }
    }

    /**
     * Hides the login overlay and puts the buttons back to their default visibility, undoing the
     * changes made by authenticate.
     */
    private void resetModalView() {
        this.getView().findViewById(R.id.comments_loginview).setVisibility(View.GONE);
        this.getView().findViewById(R.id.comments_login_facebook).setVisibility(View.VISIBLE);
        this.getView().findViewById(R.id.comments_login_twitter).setVisibility(View.VISIBLE);
        this.getView().findViewById(R.id.comments_login_skip).setVisibility(View.GONE);
    }

    // ########################
    // ALERT
    // ########################

    private void showAlert(String url) {

        // Title and message are shown as they were decoded by interpretUrl. A missing value
        // becomes an empty string.
        String title = findParam(url, ".*[?&]title=([^&]+)", "");
        String message = findParam(url, ".*[?&]message=([^&]+)", "");


        // The first listener goes on the Cancel button and reports gbAlertDidCancel. The second
        // goes on the "OK" button and reports gbAlertDidConfirm.
        this.showAlert(title, message,       new DialogInterface.OnClickListener() { // dismiss call
            @Override
            public void onClick(DialogInterface alertDialog, int id) {
                mWebview.loadUrl("javascript:gbAlertDidCancel();");
            }
        }, new DialogInterface.OnClickListener() {  // confirm call
            @Override
            public void onClick(DialogInterface alertDialog, int id) {
                mWebview.loadUrl("javascript:gbAlertDidConfirm();");
            }
        }, "OK", null, null);
    }

    /**
     * Whatever their names, btnRight is always the negative button with the localized Cancel
     * label, btnMiddle is the positive button, and btnLeft is the neutral button. The last two are
     * added only when their label is not null.
     */
    private void showAlert(String title,
            String message,
            DialogInterface.OnClickListener btnRight,
            DialogInterface.OnClickListener btnMiddle,
            String labelBtnMiddle,
            DialogInterface.OnClickListener btnLeft,
            String labelBtnLeft) {


        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setNegativeButton(Languages.getCancel(), btnRight);

        if (labelBtnLeft != null) {
            alert.setNeutralButton(labelBtnLeft, btnLeft);
        }

        if (labelBtnMiddle != null) {
            alert.setPositiveButton(labelBtnMiddle, btnMiddle);
        }

        alert.show();
    }

    // ########################
    // REACHABILITY
    // ########################

    /**
     * Send the reachability state to the javascript
     */
    private void getReachability() {
        // Sends 0 when there is no active network, 1 for any non-Wi-Fi network and 2 for Wi-Fi,
        // through gbDidSuccessGetReachability.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null) {
            // not connected
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "0"));

        } else if (network.getType() != ConnectivityManager.TYPE_WIFI) {
            // not wifi
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "1"));

        } else {
            // wifi
            mWebview.loadUrl(String.format("javascript:gbDidSuccessGetReachability('%s');", "2"));
        }
    }

    // ########################
    // HTTP REQUEST
    // ########################

    private void startHttpRequest(String url, String postParams) {
        GBLog.v(TAG, "startHttpRequest");

        // example: url = obvizo://request?tag="2"&url="http://www"&cache="no"&method="POST"&data="extra-info"
        final String throwRule = "obvizo://request";
        // Removing the scheme leaves the query, for example
        // "?tag=3&url=http%3A%2F%2Fa.b&method=POST". If there is no url parameter, that leftover
        // text itself is used as the URL.
        String res = url.replaceAll(throwRule, "");


        // Stays true unless a cached answer is sent right away. The network request below always
        // runs, and this flag only decides whether its result is also sent to the page.
        boolean fetchingDataRequired = true;

        // get the url
        String urlToOpen = findParam(res, ".*[?&]url=([^&]+)", res);


        try {
            urlToOpen = URLDecoder.decode(urlToOpen, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GBLog.e(TAG, "Impossible to decode URL", e);
        }

        // TAG
        final String defaultValue = "0";
        // tag is returned unchanged in every callback, so the page can match answers to requests.
        // It defaults to "0".
        final String tag = findParam(res, ".*[?&]tag=([^&]+)", defaultValue);

        final String defaultCache = "YES";
        final String cache = findParam(res, ".*[?&]cache=([^&]+)", defaultCache);

        // METHOD
        final String defaultMethod = "GET";
        final String method = findParam(res, ".*[?&]method=([^&]+)", defaultMethod);

        // Caching is on unless cache is given and differs from "yes", in any letter case.
        if (cache.toLowerCase().equals("yes")) {

            String data = DataManager.instance().getPluginDataRequest(urlToOpen);
            GBLog.d(TAG, "DATA CACHE = " + data);
            // get data from cache if it exists
            if (data != null) {
                fetchingDataRequired = false;
                //replace all /n in the json file because /n in js equals a newline == bad json
                data = data.replace("\n", "");

                try {
                    // Double-encoded, with + turned into %20 after each pass. For example, "a b"
                    // becomes "a%20b" and then "a%2520b". An encoding error leaves the data as it
                    // was at that point.
                    data = URLEncoder.encode(data, "UTF-8");
                    data = data.replace("+", "%20");

                    //We need two encodes because if a character has already been encoded by the backoffice it gets encoded a second time
                    data = URLEncoder.encode(data, "UTF-8");
                    data = data.replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                }
                //add the call back in the webview
                String JSFinalUrl = "javascript:gbRequestDidSuccessWithCache('%s', '%s', '%s');";
                String jsUrlTodo = String.format(JSFinalUrl, tag, data, urlToOpen);
                mWebview.loadUrl(jsUrlTodo);
            }
        }


        // Always refreshes from the network. When the cached copy was already sent, the task only
        // updates the cache and does not call back into the page again.
        new HttpRequestAsyncTask(fetchingDataRequired).execute(urlToOpen, tag, method, postParams);
    }

    /**
     * Runs one HTTP call in the background and stores successful bodies in the plugin data cache,
     * keyed by URL. When updateWebview is set, it reports success or failure to the page through
     * gbRequestDidSuccess or gbRequestDidFail.
     */
    private class HttpRequestAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the HTTP status as text once a response arrives, or "0" when an I/O error happens
         * before any status is known.
         */
        private String errorCode = null;
        private String url;
        private String errorMsg;
        private String tag;
        private String method;
        private String postParams;
        private boolean updateWebview;

        HttpRequestAsyncTask(boolean updateWebview) {
            this.updateWebview = updateWebview;
        }

        @Override
        protected String doInBackground(String... params) {

            // The argument order is fixed by startHttpRequest: url, tag, method, postParams.
            url = params[0];
            tag = params[1];
            method = params[2];
            postParams = params[3];

            JSONObject postParamsJson = null;
            try {
                // postParams may be null or not JSON. In that case postParamsJson stays null and a
                // POST is sent with an empty body.
                postParamsJson = new JSONObject(postParams);
            } catch (Exception e) {
                GBLog.e(TAG, "postParams is not a json");
            }

            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod(method);
                c.setReadTimeout(10000);
                c.setConnectTimeout(15000);

                //Set the method of the request as you want it.
                if(method.toLowerCase().equals("post")) {
                    c.setDoOutput(true);
                    StringBuilder postData = new StringBuilder();
                    if(postParamsJson != null) {
                        Iterator<String> iterator = postParamsJson.keys();
                        while (iterator.hasNext()) {
                            String fieldName = iterator.next();
                            String fieldValue = URLEncoder.encode(postParamsJson.optString(fieldName, ""), "UTF-8");

                            postData.append(fieldName);
                            postData.append('=');
                            postData.append(fieldValue);
                            if (iterator.hasNext()) {
                                postData.append('&');
                            }
                        }
                    }

                    GBLog.bigString(TAG, postData);

                    // The declared length must equal the bytes written. Otherwise the connection
                    // fails while the body is being sent.
                    c.setFixedLengthStreamingMode(postData.toString().getBytes().length);

                    OutputStream os = c.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(postData.toString());
                    writer.flush();
                    writer.close();
                    os.close();

                } else {
                    // Chunk length 0 tells HttpURLConnection to use its default chunk size.
                    c.setChunkedStreamingMode(0);
                }

                c.connect();
                String responseCodeStr = String.valueOf(c.getResponseCode());
                // The status is recorded before the body is read, so an IOException while reading
                // still reports the real code and not "0".
                this.errorCode = responseCodeStr; // save it to errorCode in case of an error occurs

                // Any 2xx status counts as success, because only the first digit is checked.
                if (responseCodeStr.startsWith("2"))   // if response code = 200 ok
                {
                    String data = Utils.getTextFromStream(c.getInputStream());
                    GBLog.d(TAG, "DATA REQUEST = " + data);
                    // do something with response
                    if (Utils.isStringValid(data)) {
                        // Only non-empty bodies are cached. A successful empty body is still
                        // returned as the result.
                        DataManager.instance().savePluginDataRequest(data, url);
                    }
                    return data;

                } else {
                    // save the error text to the error field
                    try {
                        // The error body is double-encoded the same way as success data. If it
                        // cannot be read, errorMsg becomes an empty string.
                        errorMsg = Utils.getTextFromStream(c.getErrorStream());
                        errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                        errorMsg = errorMsg.replace("+", "%20");

                        //We need two encodes because if a character has already been encoded by the backoffice it gets encoded a second time
                        errorMsg = URLEncoder.encode(errorMsg, "UTF-8");
                        errorMsg = errorMsg.replace("+", "%20");
                    } catch (Exception ex) {
                        GBLog.e(TAG, "no response error");
                    }

                    if (errorMsg == null) {
                        errorMsg = "";
                    }

                    return null;
                }

            } catch (IOException ex) {
                // Keeps a status already received. Only a failure before any response gets "0".
                if (errorCode == null) errorCode = "0";
                errorMsg = ex.toString();

                return null;

            } finally {

                if (c != null) {
                    // Disconnecting in finally releases the connection on success, on an HTTP
                    // error and on an exception alike.
                    c.disconnect();
                    c = null;
                }

            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (updateWebview) {
                String jsUrlModel = "javascript:gbRequestDidSuccess('%s', '%s', '%s');";
                if (result == null) {
                    //handle error
                    GBLog.i(TAG, "Result is null");
                    // A null result means failure, and the page gets tag, status code and error
                    // text.
                    jsUrlModel = "javascript:gbRequestDidFail('%s', '%s', '%s');";
                    jsUrlModel = String.format(jsUrlModel, tag, errorCode, errorMsg);
                } else {
                    //replace all /n in the json file because \n in js equals a newline : bad json
                    result = result.replace("\n", "");


                    try {
                        result = URLEncoder.encode(result, "UTF-8");
                        result = result.replace("+", "%20");
                        //We need two encodes because if a character has already been encoded by the backoffice it gets encoded a second time
                        result = URLEncoder.encode(result, "UTF-8");
                        result = result.replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                    }

                    // On success the page gets tag, the double-encoded body and the request URL,
                    // the same shape as the cached callback.
                    jsUrlModel = String.format(jsUrlModel, tag, result, url);
                }

                mWebview.loadUrl(jsUrlModel);
            }
        }
    }

    /**
     * Returns group 1 of the first match, or defaultValue. The patterns in this class start with a
     * greedy ".*", so the last occurrence of a key wins. For example, "?key=a&key=b" gives "b".
     * Values are returned without decoding, quotes included.
     */
    private String findParam(String url, String regex, String defaultValue) {

        String res = defaultValue;
        Matcher m = null;

        Pattern p = Pattern.compile(regex);
        m = p.matcher(url);
        if (m.find()) {

            res = m.group(1);
        }

        return res;
    }

    // ########################
    // SHARED PREFERENCES
    // ########################

    private void setPreferences(String url) {

        // Stores a string preference that the plugin can read back later. It is skipped when key
        // or value is missing or invalid.
        final String defaultValue = "";
        final String key = findParam(url, ".*[?&]key=([^&]+)", defaultValue);
        final String value = findParam(url, ".*[?&]value=([^&]+)", defaultValue);

        if (getActivity() != null && Utils.areStringValid(key, value)) {

            // Keys are prefixed with the section id, so each section has its own namespace. For
            // example, section "42" and key "lang" are stored as "42_lang".
            final String keyWithSection = String.format("%s_%s", mSectionId, key);

            SharedPreferences preference = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(keyWithSection, value);
            // commit writes synchronously, so a getpreference right after this one sees the new
            // value.
            editor.commit();
        }
    }

    /**
     * In the plugins, we can get the value for the key.
     * obvizo://getpreference?key="String"
     */
    private void getPreferences(String url) {

        GBLog.v(TAG, "getPreferences");
        final String defaultValue = "";
        // A key that was never stored comes back to the page as an empty string, not as a failure.
        final String key = findParam(url, ".*[?&]key=([^&]+)", defaultValue);


        if (getActivity() != null && Utils.isStringValid(key)) {

            final String keyWithSection = String.format("%s_%s", mSectionId, key);

            SharedPreferences preference = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", Context.MODE_PRIVATE);
            String value = preference.getString(keyWithSection, ""); // get the the value from the preference with default value
            getPreferenceDidSuccess(key, value);
        }
    }

    private void getPreferenceDidSuccess(String key, String value) {
        // jscript callback
        GBLog.v(TAG, "getPreferenceDidSuccess");
        // Key and value are placed in single-quoted literals without escaping.
        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPreference('%s', '%s');", key, value));
    }

    // ########################
    // MEDIA
    // ########################

    private void getMedia(String url) {

        // Source "all" asks the user through a dialog. Any other source goes straight to the
        // two-argument getMedia.
        final String sourceParam = findParam(url, ".*[?&]source=([^&]+)", "");
        final String typeParam = findParam(url, ".*[?&]type=([^&]+)", "");


        final PluginConstants.GBGetMediaSource source = PluginConstants.GBGetMediaSourceWithString(sourceParam);
        final PluginConstants.GBGetMediaType type = PluginConstants.GBGetMediaTypeWithString(typeParam);

        if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceAll) {

            final Dialog dialog = new Dialog(getActivity());
            String title;
            String buttonOpenCameraTitle;

            // Any type other than photo is treated as video.
            if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {
                title = Languages.getPluginChoosePicture();
                buttonOpenCameraTitle = Languages.getUsePhotoInstructions();
            } else {
                title = Languages.getPluginChooseVideo();
                buttonOpenCameraTitle = Languages.getUseVideoInstructions();
            }

            final LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.VERTICAL);

            Button buttonOpenCamera = new GBButton(getActivity());
            buttonOpenCamera.setBackground(null);
            buttonOpenCamera.setText(buttonOpenCameraTitle);
            buttonOpenCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera);
                }
            });

            ll.addView(buttonOpenCamera);

            Button buttonOpenLibrary = new GBButton(getActivity());
            buttonOpenLibrary.setBackground(null);
            buttonOpenLibrary.setText(Languages.getChooseInLibrary());
            buttonOpenLibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    getMedia(type, PluginConstants.GBGetMediaSource.GBGetMediaSourceLibrary);
                }
            });

            ll.addView(buttonOpenLibrary);


            Button buttonLibrary = new GBButton(getActivity());
            buttonLibrary.setBackground(null);
            buttonLibrary.setText(Languages.getCancel());
            buttonLibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ll.addView(buttonLibrary);


            dialog.setTitle(title);
            dialog.setContentView(ll);
            dialog.show();
        } else {
            getMedia(type, source);
        }
    }

    /**
     * Checks runtime permissions first and starts the capture or picker only when they are already
     * granted. Otherwise it requests them and returns, so the page has to ask again. Camera
     * capture needs both storage and camera permission, and the library picker needs only storage.
     */
    private void getMedia(PluginConstants.GBGetMediaType type, PluginConstants.GBGetMediaSource source) {

        List<String> permissions = new ArrayList<>();

        final boolean photoStorageOk = PermissionsUtils.isStoragePermissionGranted();
        final boolean photoCameraOk = PermissionsUtils.isCameraPermissionGranted();

        if(!photoStorageOk) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(!photoCameraOk) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (type == PluginConstants.GBGetMediaType.GBGetMediaTypePhoto) {

            if (source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {

                if(permissions.size() > 0) {
                    String[] perms = new String[permissions.size()];
                    PermissionsUtils.requestMultiplePermissionFromFragment(this, permissions.toArray(perms));

                } else {
                    // Keeps the output Uri that the capture writes to. The FILECHOOSER_RESULTCODE
                    // branch of onActivityResult reads the photo from it.
                    mCapturedImageURI = IntentUtils.startCapturePhotoFromFragment(this, FILECHOOSER_RESULTCODE);
                }

            } else {
                if (!photoStorageOk) {
                    PermissionsUtils.requestStoragePermissionFromFragment(this);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE);
                }
            }

        } else {

            if(source == PluginConstants.GBGetMediaSource.GBGetMediaSourceCamera) {

                if(permissions.size() > 0) {
                    String[] perms = new String[permissions.size()];
                    PermissionsUtils.requestMultiplePermissionFromFragment(this, permissions.toArray(perms));

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // Videos use request code 2, which has its own branch in onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, null), 2);
                }

            } else {
                if (!photoStorageOk) {
                    PermissionsUtils.requestStoragePermissionFromFragment(this);

                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");

                    startActivityForResult(Intent.createChooser(intent, null), 2);
                }
            }
        }
    }

    /**
     * Branches by request code in this order: 101 for the YouTube player, REQUEST_SELECT_FILE for
     * mUploadMessage, FILECHOOSER_RESULTCODE for the page file chooser when mFilePathCallback is
     * set, and then getMedia photo (1) and video (2) results when the result is OK. Any other
     * non-OK result tells the page the media operation was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) { // returning from youtube error activity
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason =
                        YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                // Recoverable errors, such as an outdated YouTube service, show the library's own
                // dialog. In every failure case the saved URL is then opened with ACTION_VIEW.
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }

                if(urlYoutubeVideoToRecover != null) {
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
            return;

        } else if(requestCode == REQUEST_SELECT_FILE)
        {
            if (mUploadMessage == null)
                return;

            Uri result = null;

            if(resultCode == Activity.RESULT_OK){
                try {

                    // A camera capture may return no Intent, in which case the photo is at
                    // mCapturedImageURI.
                    if (data == null) {
                        result = mCapturedImageURI;
                    } else {
                        result = data.getData();
                    }

                } catch (Exception e) {
                    Toast.makeText(GBApplication.getAppContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if(requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if(resultCode == Activity.RESULT_OK && data != null) {
                // ClipData is checked first, because multiple selection fills it. A single pick
                // arrives as the Intent's data string.
                if(data.getClipData() != null) {
                    // Multiple files were selected
                    ClipData dataClip = data.getClipData();
                    results = new Uri[dataClip.getItemCount()];

                    for(int i = 0; i < dataClip.getItemCount(); i++)
                    {
                        results[i] = dataClip.getItemAt(i).getUri();
                    }
                } else if(data.getDataString() != null) {
                    // A single file was selected
                    results = new Uri[]{ Uri.parse(data.getDataString()) };
                }
            }

            // Answered even when results is null, which is how the WebView learns the chooser was
            // cancelled.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;

        } else if (resultCode == Activity.RESULT_OK) {
            Bitmap image = null;
            String mime = null;

            String error = null;
            String mediaPath = null;

            // Saved media is named by the current time in milliseconds, for example
            // "1700000000000", so successive picks do not overwrite each other.
            String newFileName = String.valueOf(System.currentTimeMillis());

            if (requestCode == FILECHOOSER_RESULTCODE) {

                if(data != null) {
                    // The camera may return only a small thumbnail Bitmap under "data". It is
                    // treated as JPEG.
                    image = (Bitmap) data.getParcelableExtra("data"); // thumb
                }

                if (image != null) { //from thumb
                    mime = "image/jpeg";
                }
                else if (data != null && data.getData() != null) //from ChooseFromLibrary
                {
                    Uri fullPhotoUri = data.getData();
                    ContentResolver cr = this.getActivity().getContentResolver();
                    mime = cr.getType(fullPhotoUri);
                    try {
                        image = MediaStore.Images.Media.getBitmap(cr, fullPhotoUri);
                    } catch (IOException e) {
                        error = e.toString();
                    }
                }

                // A captured file takes precedence over the thumbnail or the library pick above,
                // and it is rotation-corrected from its file path.
                if (mCapturedImageURI != null) { //from intentCapture
                    ContentResolver cr = this.getActivity().getContentResolver();
                    mime = cr.getType(mCapturedImageURI);
                    try {
                        image = MediaStore.Images.Media.getBitmap(cr, mCapturedImageURI);

                        image = UiUtils.imageFileRotationFix(ImageUtils.getPath(this.getActivity(), mCapturedImageURI), image);

                    } catch (IOException e) {
                        error = e.toString();
                    }

                }

                if (mime == null) {
                    error = "Invalid image";
                }


                if (error == null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG sources are kept as PNG and everything else is written as JPEG. Both use
                    // quality 100.
                    if (mime.equals("image/png")) {
                        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    } else {
                        image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    }

                    InputStream input = new ByteArrayInputStream(bos.toByteArray());

                    DataManager.instance().savePluginDataMedia(input, newFileName);

                    mediaPath = DataManager.instance().getPluginAbsoluteMediaPath(newFileName);
                }

                // Cleared so that a later library pick is not mistaken for a camera capture.
                mCapturedImageURI = null;

            } else if (requestCode == 2) { // VIDEOS
                // Video content is streamed from the content resolver into plugin storage. A
                // missing data Uri or a copy failure is reported as "Invalid video" or as the
                // exception message.
                if (data.getData() != null) {

                    Uri uri = data.getData();

                    InputStream is = null;
                    try {
                        ContentResolver cr = this.getActivity().getContentResolver();
                        is = cr.openInputStream(uri);
                        DataManager.instance().savePluginDataMedia(is, newFileName);
                        mediaPath = DataManager.instance().getPluginAbsoluteMediaPath(newFileName).toString();
                    } catch (Exception e) {

                        GBLog.e(TAG, "Impossible to convert VIDEO Uri to InputStream", e);
                        error = e.getMessage();
                    }
                }

                if (mediaPath == null) {
                    error = "Invalid video";
                }
            }

            if (error == null && mediaPath != null) {
                // mediaItem contains imageUrl or videoUrl
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetMedia('%s', '%s');", mediaPath, DataManager.instance().getPluginAbsoluteMediaPath(newFileName)));
            } else {
                mWebview.loadUrl(String.format("javascript:gbDidFailGetMedia('%s');", error));  // No url where gbDidSuccessGetMedia was expected
            }
        } else {
            mWebview.loadUrl(String.format("javascript:gbDidFailGetMedia('%s');", "Operation cancelled by the user"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // ########################
    // GO BACK
    // ########################

    private void goBack() {
        ((RootActivity) getActivity()).popFragments();
    }

    // ########################
    // GO MODAL
    // ########################
    private void goModal(String url, String postParams) {

        // check if a page is specified
        Pattern p = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.find()) {
            final String page = m.group(1);
            // Marks the shared params as modal before they are handed to the child. The child's
            // loadPlugin then shows an OK button.
            mParams.isPushAnimation = false;

            CustomClassicFragment fragment = CustomClassicFragment.newInstance(mSectionId, mSubsectionIndex, mType, mParams, page, postParams);

            ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                    R.anim.swipe_in_bottom_to_top, R.anim.stay_animation,
                    R.anim.stay_animation,  R.anim.swipe_out_top_to_bottom);
        }
    }


    // ########################
    // GO PUSH
    // ########################
    private void goPush(String url, String postParams) {

        // Set before the page is parsed, so a push with no page parameter still leaves
        // isPushAnimation true.
        mParams.isPushAnimation = true;

        Pattern p = Pattern.compile("[&\\?]page=([\\w-]+)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.find()) {
            final String page = m.group(1);

            // The child gets the same section, type and access flags, with the page name as its
            // URL and postParams as its gbPostData.
            CustomClassicFragment fragment = CustomClassicFragment.newInstance(mSectionId, mSubsectionIndex, mType, mParams, page, postParams);

            if(getActivity() != null) {
                ((RootActivity) getActivity()).pushFragment(mSectionId, fragment,
                        R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                        R.anim.activity_back_enter_lateral_animation,  R.anim.activity_back_exit_lateral_animation);
            }
        }
    }

    // ########################
    // LOCATION
    // ########################

    private void startLocation() {

        // Does nothing unless the geoloc module is on. Without permission it asks for it and
        // returns, so the page must call getlocation again.
        if(GBGeolocModuleManager.getInstance().isModuleActivated()) {
            if(!GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
                // Request permissions
                GBGeolocModuleManager.getInstance().getBridgeImplementation().requestLocationPermissionFromFragment(this);
                return;
            }

            if (locationManager == null && getActivity() != null) {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                // One listener is registered with both GPS and network providers, when they are
                // enabled. Its first callback, success or failure, clears locationManager, so a
                // new request can start.
                TimeoutableLocationListener locationListener
                        = new TimeoutableLocationListener(locationManager, 10000, this);

                try {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    }

                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    }
                } catch (SecurityException e) {
                    onLocationFailed("Location permission not granted");
                }
            }
        }
    }

    // ########################
    // START SECTION
    // ########################

    private void startSection(String url) {

        // Navigates only when a non-empty id is given. The link context is built as a deep link of
        // the form custom scheme plus "section=<id>".
        String sectionId = findParam(url, ".*[?&]id=([^&]+)", null);

        if(Utils.isStringValid(sectionId)) {
            GBLinksManager.instance()
                .navigateToSection(
                        GBLinkContextBundle.createSectionContext(getActivity(), CommonConstants.DEEP_LINKING_CUSTOM_SCHEME
                            + "section=" + sectionId, mSectionId), sectionId, null);
        }
    }

    // ########################
    // START APP
    // ########################

    private void startApp(String url) {

        final String defaultScheme = "";
        String scheme = findParam(url, ".*[?&]scheme=([^&]+)", defaultScheme);

        final String defaultTarget = "";
        String target = findParam(url, ".*[?&]url=([^&]+)", defaultTarget);

        String targetWithoutScheme = target.replace("https://", "");
        targetWithoutScheme = targetWithoutScheme.replace("http://", "");

        url = scheme + targetWithoutScheme;
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Try to run the application specified by the scheme; if the application is not installed, then the exception is thrown, which causes the webview to be launched to the target url
        try {
            this.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // When no app handles the scheme, the original target URL opens in the in-app browser
            // instead.
            startCustomBrowser(target);
        }
    }

    // ########################
    // START MAP
    // ########################

    private void startMap(String url) {
        url = url.replaceFirst("obvizo://", "http://maps.google.com/");

        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    // ########################
    // START TEL
    // ########################

    private void startTel(String url) {

        final Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

        // Opens the dialer only when some app can handle ACTION_DIAL. Otherwise the request is
        // dropped.
        if (Utils.canResolveIntent(i)) { // checking if the intent can be resolved with an application
            this.startActivity(i);
        }
    }

    private void startSMS(String url) {
        final String defaultValue = "";
        // For "sms:0612?body=Hi%20there", number is "0612" and the body decodes to "Hi there".
        // This is a second decode after the one in interpretUrl.
        final String number = findParam(url, "sms:([^&\\?]+)", defaultValue);
        url = findParam(url, ".*[?&]body=([^&]+)", defaultValue);

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String message = url;
        DialogInterface.OnClickListener btnAlertSendCallback = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface alertDialog, int id) {
                IntentUtils.sendSMS(getActivity(), "sms:" + number, message);
            }
        };

        // Asks for confirmation first, with the number as the message. Only the OK button sends.
        // Cancel has no listener and just closes the dialog.
        showAlert(Languages.getPluginAlertSMSTitle(),
                number,
                null,
                btnAlertSendCallback, "OK", null, null);
    }

    private void startSMSTo(String url) {

        final String defaultValue = "";

        // Same flow as startSMS, but the text comes from the "message" parameter and the number
        // follows "smsto:".
        final String number = findParam(url, "smsto:([^&\\?]+)", defaultValue);
        url = findParam(url, ".*[?&]message=([^&]+)", defaultValue);

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String message = url;
        DialogInterface.OnClickListener btnAlertSendCallback = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface alertDialog, int id) {
                IntentUtils.sendSMS(getActivity(), "sms:" + number, message);
            }
        };

        showAlert(Languages.getPluginAlertSMSTitle(),
                number,
                null,
                btnAlertSendCallback, "OK", null, null);
    }

    // ########################
    // START MAIL
    // ########################

    private void startMail(String url) {

        // Receives the original, still-encoded URL. When it has a recipient, subject or body, the
        // mailto URL is rebuilt with each part encoded, keeping "@" and "," in the recipient list,
        // so the mail app gets one consistent encoding.
        final MailTo mt = MailTo.parse(url);

        if (Utils.isStringValid(mt.getTo()) || Utils.isStringValid(mt.getSubject()) || Utils.isStringValid(mt.getBody())) {

            String newUrl = String.format("mailto:%s?subject=%s&body=%s", Uri.encode(mt.getTo(), "@,"),
                    mt.getSubject() != null ? Uri.encode(mt.getSubject()) : "", mt.getBody() != null ? Uri.encode(mt.getBody()) : "");

            url = newUrl;
        }

        final Uri uri = Uri.parse(url);
        final Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(uri);
        // A chooser is always shown, even when only one mail app is installed.
        this.startActivity(Intent.createChooser(i, null)); // returns immediately
    }

    private void startCustomBrowser(String url) {
        // The navigation animation is chosen from a section context for this URL before the in-app
        // browser opens.
        GBLinkContextBundle contextBundle = GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId);
        NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(contextBundle);
        IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
    }

    /*****************************************************************************************
     * Live plus
     * ****************************************************************************************/

    private void getPlayingLivePLusSectionParams() {

        // Sends the stored parameters of the playing live stream only when the media browser is
        // connected and the playing item's media id equals this section id. Otherwise it sends an
        // empty string.
        String params = "";
        if(mMediaBrowser.isConnected()) {
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
            if(mediaController != null && isPlaying(mediaController)) {
                SharedPreferences sp =  getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_CURRENT_PLAYER_PLAYING", Context.MODE_PRIVATE);
                params = sp.getString(CommonConstants.CURRENT_PLAYING_SHARED_PREFERENCES, "");
            }
        }

        getPlayingLivePLusParamsDidSuccess(params);
    }

    private void getPlayingLivePLusParamsDidSuccess(String params) {
        // jscript callback
        GBLog.v(TAG, "getPlayingLivePLusParamsDidSuccess");
        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetPlayingLivePlusParams('%s');", params));
    }

    /*****************************************************************************************
     * Get timezone
     * ****************************************************************************************/

    private void getTimezoneOffset() {
        Calendar mCal = Calendar.getInstance();
        // Total offset from UTC in minutes, daylight saving included. For example, one hour of
        // zone offset plus one hour of DST is 7200000 ms divided by 60000, which gives 120.
        int minutes = (mCal.get(Calendar.ZONE_OFFSET) + mCal.get(Calendar.DST_OFFSET)) / (60 * 1000);

        mWebview.loadUrl(String.format("javascript:gbDidSuccessGetTimezoneOffset('%s');", minutes));
    }

    public void getUserInfos() {
        if(GBAppUser.instance().isValidClassicUser()) {

            // Single quotes are escaped so the JSON survives inside the single-quoted script
            // literal. Users who are not valid classic users get gbDidFailGetUser with an empty
            // message.
            String callback = String.format("javascript:gbDidSuccessGetUser('%s');", getmUserJson().toString().replace("'", "\\\'" ));
            mWebview.loadUrl(callback);
        } else {
            mWebview.loadUrl(String.format("javascript:gbDidFailGetUser('%s');", ""));
        }
    }

    /**
     * Builds the user object sent to the page. Text fields have double quotes turned into single
     * quotes by refactJsonValueString. socialAccounts maps each social type configured for this
     * section to the user's account URL. A JSONException is only printed, so fields put before it
     * are kept.
     */
    public JSONObject getmUserJson() {
        GBClassicUser mUser = GBAppUser.instance().getClassicUser();
        JSONObject mUserJson = new JSONObject();
        try {
            mUserJson.put("userId", GBAppUser.instance().getUserId());
            mUserJson.put("userName", refactJsonValueString(mUser.getLogin()));
            mUserJson.put("displayName", refactJsonValueString(mUser.getDisplayName()));
            mUserJson.put("name", refactJsonValueString(mUser.getName()));
            mUserJson.put("photoUrl", mUser.getProfilePictureUrl());
            mUserJson.put("email", GBAppUser.instance().getEmail());
            mUserJson.put("location", refactJsonValueString(mUser.getLocation()));
            mUserJson.put("description", refactJsonValueString(mUser.getDescription()));

            int nbSocial = Settings.getGbsettingsSectionsSocialCount(mSectionId);
            Map<String, String> socialAccount = new HashMap<>();
            for(int i = 0; i<nbSocial ; i++) {
                String socialType = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
                socialAccount.put(socialType, mUser.getAccountUrlWithSocialService(socialType));
            }
            mUserJson.put("socialAccounts", socialAccount);

            mUserJson.put("attribs", mUser.getInternAttribsJson());
            mUserJson.put("internAttribs", mUser.getInternAttribsJson());
            mUserJson.put("groups", mUser.getGroupsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mUserJson;
    }

    /**
     * Turns double quotes into single quotes in valid strings. For example, Jo "J" becomes Jo 'J'.
     * Null, invalid or quote-free values are returned unchanged.
     */
    private String refactJsonValueString(String s) {
        if(Utils.isStringValid(s) && s.contains("\"")) {
            s = s.replaceAll("\"", "'");
        }
        return s;
    }


    /**
     * Returns the text after the video query parameter, up to the next "?" or "&", or null when
     * the parameter is absent.
     */
    private String getYoutubeUrl(String url) {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        String videoId = null;
        if (matcher.find()) {
            videoId = matcher.group(1);
        }

        return videoId;
    }

    private void startYoutubeStandAlonePlayer (String videoId, String urlYoutubeVideo) {
        if(videoId != null && !videoId.isEmpty()) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);

            if (intent != null) {
                // Saved both in the field and in the fragment arguments, so the ACTION_VIEW
                // fallback still has the URL if the fragment is recreated while the player runs.
                urlYoutubeVideoToRecover = urlYoutubeVideo;
                this.getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

                if (canResolveIntent(intent)) {
                    //If MusicService is playing, we stop it
                    Utils.stopMusicService();

                    getActivity().startActivityForResult(intent, 101);
                } else {
                    // Could not resolve the intent - must need to install or update the YouTube API service.
                    YouTubeInitializationResult.SERVICE_MISSING
                            .getErrorDialog(getActivity(), 102)
                            .show();
                }
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept implicit Intents, which is what
     * startActivity would reach.
     */
    private boolean canResolveIntent(Intent intent) {
        return getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public void onPause() {
        // Both disappear events fire together, before the fragment pauses.
        mWebview.loadUrl(String.format("javascript:gbViewWillDisappear();"));
        mWebview.loadUrl(String.format("javascript:gbViewDidDisappear();"));

        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onResume() {
        super.onResume();

        mWebview.loadUrl(String.format("javascript:gbViewWillAppear();"));

        // gbViewDidAppear follows 500 ms after gbViewWillAppear, so the page sees the two events
        // as separate steps.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mWebview.loadUrl(String.format("javascript:gbViewDidAppear();"));
            }
        }, 500);

        // Runs on every resume, which includes the return from the Twitter login activity started
        // by authenticate.
        checkSocialConnectionState();
    }

    /**
     * Location
     */
    @Override
    public void onLocationFailed(final String errorMessage) {
        // Clearing the manager lets a later getlocation start a new request. The callback to the
        // page is posted to the WebView's queue.
        locationManager = null;


        mWebview.post(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(String.format("javascript:gbDidFailGetLocation('%s');", errorMessage));
            }
        });
    }

    @Override
    public void onLocationChanged(final Location location) {
        GBLog.v(TAG, "onLocationChanged");
        locationManager = null;


        mWebview.post(new Runnable() {
            @Override
            public void run() {

                // Latitude and longitude are sent as decimal strings, for example '48.85' and
                // '2.35'.
                mWebview.loadUrl(String.format("javascript:gbDidSuccessGetLocation('%s', '%s');",
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
            }
        });
    }

    // MediaBrowserCompat callBack
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {

                @Override
                public void onConnected() {
                    // Get a MediaController for the MediaSession.
                    try {
                        // Installs a controller on the activity for the music session.
                        // getPlayingLivePLusSectionParams reads it through
                        // MediaControllerCompat.getMediaController.
                        MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                        MediaControllerCompat.setMediaController(getActivity(), mediaController);
                    } catch (RuntimeException e) {
                        Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onConnectionSuspended() {
                    // Removes the controller while the service connection is suspended, so the
                    // play-state check finds none.
                    MediaControllerCompat.setMediaController(getActivity(), null);
                }

                @Override
                public void onConnectionFailed() {
                    Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Counts as playing only when the state is STATE_PLAYING and the metadata's media id equals
     * this fragment's section id.
     */
    private boolean isPlaying(MediaControllerCompat controller) {
        MediaMetadataCompat metadata = controller.getMetadata();
        int state = controller.getPlaybackState().getState();
        return metadata != null && state == PlaybackStateCompat.STATE_PLAYING &&
                mSectionId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    private void handleHTM5Videos() {
        // Hooks every video element present when the page finishes loading. A play attempt is
        // cancelled and rewound, and the source URL goes to the VideoHTML5 interface for native
        // playback.
        mWebview.loadUrl(
                "javascript:(function(){var videos = document.getElementsByTagName(\"video\");" +
                        "videosCount = videos.length;" +
                        "for (var i=0; i<videosCount; i++) {" +
                        "   (function(idx) {videos[idx].addEventListener(\"play\", function(e){" +
                        "       e.preventDefault();"+
                        "      var el = videos[idx];" +
                        "      el.pause();" +
                        "      el.currentTime = 0;" +
                        "      VideoHTML5.viewVideo(videos[idx].currentSrc);" +
                        "  }, false)})(i);" +
                        "};" +
                        "})();");
    }

    /**
     * Access rights granted to the plugin
     */
    public static class PluginParams implements Serializable {

        /**
         * True means the page was opened by a push and gets a back button. False means it was
         * opened as a modal and gets an OK button. See loadPlugin.
         */
        public boolean isPushAnimation;

        public boolean BROWSER_ACCESS = true;
        public boolean GOOGLEPLAY_ACCESS = true;
        public boolean TEL_ACCESS = true;
        public boolean SMS_ACCESS = true;
        public boolean MAIL_ACCESS = true;
        public boolean MAPS_ACCESS = true;
        public boolean OPENAPP_ACCESS = true;
        public boolean GOTOSECTION_ACCESS = true;
        public boolean OPEN_PDF_ACCESS = true;
        public boolean LOCATION_ACCESS = false;
        public boolean MEDIA_ACCESS = false;
        public boolean ALERT_ACCESS = false;
        public boolean SHARE_ACCESS = false;
        public boolean AUTHENTICATE_ACCESS = false;
        public boolean HTTPREQUEST_ACCESS = false;
        public boolean NAVIGATION_PUSH_ACCESS = false;
        public boolean NAVIGATION_MODAL_ACCESS = false;
        public boolean NAVIGATION_BACK_ACCESS = false;
        public boolean GET_REACHABILITY_ACCESS = false;
        public boolean GET_PREFERENCES_ACCESS = false;
        public boolean SET_PREFERENCES_ACCESS = false;
        public boolean CREATE_SECTION_ACCESS = false;
        public boolean GET_PLAYING_LIVE_SECTION_ACCESS = false;
        public boolean GET_TIMEZONE_OFFSET = false;
        public boolean GET_USER_INFO = false;

        public PluginParams() {
            this.isPushAnimation = true;
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
