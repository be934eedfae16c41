package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for loaders that turn one widget's settings into GBWidgetItems and report them to a
 * WidgetLoaderListener.
 */
public abstract class WidgetLoader {
	
	protected Context mContext;
	
	protected String mWidgetId;
	protected String mParentSectionWidgetId;
	
	protected int mNbItems = 0;
	
	//true if the widget is the first of the screen, and false by default.
	protected boolean mIsFirstWidget = false;
	
	protected boolean mIsNavbarTranslucent = true;
	
	//true if we want to only retrieve data from the widget itself (and prevent from taking account of the synchronization) 
	protected boolean mStandalone = true;

	protected WidgetLoaderListener mWidgetWidgetLoaderListener;
	
	protected List<GBWidgetItem> mWidgetItems = new ArrayList<GBWidgetItem>();
	
	public interface WidgetLoaderListener {
		
		public void onWidgetItemsBuilt(List<GBWidgetItem> itemsList, String widgetId);
		
		//Called when no data could be retrieved for the widget
		public void onWidgetItemsNotRetrieved(String widgetId);
	}
	
	/** Constructor for subclasses to init the mandatory info **/
	public WidgetLoader() {}

	/**
	 * selfInit runs from this constructor, before the subclass's own field initializers. A value a
	 * subclass stores there in a field that also has an initializer is overwritten right after.
	 */
	public WidgetLoader(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
		
		mWidgetId = widgetId;
		mWidgetWidgetLoaderListener = widgetLoaderListener;
		
		mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		
		mContext = context;
		
		selfInit();
	}
	
	protected abstract boolean applyTopBorderToHeader ();

	/**
	 * This method will be called at the end of the data retrieval, in order to send the result to the delegate.
	 */
	protected void notifyDataRefreshed() {
		
		// Hands over the live mWidgetItems list, not a copy. Nothing happens when no listener is
		// set.
		if (mWidgetWidgetLoaderListener != null)
			mWidgetWidgetLoaderListener.onWidgetItemsBuilt(mWidgetItems, mWidgetId);
	}
	

	/**
	 * This method will be called if something went wrong and there's no data to be sent back to the delegate.
	 */
	protected void notifyDataNotRetrieved() {
		
		if (mWidgetWidgetLoaderListener != null)
			mWidgetWidgetLoaderListener.onWidgetItemsNotRetrieved(mWidgetId);
	}
	
	public abstract void buildGBWidgetItems();
	
	public abstract void selfInit();
	
	public void startActivityWithAnim(Intent newIntent, int enterAnim, int exitAnim) {
		
		mContext.startActivity(newIntent);
		
		// The transition is only overridden when the context is an Activity. Other contexts keep
		// the default animation.
		if (mContext instanceof Activity)
			((Activity)mContext).overridePendingTransition(enterAnim, exitAnim);
	}
	
	public void setIsFirstWidget(boolean isFirstWidget) {
		mIsFirstWidget = isFirstWidget;
	}
	
	public void setIsNavbarTransparent(boolean isNavbarTransparent) {
		mIsNavbarTranslucent = isNavbarTransparent;
	}
	
	public boolean isStandalone() {
		return mStandalone;
	}
	
	protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {

		List<GBWidgetItem> items = mWidgetItems;
		
		// The header uses item type 1 and full span width.
		GBWidgetItem headerItem = 
				new GBWidgetHeader
							.Builder(mWidgetId, 1)
								.setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId))
								.setOnlyVerticalMargins(onlyVerticalMargins)
								.setSpanWidth(1f)
								.setShowBorderTop(applyTopBorderToHeader())
								.setShoulApplyMarginTop(true)
								.setId("Header_" + mWidgetId)
								.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
										// Without a parent section there is nowhere to navigate,
										// so the tap does nothing.
										if(!Utils.isStringValid(mParentSectionWidgetId))
											return;
										
										if(WidgetsSettings.getGbsettingsWidgetsHeaderClickenabled(mWidgetId))
										{
											String categoryIndex = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(mWidgetId);
											
											// The link is the custom scheme followed by
											// "section=<parent id>&cat=<index>". For example,
											// parent "news" with index 2 gives
											// "...section=news&cat=2".
											GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId 
											+ "&cat=" + getWidgetSubCategoryIndex(categoryIndex), null), mParentSectionWidgetId, getWidgetSubCategoryIndex(categoryIndex));
										}
									}
								})
								.build();
		
		// Inserted at index 0, so the header comes before any items already in the list.
		items.add(0, headerItem);
	}
	
	/**
	 * Returns, as a string, the position of the subsection whose category_index equals the given
	 * id. With no match or no subsections it returns "0". The loop does not stop at a match, so
	 * the last matching position wins: matches at 1 and 3 give "3".
	 */
	private String getWidgetSubCategoryIndex(String widgetCategoryId)
	{
		final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		
		JsonNode subsections = Settings.getGbsettingsSectionsSubsections(sectionId);
		String subCategoryIndex = "0";
		
		if (subsections != null) {
			
			int nbSubsections = subsections.size();
			
			int i=0;
			while (i < nbSubsections) {
				
				String allCategoryId = (String) Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
				
				if (allCategoryId != null && allCategoryId.equals(widgetCategoryId)) {
					
					subCategoryIndex = Integer.toString(i);
				}
				i++;
			}
		}
		
		return subCategoryIndex;
	}
}
