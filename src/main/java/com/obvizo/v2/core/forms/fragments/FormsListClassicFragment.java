/*
 * Builds and runs a configurable form screen for one section. An HTML header is assembled once
 * from a raw template and section settings, then shown in a WebView. Below it sits one field view
 * per entry in the section's field order, followed by a submit button. Submitting validates every
 * field, optionally asks for confirmation or shows a preview, and then serialises the field data
 * into one brace-wrapped string for FormSendAsyncTask, with file fields passed separately. File
 * fields call back into this fragment to pick or capture media; the pending field is kept until
 * the activity or permission result comes back.
 */
package com.obvizo.v2.core.forms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.forms.GBFormData;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for three flows: file fields asking for a picker, the asynchronous form
 * send reporting its outcome, and the preview screen confirming a send.
 */
public class FormsListClassicFragment extends SimpleNavbarFragment implements GBFieldFile.FormFileFieldListener, FormSendAsyncTask.OnSendFormListener,
        FormsPreviewClassicFragment.OnPreviewConfirmListener {

    private static final String TAG = FormsListClassicFragment.class.getSimpleName();

    /**
     * Root view returned by onCreateView; it is cached so that a second onCreateView call returns
     * the same hierarchy instead of building the fields again.
     */
    private ViewGroup containerView;
    private ScrollView mFormScrollView;
    /**
     * Holds the title, the WebView, every field view and, last of all, the submit button;
     * validation, serialisation and cleanup all walk its children in order.
     */
    private LinearLayout mFormContainer;
    private WebView mSubtitleWebview;

    /**
     * Complete HTML page for the subtitle WebView, built once in onCreate and reloaded on every
     * onStart.
     */
    private String htmlContent;
    private boolean mIsRtl;
    /**
     * Output location handed back by the photo chooser, used when the camera result arrives
     * without a data URI; cleared after every activity result.
     */
    private Uri  mCameraPhotoUri        = null;

    /**
     * Set by sendForm so that onSendFormFinished knows to pop the preview fragment off the back
     * stack after a successful send.
     */
    private boolean mWasPreview;
    /**
     * File field that last asked for a picker; onActivityResult and onRequestPermissionsResult
     * deliver the chosen file to it.
     */
    private GBFieldFile tempGBFieldFieldFile;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * creates the fragment; used for the delayed iframe pass after the page loads.
     */
    private Handler mHandler = new Handler();
    /**
     * Snapshot of every field's data for the preview screen; refilled by fillInfos each time a
     * preview starts.
     */
    private ArrayList<GBFormData>	mFieldsContent;

    public FormsListClassicFragment() {}

    /**
     * Stores the section id in the fragment arguments through createBundle; the second argument is
     * passed through unchanged.
     */
    public static FormsListClassicFragment newInstance(String sectionId) {
        FormsListClassicFragment fragment = new FormsListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    /**
     * Reads the RTL flag before formatHtml runs, because formatHtml uses it for text alignment,
     * blockquote style and the dir attribute.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens, so that the first text field does
        // not pop it up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    /**
     * On the first call this inflates the form layout into the parent's content view and builds
     * the borders, title, fields and submit button; later calls return the cached containerView,
     * so field contents survive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (containerView != null)
            return containerView;

        containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.form_list_classic, getContentView(), true);

        /* Borders */
        final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		final int color = Settings.getGbsettingsSectionsBordercolor(mSectionId);

		// A border strip is coloured only on sides whose margin is non-zero; sides with a zero
		// margin keep their layout default.
		if (marginTop != 0)
			containerView.findViewById(R.id.cell_border_top).setBackgroundColor(color);
		if (marginLeft != 0)
			containerView.findViewById(R.id.cell_border_left).setBackgroundColor(color);
		if (marginRight != 0)
			containerView.findViewById(R.id.cell_border_right).setBackgroundColor(color);
		if (marginBottom != 0)
			containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(color);

        // Top padding adds the navbar height to the top margin, so the form starts below the
        // navbar, e.g. margin 10 plus navbar 56 gives padding 66.
        int navbarHeightPadding = marginTop + NavbarUtils.getNavbarHeight(mSectionId);

        view.findViewById(R.id.main_container).setPadding(marginLeft, navbarHeightPadding, marginRight, marginBottom);

        mFormContainer = (LinearLayout) view.findViewById(R.id.form_container);
        int color2 = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The list background colour is combined with the configured opacity by UiUtils.addOpacity
        // before it is applied.
        mFormContainer.setBackgroundColor(UiUtils.addOpacity(color2, alpha));
        mFormScrollView = (ScrollView) containerView.findViewById(R.id.scrollview_container);

        /* Set title */
        GBTextView title = (GBTextView) mFormContainer.findViewById(R.id.form_title);
        title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        // The title is hidden when the section has no valid title text, so no empty row takes up
        // space.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsInfosTitle(mSectionId)))
            title.setText(Settings.getGbsettingsSectionsInfosTitle(mSectionId));
        else
            title.setVisibility(View.GONE);
        title.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        /* End Title */

        mSubtitleWebview = (WebView) view.findViewById(R.id.form_webview); /* Set webview subtitle */

        /* fields */
        String[] fieldsOrder = Settings.getGbsettingsSectionsFieldsorder(mSectionId);
        int count = fieldsOrder.length;
        mFieldsContent = new ArrayList<>(count);

        // Fields are created in the configured order and appended after the title and WebView;
        // index 0 is flagged as first and each field also receives its position.
        for (int i = 0; i < count; i++) {
            boolean isFirst = i == 0;
            GBFieldCommon fields = FormFactory.createField(getActivity(), mSectionId, fieldsOrder[i], this, isFirst, i);
            mFormContainer.addView(fields);
        }

        // Runs only after every field has been added, because it inspects the container's
        // children.
        setDefaultFieldsValues();

		/* Footer button */
        mFormContainer.addView(createSubmitButton());

		/* Hide the keyboard when touching outside the text fields */
        setupUI(getContentView().getRootView());
        /* End field */

        return containerView;
    }

    /**
     * Runs again after state restore; because setDefaultFieldsValues fills only empty fields,
     * restored text wins over the account defaults.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setDefaultFieldsValues();
    }

    /**
     * For a logged-in user, fills every empty basic field of type NAME with the display name and
     * every empty field of type MAIL with the email; text already typed is left alone, and nothing
     * changes when nobody is logged in.
     */
    private void setDefaultFieldsValues() {
        /* pre-fill name and email */
        if (mFormContainer != null && mFormContainer.getChildCount() > 0) {
            for (int i = 0; i < mFormContainer.getChildCount(); i++) {
                View fieldView = mFormContainer.getChildAt(i);
                if (fieldView != null && fieldView instanceof GBFieldBasic) {
                    GBFieldBasic fieldBasic = (GBFieldBasic) fieldView;
                    String fieldContent = fieldBasic.getBasicEditText().getText().toString();
                    if (GBApiUserManager.instance().isLoggedIn() && !Utils.isStringValid(fieldContent)) {
                        switch (((GBFieldCommon) fieldView).getFormsFieldType()) {
                            case NAME:
                                fieldBasic.setText(GBAppUser.instance().getDisplayName());
                                break;

                            case MAIL:
                                fieldBasic.setText(GBAppUser.instance().getEmail());
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively attaches a keyboard-hiding touch listener to every view except EditText
     * instances, so tapping a text field still gives it focus.
     */
    private void setupUI(View view) {
        if (view == null)
            return;

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    // Returning false leaves the touch unconsumed, so scrolling, buttons and other
                    // handlers still receive it.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Does nothing when no view has focus, because there is then no window token to pass to the
     * input method manager.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The WebView clients and settings are set up before loadWV, so the page's first load already
     * goes through the overridden callbacks; this runs again on every start.
     */
    @Override
    public void onStart() {
        mSubtitleWebview.setWebChromeClient(new CustomWebChromeClient());
    	mSubtitleWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // No JavaScript interface names are exposed to the subtitle page.
                return new String[0];
            }

    		@Override
    		public void onPageFinished(WebView view, String url) {
                int totalImages = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
                ArrayList<GBItemPhoto> images = new ArrayList<>(totalImages);

                for (int i = 0; i < totalImages; i++) {
                    images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
                            Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
                }

    			Utils.handleDetailIframes(mSubtitleWebview, mSectionId);

    			for (GBItemPhoto photo : images) {
                    // The null check runs on each image because the WebView reference is read
                    // fresh on every pass of the loop.
                    if (mSubtitleWebview != null) {
                        String javascript = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photo.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl()), 100, -1);
                        GBLog.d(TAG, "Load image in Webview : "+javascript);
                        mSubtitleWebview.loadUrl(javascript);
                    }
                }

    			// Second iframe pass after a one-second delay, so content that was still laying
    			// out on the first pass is handled too.
    			mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Utils.handleDetailIframes(mSubtitleWebview, mSectionId);
                    }
                }, 1000);
    			super.onPageFinished(view, url);
    		}

            // Always returns true, so the WebView never navigates on its own. Links are routed by
            // scheme in this order: tel, mailto, sms, openExternal, then internal app links;
            // anything else opens in the in-app browser. An empty or null URL is swallowed, and
            // any exception is only logged.
            @Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			if (url != null && url.length() > 0) {
                    try {
                        if (url.startsWith("tel:")) {
                            startTel(url);
                            return true;
                        } else if (url.startsWith("mailto:")) {
                            startMail(url);
                            return true;
                        } else if (url.startsWith("sms:")) {
                            startSMS(url);
                            return true;
                        } else if (url.startsWith("obvizo://openExternal")) {
                            startExternalBrowser(url);
                            return true;
                        } else if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else {
                            // The animation type is derived from a section context built from the
                            // URL before the in-app browser is opened.
                            NavigationAnimationUtils.NavigationAnimationType navbarAnimationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, navbarAnimationType);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
    		}
    	});

        mSubtitleWebview.getSettings().setJavaScriptEnabled(true);
        mSubtitleWebview.getSettings().setDomStorageEnabled(true);
        mSubtitleWebview.getSettings().setLoadWithOverviewMode(true);
        mSubtitleWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The same background colour is written into the page CSS by formatHtml, so the WebView
        // and the page background match.
        mSubtitleWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        // On API 21 and later, mixed content is always allowed, so http resources load inside the
        // page served from the app base URL.
        if (Utils.hasLollipop_API21()) {
            mSubtitleWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        loadWV();
        super.onStart();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }

    /**
     * Builds a full-width, single-line button with a 15dp top margin and the configured text; if
     * styling throws, the error is only logged and the button is still returned with default
     * styling.
     */
    private GBButton createSubmitButton() {
        GBButton button = new GBButton(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiUtils.convertDpToPixel(15, getActivity());
        button.setLayoutParams(layoutParams);
        button.setText(Settings.getGbsettingsSectionsSubmitbuttontext(mSectionId));
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);

        GBSettingsButton settingsButton = Settings.getGbsettingsSectionsSubmitbutton(mSectionId);
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, settingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens unless every field passes validation; the section's confirmation
                // type then decides between a yes/no popup, the preview screen and an immediate
                // send.
                if (checkAllFields()){
                    switch (Settings.getGbsettingsSectionsConfirmationtype(mSectionId)) {
                        case POPUP:
                            showConfirmationDialog();
                            break;
                        case PREVIEW:
                            startPreview();
                            break;
                        default:
                            sendForm(false);
                            break;
                    }
                }
            }
        });
        return button;
    }

    /**
     * Stops at the first field that is not ready; only that field is scrolled to and animated, and
     * the remaining fields are not checked.
     */
    private boolean checkAllFields() {
        int total = mFormContainer.getChildCount();
        boolean checkpass = true;
        for (int i = 0 ; i < total && checkpass ; i++){
            View child = mFormContainer.getChildAt(i);
            if (child instanceof GBFieldCommon){
                GBFieldCommon fieldsClassicFields = (GBFieldCommon) child;
                if (!fieldsClassicFields.isFieldReadyToBeSent()){
                    showIncorrectField(fieldsClassicFields);
                    checkpass = false;
                }
            }
        }
        return checkpass;
    }

    private void showIncorrectField(GBFieldCommon field) {
        // Scrolls the ScrollView to the field's top offset inside the form container, then plays
        // the field's error animation.
        mFormScrollView.smoothScrollTo(0, field.getTop());
        field.animateFieldError();
    }

    /**
     * Only the positive button sends; the negative button just closes the dialog and keeps the
     * entered data.
     */
    private void showConfirmationDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setMessage(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));
        adb.setPositiveButton(Languages.getYes(), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendForm(false);
            }
        });
        adb.setNegativeButton(Languages.getNo(), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Builds a brace-wrapped string by joining each field's getFieldData with commas, skipping
     * UNKNOWN and SECTIONBREAK fields. FILES fields are not put in the string; their upload data
     * is collected into a map keyed by field id, and a file field with nothing chosen is left out.
     * For example, two fields returning "\"a\":\"x\"" and "\"b\":\"y\"" give {"a":"x","b":"y"}.
     */
    private void sendForm(boolean isPreviewSend) {

        mWasPreview = isPreviewSend;
        Map<String, GBFileToUpload> filesToUpload = new HashMap<>();
        int total = mFormContainer.getChildCount();
        StringBuilder builder = new StringBuilder("{");
        boolean isFirst = true;

        for (int i = 0; i < total ; i++) {
            View child = mFormContainer.getChildAt(i);

            if (child instanceof GBFieldCommon) {
                GBFieldCommon field = (GBFieldCommon) child;
                SettingsConstants.FormsFieldType fieldType = field.getFormsFieldType();
                switch (fieldType) {
                    case UNKNOWN:
                    case SECTIONBREAK:
                        break;
                    case FILES:
                        // Every FILES field is cast to GBFieldFile here, so that field type has to
                        // be backed by that class.
                        GBFieldFile fieldFile = (GBFieldFile) child;
                        GBFileToUpload data = fieldFile.getFieldDataToUpload();
                        if (data != null) {
                            filesToUpload.put(field.getFieldId(), data);
                        }
                        break;
                    default:
                        // The comma goes before every entry except the first, so no trailing comma
                        // is produced even when skipped fields come last.
                        if (!isFirst) {
                            builder.append(",");
                        } else {
                            isFirst = false;
                        }
                        String fieldData = field.getFieldData();
                        builder.append(fieldData);
                        break;
                }
            }
        }

        builder.append("}");
        FormSendAsyncTask asyncTask = new FormSendAsyncTask(getActivity(), mSectionId, filesToUpload, this);
        // Each line break in the joined text becomes the two characters backslash and n before the
        // string is handed to the async task.
        asyncTask.execute(builder.toString().replace("\n", "\\n"));
    }

    /**
     * Resets every field, the submit button excluded, after a successful send.
     */
    private void cleanAllFields() {
        int total = mFormContainer.getChildCount();
        for (int i = 0 ; i < total ; i++){
            View child = mFormContainer.getChildAt(i);
            if (child instanceof GBFieldCommon)
                ((GBFieldCommon)child).cleanField();
        }
    }

    private void loadWV() {
    	// Loads the prepared page against the app base URL, so relative links and resources in the
    	// content resolve against it.
    	mSubtitleWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    private String formatHtml() {

		GBLog.i(TAG, "formatHtml ");
		// We do some adjustments to the HTML code, to insert directly forms parameters if needed (like images placeholders)
        String content = "<div class=\"content\">"+Settings.getGbsettingsSectionsInfosContent(mSectionId)+"</div>";

        // Both rewrites are regex replacements over the whole content, so every img and iframe tag
        // that starts exactly with a single space after the name gets these attributes.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");       //Force all the images to take the maximum width possible
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto "); //Force all the iframes to take the maximum width possible
        // CRLF is tried before LF, so "a\r\nb" becomes "a<br>b" rather than leaving a stray
        // carriage return.
        content = content.replaceAll("(\r\n|\n)", "<br>");

    	/* Load file HTML string */
        String formatedHtml = DataManager.instance().getStringFromResources(R.raw.about_html);
        String customCSS = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customCSS != null) {
            // String.replace inserts the custom style block after every closing style tag found in
            // the template; a null setting adds nothing.
            formatedHtml = formatedHtml.replace("</style>", "</style><style type=\"text/css\">"+customCSS+"</style>");
        }

    	/* Body content */
    	String viewportTag = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        formatedHtml = formatedHtml.replace("[VIEWPORT]", viewportTag);
        // Pattern.quote is needed because the bracketed placeholders would otherwise be read as
        // regex character classes.
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), 	("0px"));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), 	("0px"));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 	("0px"));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),	("0px"));

    	/* Font styles for title */
        String fontTitleFonttype = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        int fontTitleFontSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int fontTitleFontColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        String css = Utils.fontCss(fontTitleFonttype, fontTitleFontSize, fontTitleFontColor, mIsRtl ? "right" : "left");
        String fontface = Utils.fontFaceCss(fontTitleFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

    	/* Font styles for subtitle */
        String fontSubtitleFonttype = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String css2 = Utils.fontCss(fontSubtitleFonttype, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String fontface2 = Utils.fontFaceCss(fontSubtitleFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

    	/* Font styles for text */
        String fontTextFonttype = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontTextColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int fontTextSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String css3 = Utils.fontCss(fontTextFonttype, fontTextSize, fontTextColor, mIsRtl ? "right" : "left");
        String fontface3 = Utils.fontFaceCss(fontTextFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

    	/* Font styles for infos */
        String fontInfosFonttype = Settings.getGbsettingsSectionsInfosfontFonttype(mSectionId);
        int fontInfosColor = Settings.getGbsettingsSectionsInfosfontColor(mSectionId);
        String css4 = Utils.fontCss(fontInfosFonttype, Settings.getGbsettingsSectionsInfosfontSize(mSectionId), fontInfosColor, mIsRtl ? "right" : "left");
        String fontface4 = Utils.fontFaceCss(fontInfosFonttype, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));

    	/* Read fonts */
        formatedHtml = formatedHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n%s\n", fontface, fontface2, fontface3, fontface4));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[TITLEFONT]"), css);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), css2);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[TEXTFONT]"), css3);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[INFOSFONT]"), css4);
        // FONTSIZE takes the text font size in pixels, e.g. a size of 14 gives "14px".
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[FONTSIZE]"), fontTextSize+"px");

    	/* Link color */
		int dwLinkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A stored value of 0 is replaced before conversion, so links are never given a fully
        // transparent colour.
        if (dwLinkColor == 0) { /* By default, the link have the default color of a webview (blue) even if the setting value is 0*/
        	dwLinkColor = 0xFF0000FF;
        }
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(dwLinkColor));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0x00000000));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

    	/* Separator styles */
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatortype = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        formatedHtml = formatedHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatortype);

    	/* Block quote style */
        formatedHtml = formatedHtml.replace("[BLOCKQUOTE]", (mIsRtl) ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // The dir attribute is added only when the template contains exactly "<body>", a newline
        // and the main div; any other formatting leaves the page direction unchanged.
        if (mIsRtl)
            formatedHtml = formatedHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

        /* Replace the placeholder for the content */
        formatedHtml = formatedHtml.replace("[CONTENT]", content);

        /* Replace the placeholder for images */
        int totalImages = Settings.getGbsettingsSectionsInfosImagesCount(mSectionId);
        ArrayList<GBItemPhoto> images = new ArrayList<>(totalImages);

        for (int i = 0; i < totalImages; i++) {
            images.add(new GBItemPhoto(Settings.getGbsettingsSectionsInfosImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsInfosImagesImageurl(mSectionId, i)));
        }

        // Every occurrence of each valid image URL is removed from the whole page, not only inside
        // img tags; onPageFinished reloads these images from local files by id.
        for (GBItemPhoto image : images) {
            if (Utils.isStringValid(image.getUrl())) {
                formatedHtml = formatedHtml.replaceAll(Pattern.quote(image.getUrl()), "");
            }
        }

        return formatedHtml;
	}

    /**
     * Remembers the calling field first, so that a result arriving later, after a picker or a
     * permission prompt, reaches it. With permissions granted it starts a picker for the file
     * type: the photo chooser (1001), a video chooser that also offers capture (1002), or an
     * openable PDF picker (1003). Otherwise it requests only the permissions that are still
     * missing.
     */
    @Override
    public void startActivityPicker(GBFieldFile caller) {
        tempGBFieldFieldFile = caller;
        if (hasPermissionByType(caller.getFormsFieldFileType())){
            switch (caller.getFormsFieldFileType()) {
                case PHOTO:
                    // The returned URI is where a captured photo will be written; onActivityResult
                    // falls back to it when the result carries no data URI.
                    mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
                    break;

                case VIDEO:

                    Intent moviePickIntent = new Intent();
                    moviePickIntent.setAction(Intent.ACTION_GET_CONTENT);
                    moviePickIntent.setType("video/*");
                    Intent movieCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    Intent chooserIntent = Intent.createChooser(moviePickIntent, Languages.getSelectOrTakeVideo());
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{movieCaptureIntent});


                    startActivityForResult(chooserIntent, 1002);
                    break;

                case PDF:
                    Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getFileIntent.setType("application/pdf");
                    getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(getFileIntent, 1003);
                    break;
            }
        } else {
            List<String> permissionList = new ArrayList<>();
            switch (caller.getFormsFieldFileType()){
                case PHOTO:
                case VIDEO:
                    if (!PermissionsUtils.isStoragePermissionGranted())
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!PermissionsUtils.isCameraPermissionGranted())
                        permissionList.add(Manifest.permission.CAMERA);
                    break;
                case PDF:
                    if (!PermissionsUtils.isStoragePermissionGranted())
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
            // The request code used here is chosen by PermissionsUtils; onRequestPermissionsResult
            // relaunches a picker only for request code 4.
            PermissionsUtils.requestMultiplePermissionFromFragment(this, permissionList.toArray(new String[permissionList.size()]));
        }
    }

    /**
     * Handles results only when they succeed and a file field is waiting. For 1001, a data URI
     * means a picked photo; with no data URI, or no intent at all, the camera URI is used; if
     * neither exists, a toast is shown. 1002 needs an intent and 1003 needs an intent with a data
     * URI; otherwise the result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && tempGBFieldFieldFile != null) {
            if (requestCode == 1001) {
                if (data != null) {
                    if (data.getData() != null) {
                        processPhotoPicked(data.getData());
                    } else {
                        if (mCameraPhotoUri != null){
                            processPhotoCaptured();
                        } else {
                            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    if (mCameraPhotoUri != null){
                        processPhotoCaptured();
                    } else {
                        Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (data != null && requestCode == 1002) {
                Uri pickedUri = data.getData();

                // A failure to build the upload from the picked URI leaves the field unchanged and
                // shows an error toast.
                try {
                    GBFileToUpload fileData = new GBFileToUpload(pickedUri);
                    tempGBFieldFieldFile.setFileToUpload(fileData);
                }catch (Exception e){
                    Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    GBLog.e(TAG, e.getMessage(), e);
                }
            } else if (data != null && requestCode == 1003 && data.getData() != null) {
                Uri pickedUri = data.getData();

                try {
                    GBFileToUpload fileData = new GBFileToUpload(pickedUri);
                    tempGBFieldFieldFile.setFileToUpload(fileData);
                }catch (Exception e){
                    Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
        // Cleared on every result, cancels and other request codes included, so a stale camera URI
        // is never reused by a later pick.
        mCameraPhotoUri = null;
    }

    /**
     * Shows the configured ending or error message. On success it clears the fields, opens the
     * ending URL if one is set (as an internal link when the links manager accepts it, otherwise
     * in the in-app browser), and pops the preview off the back stack if the send came from it.
     */
    @Override
    public void onSendFormFinished(boolean isFinishedWithSuccess) {
        Toast.makeText(GBApplication.getAppContext(),
                isFinishedWithSuccess ? Settings.getGbsettingsSectionsEndingmessage(mSectionId) : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_SHORT).show();
        if (isFinishedWithSuccess) {
            cleanAllFields();
            String nextSectionUrl = Settings.getGbsettingsSectionEndingurl(mSectionId);
            if (Utils.isStringNonNull(nextSectionUrl)) {
                try {
                    if (!GBLinksManager.instance().processInternalLink(nextSectionUrl, GBLinkContextBundle.createWebviewContext(getActivity(), nextSectionUrl, mSectionId))){
                        IntentUtils.startInternalBrowser(getActivity(), nextSectionUrl, mSectionId);
                    }
                }catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
            }
            if (mWasPreview && getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

    private void startExternalBrowser(String url) {
        /* Prefer the "urlAndroid" parameter over "url" when both are present */
        String nativeUrl = null;
        nativeUrl = findParam(url, ".*[?&]url=([^&]+)", nativeUrl);
        nativeUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", nativeUrl);

        if (nativeUrl != null) {
            try {
                // If decoding fails, the still-encoded value is used as it is.
                nativeUrl = URLDecoder.decode(nativeUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }

            Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeUrl));
            // The view intent is started only when some installed activity can handle it, so a URI
            // with no handler does nothing.
            if (navIntent.resolveActivity(getActivity().getPackageManager()) != null)
                startActivity(navIntent);
        }
    }

    private void startMail(String url) {

        MailTo mailTo = MailTo.parse(url);

        Uri uri;
        if (!(Utils.isStringValid(mailTo.getTo()))
                && !(Utils.isStringValid(mailTo.getSubject()))
                && !(Utils.isStringValid(mailTo.getBody()))) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse(String.format("mailto:%s?subject=%s&body=%s",
                    mailTo.getTo() != null ? Uri.encode(mailTo.getTo(), "@,") : "",
                    mailTo.getSubject() != null ? Uri.encode(mailTo.getSubject()) : "",
                    mailTo.getBody() != null ? Uri.encode(mailTo.getBody()) : ""));
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The number is everything after "sms:" up to the first ampersand or question mark, and the
     * body is the decoded last body parameter. For "sms:123?body=hi%20there" that gives number 123
     * and message "hi there". Nothing is sent until the user presses OK in the alert, which shows
     * the number.
     */
    private void startSMS(String url) {
        final String phoneNumber = findParam(url, "sms:([^&\\?]+)", "");
        String message = findParam(url, ".*[?&]body=([^&]+)", "");

        try {
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A final copy is needed so the anonymous listener can capture the decoded message.
        final String msg = message;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtils.sendSMS(getActivity(), "sms:" + phoneNumber, msg);
            }
        };
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), phoneNumber, null, okListener, "OK", null, null);
    }

    private void startTel(String url) {
        IntentUtils.dialNumber(getActivity(), url);
    }

    /* Returns the first capturing group of the regex, or defaultValue if not found */
    private String findParam(final String url, final String regex1, String defaultValue) {
        // Uses find, not matches, so the pattern may match anywhere; only group 1 of the first
        // match is returned, and the pattern must define that group.
        Pattern pattern = Pattern.compile(regex1);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            defaultValue = matcher.group(1);
        }

        return defaultValue;
    }

    /**
     * A captured photo is attached to the pending field first and then added to the gallery; if
     * attaching throws, the gallery step is skipped and a toast is shown.
     */
    private void processPhotoCaptured() {
        try {
            GBFileToUpload fileData = new GBFileToUpload(mCameraPhotoUri);
            tempGBFieldFieldFile.setFileToUpload(fileData);
            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike a capture, a picked photo is only attached; nothing is added to the gallery.
     */
    private void processPhotoPicked(Uri photoUri) {

        try {
            GBFileToUpload fileData = new GBFileToUpload(photoUri);
            tempGBFieldFieldFile.setFileToUpload(fileData);
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only storage permission is checked here. When it is missing, a toast is shown and nothing
     * else runs, the superclass handler included. When it is granted, request code 4 relaunches
     * the picker for the waiting file field; this time the video case uses a plain gallery pick
     * with no capture option.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!PermissionsUtils.isStoragePermissionGranted()){
            PermissionsUtils.showToastForStoragePermission();
        } else {
            switch (requestCode) {
                case 4:
                    if (tempGBFieldFieldFile != null) {
                        switch (tempGBFieldFieldFile.getFormsFieldFileType()) {
                            case PHOTO:
                                mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 1001);
                                break;
                            case VIDEO:
                                Intent getVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(getVideoIntent, 1002);
                                break;
                            case PDF:
                                Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                getFileIntent.setType("application/pdf");
                                getFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(getFileIntent, 1003);
                                break;
                            default:
                                break;
                        }
                        // The break sits inside the null check, so with no waiting field, control
                        // falls into the default branch and the superclass handles the result.
                        break;
                    }
                    // No file field is waiting: fall through to the default handling
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        }
    }

    /**
     * Photo and video need both storage and camera permission, PDF needs storage only, and any
     * other file type needs none.
     */
    private boolean hasPermissionByType(SettingsConstants.FormsFieldFileType fileType){
        boolean hasPermissionByType = false;
        switch (fileType){
            case PHOTO:
                if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted())
                    hasPermissionByType = true;
                break;
            case VIDEO:
                if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted())
                    hasPermissionByType = true;
                break;
            case PDF:
                if (PermissionsUtils.isStoragePermissionGranted())
                    hasPermissionByType = true;
                break;
            default:
                hasPermissionByType = true;
                break;
        }
        return hasPermissionByType;
    }

    /**
     * Takes a fresh snapshot of the field data before pushing the preview, with this fragment as
     * the confirmation listener; the push is skipped when the fragment is detached.
     */
    private void startPreview() {
        fillInfos();
        FormsPreviewClassicFragment fragment = FormsPreviewClassicFragment.newInstance(mSectionId, mFieldsContent, this);
        if (getActivity() != null) {
            ((RootActivity) getActivity()).
                    pushFragment(mSectionId, fragment, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                            R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation,
                            true);
        }
    }

    /**
     * Clears the previous snapshot, then adds one entry per field, each field's data wrapped in
     * its own braces. Unlike sendForm, it keeps every GBFieldCommon child, section breaks and file
     * fields included.
     */
    private void fillInfos() {
        if (!mFieldsContent.isEmpty()) {
            mFieldsContent.clear();
        }
        int childCount = mFormContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mFormContainer.getChildAt(i);
            if (view instanceof GBFieldCommon) {
                GBFieldCommon field = (GBFieldCommon) view;
                mFieldsContent.add(new GBFormData(mSectionId, field.getFormsFieldType(), "{" + field.getFieldData() + "}"));
            }
        }
    }

    /**
     * A send confirmed from the preview goes through sendForm(true), so a successful send also
     * pops the preview screen.
     */
    @Override
    public void onConfirmedPreviewSend() {
        sendForm(true);
    }
}
