/*
 * Builds one row of a submission list and makes a tap on it open the classic submit detail screen.
 * The constructor inflates the row layout into the base cell's content area. initUI styles the
 * title, instructions and icon from the passed values and section settings, and stores which
 * service the row stands for. setUpTheRightOnClickListener wires the tap, and since the tap reads
 * the section id, service index and service type stored by initUI, initUI must run before the row
 * is tapped.
 */
package com.obvizo.v2.core.submit.list.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Element of a list, with a title, an image, and a description.
 * This class represents an element when using a Classic list
 */
public class SubmitListClassicCell extends CommonCell2 {

    private String                TAG             = SubmitListClassicCell.class.getSimpleName();

    // UI
    private TextView              mTitle;
    private TextView              mInstructions;
    private ImageView             mIcon;
    private String                mSectionId;
    private int                   mServiceIndex;

    private String                mServiceType;

    public SubmitListClassicCell(final Context context) {
        super(context);
        // Attaches submit_list_cell inside the base cell's cell_content group (attachToRoot true);
        // initUI later finds the title, instruction and icon views in it by id.
        ViewGroup cell_content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.submit_list_cell, cell_content, true);
    }

    /**
     * Parameters named like fields shadow them, so fields are written through this; the section id
     * and service index key every Settings lookup below and are kept for the click handler.
     */
    public void initUI(Typeface mTitleTypeface, int mTitleSize, int mTitleColor, Typeface mInstructionsTypeface, int mInstructionsSize,
            int mInstructionsColor, int mCellBackground, int mSeparatorColor, String mServiceType2, SettingsConstants.SeparatorType mSeparatorType,
            int mSeparatorThickness, String mSectionId, int mServiceIndex, Bitmap mPictureToSet, int mPictureColor, final boolean isRTL) {
        super.initUI(mSeparatorColor, mSeparatorType, mSeparatorThickness);

        this.mTitle = (TextView) findViewById(R.id.submit_action_title);
        this.mInstructions = (TextView) findViewById(R.id.submit_action_instruction);
        this.mIcon = (ImageView) findViewById(R.id.submit_icon);

        this.setBackgroundColor(mCellBackground);

        mTitle.setTextColor(mTitleColor);
        mTitle.setTypeface(mTitleTypeface);
        mTitle.setTextSize(mTitleSize);

        mInstructions.setTextColor(mInstructionsColor);
        mInstructions.setTypeface(mInstructionsTypeface);
        mInstructions.setTextSize(mInstructionsSize);

        this.mSectionId = mSectionId;
        this.mServiceIndex = mServiceIndex;

        // Right-to-left sections right-align both texts and their container; otherwise the
        // layout's own gravity is left as is.
        if (isRTL) {
            mTitle.setGravity(Gravity.RIGHT);
            mInstructions.setGravity(Gravity.RIGHT);
            LinearLayout container = (LinearLayout) this.findViewById(R.id.submit_text_container);
            container.setGravity(Gravity.RIGHT);
        }

        // The icon is the bitmap registered for this service's icon URL, textured or colored with
        // mPictureToSet and mPictureColor; without one the view is set GONE so it takes no room in
        // the row.
        Bitmap submitIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(mSectionId, mServiceIndex));
        if (submitIcon != null) {
            Drawable d = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(submitIcon, mPictureToSet,
                    mPictureColor));
            mIcon.setImageDrawable(d);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        this.mServiceType = mServiceType2;
        // A type rejected by Utils.isStringValid falls back to article, so the row gets the
        // text-submission defaults and the click passes article on.
        if (!Utils.isStringValid(mServiceType)) {
            mServiceType = "article";
        }
        String defaultTitle = "";
        String defaultSubTitle = "";
        // contentEquals is case-sensitive, so a type such as Photo lands in the last branch, which
        // only logs and leaves both defaults empty.
        if (mServiceType.contentEquals("photo")) {
            defaultTitle = Languages.getSubmitPhoto();
            defaultSubTitle = Languages.getUsePhotoInstructions();
        } else if (mServiceType.contentEquals("video")) {
            defaultTitle = Languages.getSubmitVideo();
            defaultSubTitle = Languages.getUseVideoInstructions();
        } else if (mServiceType.contentEquals("article")) {
            defaultTitle = Languages.getSubmitText();
            defaultSubTitle = Languages.getWriteTextInApp();
        } else {
            GBLog.w(TAG, "can't catch the submission type");
        }

        // The defaults are passed to Settings as fallbacks for the configured title and
        // description; for example a video service with nothing configured shows
        // Languages.getSubmitVideo().
        mTitle.setText(Settings.getGbsettingsSectionsServicesTitle(mSectionId, mServiceIndex, defaultTitle));
        mInstructions.setText(Settings.getGbsettingsSectionsServicesDescription(mSectionId, mServiceIndex, defaultSubTitle));

    }

    public String getServiceType() {
        return mServiceType;
    }

    /**
     * The extras are read when the tap happens, so they reflect the latest initUI call.
     */
    public void setUpTheRightOnClickListener() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SubmitDetailClassicActivity.class);
                intent.putExtra("submitServiceType", mServiceType);
                intent.putExtra("serviceIndex", mServiceIndex);
                intent.putExtra("sectionId", mSectionId);
                getContext().startActivity(intent);
            }
        };
        this.setOnClickListener(listener);
    }
}
