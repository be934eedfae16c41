/*
 * A photo list cell that inflates its layout into the container inherited from CommonSpacedCell,
 * then styles it in initUI from per-section parameters. initUI binds the icon, title, date and
 * toolbar views. It must run before the getters or the toolbar calls, which otherwise see null
 * fields. Callers fill the returned views and toggle the toolbar through its own animations.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListInstagramCell extends CommonSpacedCell{

    private SquareImageView mIcon;
    private GBTextView mTitle, mDate;
    private PhotoListInstagramToolbar mToolbar;

    public PhotoListInstagramCell(Context context) {
        super(context);
        // Each constructor inflates the same layout with attachToRoot true, so its views are
        // children of mContent and findViewById in initUI can reach them.
        LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
    }

    public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
    }

    public PhotoListInstagramCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
    }

    public void initUI(PhotoListInstagramCellUIParams params) {

        Resources res = GBApplication.getAppResources();

        // The spacing dimension becomes the border width handed to the superclass, along with a
        // plain separator and the section's border and background colors.
        int border_width = (int) res.getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space);

        super.initUI(params.mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0, params.mCellBackgroundColor, border_width);
        mIcon = (SquareImageView) findViewById(R.id.photo_icon);
        mTitle = (GBTextView) findViewById(R.id.photo_title);
        mDate = (GBTextView) findViewById(R.id.photo_date);
        mToolbar = (PhotoListInstagramToolbar) findViewById(R.id.photo_toolbar);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mDateFont);

        int pad = (int) getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left);
        // Only the fourth padding argument is set, using the padding_left dimension; the other
        // three are zero.
        setCustomPadding(0, 0, 0, pad);

        mToolbar.initUI(params.mSectionId);
        // INVISIBLE rather than GONE keeps the toolbar's space in the layout, so showing it later
        // does not shift the rest of the cell.
        mToolbar.setVisibility(View.INVISIBLE);

        // Right-to-left sections align both texts to the right; otherwise the gravity from the
        // layout stays.
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mDate.setGravity(Gravity.RIGHT);
        }
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public PhotoListInstagramToolbar getToolbarView () {
        return mToolbar;
    }

    public void hideToolbar(boolean animate) {
        mToolbar.startHideToolbarAnimation(animate);
    }

    public void showToolbar(boolean animate) {
        mToolbar.startShowToolbarAnimation(animate);
    }

    public static class PhotoListInstagramCellUIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont mDateFont;

        /**
         * Fills the inherited fields for the section, then adds the section's date font, and
         * returns this so the call can be chained.
         */
        @Override
        public PhotoListInstagramCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mDateFont = Settings.getGbsettingsSectionsDatefont(sectionId);
            return this;
        }
    }
}
