/*
 * Creates a fragment of this subclass and fills its arguments bundle with buildArgumentsBundle,
 * adding the section's detail HTML template read from Settings. The subclass adds no behaviour
 * beyond this factory.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment
{
	public static ArticleDetailBannerNoNavbarFragment newInstance(String sectionId, GBArticle article, int textFontSize, int additionnalPaddingBottom)
	{
		ArticleDetailBannerNoNavbarFragment fragment = new ArticleDetailBannerNoNavbarFragment();
		// Arguments are set on the new fragment before it is returned, so they are in place before
		// the fragment is attached.
		fragment.setArguments(fragment.buildArgumentsBundle(sectionId, article, textFontSize, additionnalPaddingBottom, Settings.getGbsettingsSectionDetailHtmltemplate(sectionId)));
		return fragment;
	}
}
