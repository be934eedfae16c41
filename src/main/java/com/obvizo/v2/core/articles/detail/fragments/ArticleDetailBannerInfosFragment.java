/*
 * Shows an article's info text over the banner image. newInstance stores the section id, article,
 * mode, gallery position and a per-section HTML template in the arguments. onCreateView takes the
 * banner view built by the parent class and fills title_over_image with text from the section's
 * infos setting. It then aligns that text from the RTL and alignment settings and shows the
 * gradient overlay. formatInfosFont gives the whole text subtitle styling, then title styling on
 * the first place the article title appears.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment
{
	final static String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

	//VIEWS
	private TextView mTitleOverImage;

	public static ArticleDetailBannerInfosFragment newInstance(String pSectionId, GBArticle pArticle, int pMode, int pGalleryImgPos) 
	{
		ArticleDetailBannerInfosFragment fragment = new ArticleDetailBannerInfosFragment();
		// The section's banner-infos template is looked up with a div wrapper around [CONTENT] and
		// the global article template as further arguments.
		Bundle arguments = fragment.buildArgumentsBundle(pSectionId, pArticle, pMode, pGalleryImgPos, Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(pSectionId, "<div class=\"content\">[CONTENT]</div>", Settings.getGbsettingsArticlehtmltemplate()));

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		GBLog.i(TAG, "onCreateView: ");

		View bannerContainer = super.onCreateView(inflater, container, savedInstanceState);

		mTitleOverImage = (TextView) bannerContainer.findViewById(R.id.title_over_image);

		// Infos content formatting
		String infosContent = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
		// Settings carry line breaks as the two characters backslash and n. For example, "Lyon\\n3
		// km" becomes two lines.
		infosContent = infosContent.replace("\\n", "\n");
		// Tags are replaced before styling, because formatInfosFont looks for the article title in
		// the final text.
		infosContent = mArticle.replaceTagsInString(infosContent);

		// Infos font formatting
		SpannableStringBuilder sb = formatInfosFont(infosContent);

		// Infos text
		mTitleOverImage.setText(sb);

		// Infos layout (alignment)
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleOverImage.getLayoutParams();

		// In RTL sections the text is always right-aligned and pinned to the bottom, and the
		// alignment setting is ignored.
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId))
		{
			//RTL
			mTitleOverImage.setGravity(Gravity.RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		else
		{
			//LTR
			int align = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
			// A centred setting centres the view in the banner. Any other alignment pins it to the
			// bottom edge.
			if (align == Gravity.CENTER_HORIZONTAL)
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			else
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mTitleOverImage.setGravity(align);
		}
		// The layout params are set again so the added rule takes effect.
		mTitleOverImage.setLayoutParams(layoutParams);

		bannerContainer.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);

		View image_gradient = bannerContainer.findViewById(R.id.image_gradient);
		// The section's image effect setting decides what is drawn into the gradient view.
		UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), image_gradient);
		image_gradient.setVisibility(View.VISIBLE);

		return bannerContainer;
	}

	private SpannableStringBuilder formatInfosFont(String infosContent)
	{
		String title = mArticle.getTitle();
		// Only the first match is found. A null title gives index -1 and length 0, so it gets no
		// title styling.
		int indexOfTitle = title == null ? -1 : infosContent.indexOf(title);
		int lengthOfTitle = title == null ? 0 : title.length();

		// The true flag makes the font size count in dip, not pixels.
		AbsoluteSizeSpan titleTextSizeSpan = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), true);
		CustomTypefaceSpan titleTypeFaceSpan = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		ForegroundColorSpan titleFontColorSpan = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

		AbsoluteSizeSpan infosTextSizeSpan = new AbsoluteSizeSpan(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), true);
		CustomTypefaceSpan infosTypeFaceSpan = new CustomTypefaceSpan(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
		ForegroundColorSpan infosFontColorSpan = new ForegroundColorSpan(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

		SpannableStringBuilder sb = new SpannableStringBuilder(infosContent);

		// Subtitle styling covers the whole text first. The title spans are added later over part
		// of it, so they are applied after and win where the two overlap.
		sb.setSpan(infosTextSizeSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(infosTypeFaceSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(infosFontColorSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The length check skips an empty title, where indexOf would return 0. For example, with
		// text "Title: Lyon" and title "Lyon", the index is 7 and the length is 4, so characters 7
		// to 11 get title styling.
		if (lengthOfTitle != 0 && indexOfTitle != -1)
		{
			sb.setSpan(titleTextSizeSpan, indexOfTitle, indexOfTitle + lengthOfTitle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(titleTypeFaceSpan, indexOfTitle, indexOfTitle + lengthOfTitle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(titleFontColorSpan, indexOfTitle, indexOfTitle + lengthOfTitle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
