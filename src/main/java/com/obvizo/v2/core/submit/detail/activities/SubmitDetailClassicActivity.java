/*
 * Builds the classic submission form for one section and service, styled entirely from Settings
 * keyed by mSectionId, with mServiceIndex used for the field hints. The navbar's back button
 * finishes the activity. Its right button runs prepareAndCheckFieldsForSubmission and calls
 * doSubmission only when that returns true. Validation copies the author field into mPostAuthor
 * and the message into mPostContent, so both are filled before doSubmission runs.
 * takeBitmapAndSetItInImageView decodes a downsampled photo into mSelectedImage once, then reuses
 * that cached bitmap on later calls.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {
    private EditText emailEditText;
    private EditText messageEditText;
    private ImageView mediaImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so anything the base class looks up during its
        // own onCreate already finds these views; keep this order.
        setContentView(R.layout.submit_classic_detail_activity);

        super.onCreate(savedInstanceState);

        // The navigation bar.
        final CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        // Read once here and used only to right-align both text fields further down.
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Add the back button.
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        View.OnClickListener backButtonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        navbar.addLeftButton(backButton, backButtonOnClickListener);

        // Right button, for validation
        CommonNavbarButton rightButton = new CommonNavbarButton(this);
        String rightButtonStr = Settings.getGbsettingsSectionsPostbuttontitle(mSectionId);
        int rightTextColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId);
        rightButton.initUI(rightButtonStr, rightTextColor, null);
        View.OnClickListener rightButtonOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On failure the offending field has already been flagged, so nothing more is done
                // and the user stays on the form.
                if (prepareAndCheckFieldsForSubmission()) {
                    doSubmission();
                }
            }
        };
        navbar.addRightButton(rightButton, rightButtonOnClickListener);

        // Main background.
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        // The section image is drawn as the foreground, and the gradient or plain color set next
        // sits behind it.
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Margins to the main layout.
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		LinearLayout submitDetailContainer = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
		// The margins are applied as padding, so the list background color set below also fills
		// the margin area.
		submitDetailContainer.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
		
		// Background color for the list.
        float listBgColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        int listBgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		// Opacity is folded into the color here, so the container gets a single translucent color
		// and not a separately faded view.
		submitDetailContainer.setBackgroundColor(UiUtils.addOpacity(listBgColor, listBgColorOpacity));
		
        // Background for the edit texts.
        int edittextBackgroundColor = Color.WHITE;
        // The same border color is passed to animateFieldError when validation fails.
        int edittextBorderColor = Color.parseColor("#DADADA");

        emailEditText = (EditText) findViewById(R.id.submit_detail_classic_email_edittext);
        emailEditText.setBackground(UiUtils.createRoundedBackground(edittextBackgroundColor, edittextBorderColor, false));
        emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
        // The field is only prefilled for a valid signed-in user and stays editable, so the author
        // value is whatever is in the field at submit time.
        if (GBAppUser.instance().isValid()) {
            emailEditText.setText(GBAppUser.instance().getEmail());
        }

        messageEditText = (EditText) findViewById(R.id.submit_detail_classic_text_edittext);
        messageEditText.setBackground(UiUtils.createRoundedBackground(edittextBackgroundColor, edittextBorderColor, false));
        messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));

        if (isRtl) {
            emailEditText.setGravity(Gravity.RIGHT);
            messageEditText.setGravity(Gravity.RIGHT);
        }

        mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);
        // Article submissions carry no media, so the picker image is hidden. The hint is swapped
        // for the generic prompt only when the configured hint contains the localized
        // add-description text.
        if (mSubmitType.contentEquals("article")) {
            mediaImageView.setVisibility(View.GONE);
            if (messageEditText.getHint().toString().contains(Languages.getAddDescription())) {
                messageEditText.setHint(Languages.getEnterText());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns false at the first failing check: first an invalid author string, then the optional
     * format check. The message is not checked, so an empty message still passes.
     */
    protected boolean prepareAndCheckFieldsForSubmission() {
        mPostAuthor = emailEditText.getText().toString();

        if (!Utils.isStringValid(mPostAuthor)) {
            animateFieldError(emailEditText, Color.parseColor("#DADADA"));
            return false;
        }

        // Optional e-mail format check.
        if (Settings.getGbsettingsSectionsEmailregex(mSectionId)
                && !Utils.isRegexValid(mPostAuthor, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
            // Only reached when the section enables the check. The pattern rejects a value that
            // starts with a dot and requires an @ and a final part of 2 to 10 letters.
            animateFieldError(emailEditText, Color.parseColor("#DADADA"));
            return false;
        }

        // Read only after the author passes, so on failure mPostContent keeps its previous value.
        mPostContent = messageEditText.getText().toString();

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void takeBitmapAndSetItInImageView() {
        // Once decoded, the bitmap is reused, so a later call such as after a layout pass only
        // rebinds it.
        if (mSelectedImage == null) {
            int targetW = mediaImageView.getWidth();
            int targetH = mediaImageView.getHeight();

            // A view that is not yet laid out reports zero size, which would divide by zero below.
            // Returning leaves mSelectedImage null so a later call can retry.
            if (targetW == 0 || targetH == 0) {
                return;
            }

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mOutputFileUri.getPath(), bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            // Example: a 4000x3000 photo into an 800x400 view gives min(5, 7) = 5. A photo smaller
            // than the view gives 0, which BitmapFactory treats as 1.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            // The bounds above were read from mOutputFileUri. The full decode reads mFilePath,
            // which falls back to that same path only when unset.
            if (mFilePath == null) {
                mFilePath = mOutputFileUri.getPath();
            }
            mSelectedImage = BitmapFactory.decodeFile(mFilePath, bmOptions);

            // The rotation fix reads the file at mFilePath and may return a different bitmap,
            // which replaces the cached one.
            mSelectedImage = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);
            mediaImageView.setImageBitmap(mSelectedImage);
        } else {
            mediaImageView.setImageBitmap(mSelectedImage);
        }
    }
}
