/*
 * Builds a native-ad list cell for the checkerboard layout with the image on the right. Each
 * constructor inflates the right-image layout into the inherited mContent container. initUI then
 * looks up the ad views, applies fonts and alignment from the nested parameters class, and sizes
 * the cell from the screen width. The getters return those views for other code to bind ad content
 * into, and they return null until initUI has run.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckboardAdRightImage extends CommonCell2 {

	protected GBTextView mAdvertiserName;
	protected GBTextView mSponsoredTranslation;
	public MediaView mIcon;
	private GBTextView mCta;
	public NativeAdLayout mNativeAdLayout;
	public LinearLayout mAdChoices;


	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}

	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}


	public MediaView getIconView() {
		return mIcon;
	}

	public GBTextView getCtaView() {
		return mCta;
	}

	public NativeAdLayout getAdLayout() {return mNativeAdLayout;}

	public LinearLayout getAdChoicesLayout() { return mAdChoices; }

	public ArticleListCheckboardAdRightImage(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
	}

	public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
	}

	public ArticleListCheckboardAdRightImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_checkerboard_ad_right_image, mContent, true);
	}

	public void initUI(ArticleListCheckboardAdRightImageUIParams pParams) {
		super.initUI(pParams);

		// These lookups rely on the constructor having already inflated the layout into mContent,
		// so initUI must run after construction.
		mAdvertiserName = (GBTextView)findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView)findViewById(R.id.article_ad_sponsored);
		mIcon = (MediaView) findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) findViewById(R.id.article_ad_cta);
		mAdChoices = findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = findViewById(R.id.native_ad_container);

		// Only the advertiser and sponsored texts are right-aligned for right-to-left; the
		// call-to-action keeps its layout gravity.
		if(pParams.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

		mAdvertiserName.setGBSettingsFont(pParams.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(pParams.mSubtitleFont);
		// The separator uses the title font's color, so mTitleFont must be non-null here as well
		// as on the line above.
		findViewById(R.id.article_separator).setBackgroundColor(pParams.mTitleFont.getColor());

		// For example, a 1080 px wide screen gives 540, which becomes both the content height and
		// the media view width.
		int width = UiUtils.getScreenWidth(getContext())/2;

		// We need to adjust the dimensions
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		p.height = width;
		mContent.setLayoutParams(p);

		ViewGroup.LayoutParams mediaP = mIcon.getLayoutParams();
		mediaP.width = width;
		mIcon.setLayoutParams(mediaP);
	}



	public static class ArticleListCheckboardAdRightImageUIParams extends CommonListCellBaseUIParameters {
		@Override
		public ArticleListCheckboardAdRightImageUIParams generateParameters(String pArgs) {
			super.generateParameters(pArgs);
			// When the setting returns 0, the base background color from super is darkened; any
			// other value replaces it as is.
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(pArgs)  == 0){
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(pArgs);
			}
			return this;
		}
	}
}
