/*
 * Builds a "not found" page on top of a navbar fragment's view. The parent view is created first,
 * the page layout is inflated into its content container, and the widgets are styled from Settings
 * values. A settings flag chooses between a configured bitmap and a title/subtitle pair, and the
 * body text is set in either case.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NotFoundFragment extends SimpleNavbarFragment {

	public static NotFoundFragment newInstance(String pSectionId) {
		NotFoundFragment page = new NotFoundFragment();
		page.createBundle(pSectionId, -1);
		return page;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent view must exist before inflating, since getContentView supplies the container
		// the page layout is attached to.
		View notFoundPage = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.not_found_fragment, super.getContentView(), true);
		mNavbar.removeRightButtons();
		
		LinearLayout container_layout = (LinearLayout) notFoundPage.findViewById(R.id.notfound_container);
		TextView title = (GBTextView) notFoundPage.findViewById(R.id.not_found_text_title);
		TextView subtitle = (GBTextView) notFoundPage.findViewById(R.id.not_found_text_subtitle);
		GBTextView content_text = (GBTextView) notFoundPage.findViewById(R.id.not_found_text);
		ImageView fourOfour_image = (ImageView) notFoundPage.findViewById(R.id.not_found_image);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A top margin equal to the navbar height keeps the content below the navbar, which this
		// page never collapses.
		layoutParams.setMargins(0, mNavbar.getNavBarHeight(), 0, 0);
		container_layout.setLayoutParams(layoutParams);	
		container_layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop), 0, 0);
		
		container_layout.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());
		// Both branches set all three visibilities, so the result does not depend on the layout's
		// defaults.
		if (Settings.getGbsettingsNotfoundShowimage404()){
			fourOfour_image.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl()));
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
			fourOfour_image.setVisibility(View.VISIBLE);
		} else {	
			// getDimensionPixelSize already returns pixels, so the size is passed as raw pixels to
			// avoid scaling it a second time.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
			title.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
			title.setText(Settings.getGbsettingsNotfoundTitle());
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
			// The subtitle reuses the title color; there is no separate subtitle color setting.
			subtitle.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
			subtitle.setText(Settings.getGbsettingsNotfoundBaseline());
			title.setVisibility(View.VISIBLE);
			subtitle.setVisibility(View.VISIBLE);
			fourOfour_image.setVisibility(View.GONE);
		}
		
		content_text.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
		content_text.setText(Settings.getGbsettingsNotfoundText());
		
		return notFoundPage;
	}

	@Override
	protected boolean isNavbarCollapsed() {
		// Returning false keeps the navbar expanded, matching the fixed top margin set on the
		// container.
		return false;
	}
}
