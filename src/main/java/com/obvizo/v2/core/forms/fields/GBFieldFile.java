/*
 * A form field that lets the user pick a file through a listener supplied by the host, then shows
 * a preview of the chosen file. initField must run before anything else: it looks up the child
 * views in the inflated layout, styles the send button, and reads the field's file type. Clicking
 * the button clears the field and passes this instance to the listener's startActivityPicker. The
 * host then returns the result through setFileToUpload, which stores the file and picks a preview
 * based on the file type. getFieldData reports only the file name as a JSON key/value fragment,
 * while getFieldDataToUpload returns the file object itself.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBFieldFile extends GBFieldCommon {
    private static final String TAG = GBFieldFile.class.getSimpleName();
    private FormFileFieldListener mFormFieldListener;
    private GBButtonIcon mSendButton;

    /**
     * Holds the path part of the chosen file's URI. It is set in setFileToUpload and cleared in
     * cleanField, and together with fileToUpload it decides isFieldFilled.
     */
    private String mMediaFilePath;
    private RoundedImageView mFilePreview;
    private TextView mTopPlaceHolder;
    private TextView mInstructionsTextView;
    private LinearLayout mContainerPdfFilename;
    private GBTextView mTVPdfFilename;
    /**
     * Filled only by initField. setFileToUpload switches on it, so a switch on a null enum would
     * throw if initField had not run yet.
     */
    private SettingsConstants.FormsFieldFileType mFileType;
    private Bitmap mThumbnailBitmap;

    private GBFileToUpload fileToUpload;

    /**
     * The implementer opens a picker. It receives the field so that the picked file can come back
     * through setFileToUpload on the same instance.
     */
    public interface FormFileFieldListener {
        public void startActivityPicker(GBFieldFile gbFileField);
    }

    public GBFieldFile(Context context) {
        super(context);
        // Each constructor inflates the same layout into this view. Child view lookups wait until
        // initField.
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    @Override
    public void initField(String url, String id) {
        super.initField(url, id);

        mTVPdfFilename = (GBTextView) findViewById(R.id.tv_pdf_filename);
        mContainerPdfFilename = (LinearLayout) findViewById(R.id.container_pdf_file_name);
        mContainerPdfFilename.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mSendButton = (GBButtonIcon) findViewById(R.id.form_field_file_button);
        mSendButton.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(url, id));

        if (mIsRtl) {
            // The cast assumes the button's parent in form_field_file is a RelativeLayout. In
            // right-to-left mode the button is pinned to the end edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSendButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            mSendButton.setLayoutParams(params);
        }

        GBSettingsButton fieldSendButton = Settings.getGbsettingsSectionsFieldsFieldSendfileButton(url, id);
        // Uses the field-level send button style when the settings have one, and otherwise falls
        // back to the section-wide send button style.
        if (fieldSendButton == null || fieldSendButton.isJsonNull()) {
            fieldSendButton = Settings.getGbsettingsSectionsSendfilebutton(url);
        }
        GBButtonGlobalStyleHelper.startHelperButton(mSendButton).styleButtonWithLevel(2, fieldSendButton);

        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing, and the current file stays in place.
                if (mFormFieldListener != null) {
                    // Clearing happens before the picker opens. If the pick is cancelled, the
                    // field stays empty instead of keeping the earlier file.
                    cleanField();
                    mFormFieldListener.startActivityPicker(GBFieldFile.this);
                }
            }
        });


        mFilePreview = (RoundedImageView) findViewById(R.id.form_field_file_image);

        if (mIsRtl) {
            // In right-to-left mode the preview moves to the left of the button. Anchor 0 drops
            // the RIGHT_OF rule, and the padding margin moves to the right side.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFilePreview.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, mSendButton.getId());
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.leftMargin = 0;
            params.rightMargin = (int) getContext().getResources().getDimension(R.dimen.common_padding);

            mFilePreview.setLayoutParams(params);

        }
        mFilePreview.setImageRadius(0.15f);

        // The top label is only looked up and shown when the placeholder setting is non-empty.
        // Otherwise mTopPlaceHolder stays null, which setErrorState and setNormalState check for.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(url, id, mIsRequired))) {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(url, id, mIsRequired));

            mTopPlaceHolder.setVisibility(View.VISIBLE);
            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }

        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);
            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
        }

        mTVPdfFilename.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(url)));
        mTVPdfFilename.setTextColor(Settings.getGbsettingsSectionsTextfontColor(url));

        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(url, id);
    }

    public void setFormFieldListener(FormFileFieldListener listener) {
        mFormFieldListener = listener;
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    /**
     * Swaps the image preview for a text row showing the given name. An empty or invalid name
     * leaves both views as they were.
     */
    public void refreshPdfPreview(String path) {
        if (Utils.isStringValid(path)) {
            mFilePreview.setVisibility(GONE);
            mContainerPdfFilename.setVisibility(VISIBLE);
            mTVPdfFilename.setText(path);
        }
    }

    public void setFileToUpload(GBFileToUpload fileUri) {

        this.fileToUpload = fileUri;
        // The path is stored before the preview is built, so the field counts as filled even if
        // building the preview fails below.
        mMediaFilePath = fileUri.getUri().getPath();

        // PDF shows the file name, VIDEO shows a generated thumbnail, and PHOTO shows the decoded
        // image. A file type that matches no case leaves the preview untouched.
        switch (mFileType) {
            case PDF:
                refreshPdfPreview(fileToUpload.getFileName());
                break;
            case VIDEO:
                mThumbnailBitmap = ImageUtils.createVideoThumbnail(fileUri.getUri(), MediaStore.Images.Thumbnails.MINI_KIND);
                // If no thumbnail can be made, the preview is still made visible, but it keeps
                // whatever bitmap it last had; after cleanField that is none.
                if (mThumbnailBitmap != null) {
                    mFilePreview.setImageBitmap(mThumbnailBitmap);
                }
                mFilePreview.setVisibility(VISIBLE);
                mContainerPdfFilename.setVisibility(GONE);
                break;
            case PHOTO:
                try {
                    // Decodes the full image from the content resolver and then corrects its
                    // orientation. Any failure is only logged, and the preview stays as it was.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), fileToUpload.getUri());
                    bitmap = UiUtils.imageFileRotationFix(fileToUpload.getUri(), bitmap);
                    mFilePreview.setImageBitmap(bitmap);
                    mFilePreview.setVisibility(VISIBLE);
                    mContainerPdfFilename.setVisibility(GONE);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
        }
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        // Either a non-empty path or a stored file object is enough for the field to count as
        // filled.
        return Utils.isStringValid(mMediaFilePath) || (fileToUpload != null);
    }

    @Override
    public void animateFieldError() {
        // Labels turn red and the button shakes. The Handler, created on the calling thread's
        // looper, restores the normal colours 2500 ms later.
        setErrorState();
        processErrorTranslateAnimationWithView(mSendButton);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        // Removes the bitmap and hides the file-name row, but leaves the preview's visibility
        // unchanged.
        mFilePreview.setImageBitmap(null);
        mContainerPdfFilename.setVisibility(GONE);
        mMediaFilePath = null;
        fileToUpload = null;
    }

    private void setErrorState() {
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);
    }

    private void setNormalState() {
        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);
        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    @Override
    public String getFieldData() {
        // Sends the file name, not the path. For example, id "cv" with file "a.pdf" gives
        // "cv":"a.pdf", and with no file it gives "cv":"".
        String filePath = fileToUpload == null ? "" : fileToUpload
                .getFileName();
        return formatToJson(filePath);
    }

    private String formatToJson(String fieldFilePath) {
        // Only the value goes through cleanQuotes. mId is inserted as it is, and the caller is
        // expected to wrap the fragment in braces or join it with other fields.
        String fieldValue = cleanQuotes(fieldFilePath);
        return "\"" + mId + "\":\"" + fieldValue + "\"";
    }

    public GBFileToUpload getFieldDataToUpload() {
        return fileToUpload;
    }
}
