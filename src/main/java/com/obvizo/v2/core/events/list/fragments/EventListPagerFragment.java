package com.obvizo.v2.core.events.list.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of event subsections. When the map is enabled for the section, the list and map sit side
 * by side in a horizontal container, and the floating button scrolls that container by one screen
 * width.
 */
public class EventListPagerFragment extends SimpleNavbarPagerFragment {

		// /////////////////////////////////////////////////////////
		// Members
		// /////////////////////////////////////////////////////////
		private static final String TAG = EventListPagerFragment.class.getSimpleName();

		//Keep an adapter of datas and items
		private EventListPagerAdapter 							adapter;
		//Main container for fragment
		private LinearLayout 									mFragmentContainer;
		//Floating buttons
		private ImageView 										mFloatingMapButton;
		//Device width for animations
		private int 											mDeviceWidth;
		//Boolean states
		private boolean 										mHasSeveralCategories;
		/**
		 * True while a list/map scroll animation runs, so taps in that time are ignored. Set on
		 * click and cleared in MapButtonAnimationListener.onAnimationEnd.
		 */
		private boolean 										mLockButtonState;
		//Map list fragment
		private EventMapListFragment 							mMapListFragment;
		//Markers items
		private SparseArray<List<GBEvent>>  					mMapsListItemsBySubsection = new SparseArray<List<GBEvent>>(); // Save maps items show on current subsection

		private SettingsConstants.TemplateType mTemplateType;

		// /////////////////////////////////////////////////////////
		// Static Methods
		// /////////////////////////////////////////////////////////

		/**
		 * Create a modules instance
		 * 
		 * @param pSectionId
		 *            section's id who called this module
		 * @param pPageId
		 *            current page's id who called this module
		 * @param pTemplateType
		 *            template type of the module
		 * @return the modules instance
		 */
		public static EventListPagerFragment newInstance(String pSectionId, int pPageId, SettingsConstants.TemplateType pTemplateType) {
			EventListPagerFragment fragment = new EventListPagerFragment();
			// supply arguments
			Bundle args = fragment.createBundle(pSectionId, pPageId);
			// The key must match the one read back in recoverBundle.
			args.putSerializable("templateType", pTemplateType);
			fragment.setArguments(args);

			return fragment;
		}

		// /////////////////////////////////////////////////////////
		// Overrides methods
		// /////////////////////////////////////////////////////////
		@Override
		protected void recoverBundle(Bundle pSavedInstanceState) {
			super.recoverBundle(pSavedInstanceState);
			if (pSavedInstanceState != null)
				try {
					// If the key is absent, this yields null. A value of another type fails the
					// cast, is only logged, and leaves the previous value.
					mTemplateType = (SettingsConstants.TemplateType) pSavedInstanceState.getSerializable("templateType");
				} catch (Exception e) {
					GBLog.d(TAG, "Failed to recover bundle");
				}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// Inflate view first to registering few components of view (view pager, etc)
			View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
			// Set module view as content view by setting it in content view of
			// parent which is SimpleNavbarPagerFragment
			inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);
			// Set pager in parent fragment
			setPager((ViewPager) fragmentView.findViewById(R.id.multicat_pager));
			// The container's scrollX is the view state: 0 shows the list, mDeviceWidth shows the
			// map.
			mFragmentContainer = (LinearLayout) fragmentView.findViewById(R.id.horizontal_scroll_content);
			//Save screen width
			mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

			//Init adapter from subsections of current section
			adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);

			//Add adapter to Pager
			getPager().setAdapter(adapter);
			initPagerBehaviour();

			//If there is more than one cat, category indicator is hidden/shown with the map
			mHasSeveralCategories = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1);
			//If mapping is activated for sub sections
			if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) {
				//Init map container
				FrameLayout mapContainer = (FrameLayout) fragmentView.findViewById(R.id.map_container);
				// Sizes the map container with mDeviceWidth, so it must run after the width is
				// read above.
				initMapContainer(mapContainer);
				mFloatingMapButton = (ImageView)fragmentView.findViewById(R.id.map_button);
				mFloatingMapButton.setContentDescription(Languages.getAccessibilityEventMapButton());
				customizeMapFloatingButton(mFloatingMapButton);
				mFloatingMapButton.setVisibility(View.VISIBLE);
				mFloatingMapButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//If button is no more animating
						if (!mLockButtonState)
						{
							//Button animation
							Animation btnAnimation = null;
							boolean goingToMap = false;
							// Any non-zero scroll counts as "map side", so the next tap always
							// returns to 0 from wherever the container is.
							if (mFragmentContainer.getScrollX() == 0)
							{
								// On a 1080 px wide screen this scrolls from 0 to 1080, pushing
								// the list off and the map fully on.
								btnAnimation = new ScrollAnim(0, mDeviceWidth);
								goingToMap = true;
							}
							else
								btnAnimation = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

							btnAnimation.setDuration(300);
							btnAnimation.setInterpolator(new DecelerateInterpolator());
							btnAnimation.setStartOffset(0);

							btnAnimation.setAnimationListener(new MapButtonAnimationListener(goingToMap));

							//Start animation
							mFragmentContainer.startAnimation(btnAnimation);
							//Change button selection
							mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());
							// The selected state means the map is shown. The description then
							// announces the list action, matching the selected-state icon.
							mFloatingMapButton.setContentDescription(mFloatingMapButton.isSelected() ? Languages.getAccessibilityEventListButton() : Languages.getAccessibilityEventMapButton());
							// Released only by the animation listener's onAnimationEnd.
							mLockButtonState = true;
						}
					}
				});
			}

			return fragmentView;
		}

		@Override
		protected void initPagerBehaviour() {
			super.initPagerBehaviour();

			getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int pPosition) {
					// Markers are refreshed only when a map fragment exists, which means the map
					// is enabled for the section.
					setSelection(pPosition);
					//Refresh markers on map
					if (mMapListFragment != null)
						refreshMarkersOnMap(pPosition);
				}

				@Override
				public void onPageScrolled(int pArg0, float pArg1, int pArg2) {

				}

				@Override
				public void onPageScrollStateChanged(int pArg0) {

				}
			});
		}

		/**
		 * Show or hide categories indication view
		 * @param pIsVisible
		 */
		private void showOrHideCategorie(boolean pIsVisible)
		{
			// Templates not listed here leave their indicator untouched.
			switch (mCategoryTemplate) {
				case CIRCLEBAND:
					mCircleBand.setVisibility(pIsVisible ? View.VISIBLE : View.GONE);
					break;
				case PAGER:
					mViewPagerIndicatorDots.setVisibility(pIsVisible ? View.VISIBLE : View.GONE);
					break;
				case DROPDOWN:
					mCategorieDropdown.setVisibility(pIsVisible ? View.VISIBLE : View.GONE);
					break;
			}
		}
		
		//Save maps points for current subsection (when callbacks are receive from map fragment)
		private EventListPagerAdapter.MapsListListener mMapsListListener = new EventListPagerAdapter.MapsListListener() {
			
			@Override
			public void refreshMapPlaces(ArrayList<GBEvent> placesList, int pSubsectionId) {
				// The -1 id is stored under page 0.
				int lSubSectionIndex = pSubsectionId;
				if (lSubSectionIndex == -1)
					lSubSectionIndex = 0;
				
				// Each callback replaces the stored list for that page. Keys are compared with
				// pager positions, so subsection ids are used as page indexes.
				mMapsListItemsBySubsection.put(lSubSectionIndex, placesList);	
				
				//If markers are for current displayed page, refresh markers on map
				if (pSubsectionId == -1 || getPager().getCurrentItem() == pSubsectionId)
					mMapListFragment.refreshEventPoints(placesList, pSubsectionId);
			}
		};

		/**
		 * Init map container view and create map fragment
		 * @param mapContainer
		 */
		private void initMapContainer(FrameLayout mapContainer) {
			//Create compute size for map container which is a simple linear layout with a frame layout inside to display map
			LinearLayout.LayoutParams computedMapContainerLp = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			// Offsets the map below the navbar so the navbar does not cover its top.
			computedMapContainerLp.topMargin = mNavbar.getNavBarHeight();
			mapContainer.setLayoutParams(computedMapContainerLp);

			//Create map list fragment and add it to map container
			mMapListFragment = new EventMapListFragment(mSectionId);
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			// The tag includes this fragment's hash so that each instance adds its map under a
			// distinct tag.
			fragmentTransaction.add(mapContainer.getId(), mMapListFragment, "map" + this.hashCode());
			fragmentTransaction.commit();

		}

		/**
		 * Customize floating button (generate it from gradient / add icon and colors)
		 * @param pEvents_map_button_image
		 */
		private void customizeMapFloatingButton(ImageView pEvents_map_button_image) {
			// An enabled gradient gives a gradient oval. Otherwise a flat oval in the configured
			// background colour is used.
			GBSettingsGradient lFloatingButtonBackgroundGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

			//Setting floating button background
			if (lFloatingButtonBackgroundGradient.isEnabled())
				pEvents_map_button_image.setBackground(lFloatingButtonBackgroundGradient.generateOvalDrawable());
			else
			{
				ShapeDrawable drawable = new ShapeDrawable();
				drawable.setShape(new OvalShape());
				drawable.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
				pEvents_map_button_image.setBackground(drawable);
			}

			//Customize button icon
			StateListDrawable lStateListDrawable = new StateListDrawable();

			Bitmap lButtonBmp = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon));
			Bitmap lIconColored = UiUtils.createColoredBitmap(lButtonBmp, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
			// The selected icon must be added before the catch-all state, because
			// StateListDrawable uses the first entry that matches.
			lStateListDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), lIconColored));

			lButtonBmp = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon));
			lIconColored = UiUtils.createColoredBitmap(lButtonBmp, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
			// An empty state set matches any state, so this is the default icon.
			lStateListDrawable.addState(new int[0], new BitmapDrawable(getResources(), lIconColored));

			pEvents_map_button_image.setImageDrawable(lStateListDrawable);
		}

		// /////////////////////////////////////////////////////////
		// Utils
		// /////////////////////////////////////////////////////////
		
		/**
		 * Animation used to translate x position of the children fragment
		 * 
		 */
		private class ScrollAnim extends Animation{

			private int mInitialX;
			private int mTargetedX;

			public ScrollAnim(int pInitialX, int pTargetedX) {
				mInitialX = pInitialX;
				mTargetedX = pTargetedX;
			}
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// Linear interpolation over the interpolated time. For example, from 0 to 1080 at
				// t = 0.5 this gives 540.
				int lCurrentX = (int)(mInitialX + ((mTargetedX - mInitialX) * interpolatedTime));
				// Scrolls the container rather than applying a transform, so getScrollX shows the
				// real position on the next tap.
				mFragmentContainer.scrollTo(lCurrentX, 0);
			}
		}
		
		/**
		 * Listener used for future detection of starting/ending animation. If the button is going to the map, it is used to hide categorie. When reverse transition if done,
		 * the callback is used to show again category indicator.
		 * 
		 */
		private class MapButtonAnimationListener implements Animation.AnimationListener {

			/**
			 * The direction is fixed at click time, not recomputed from the scroll position.
			 */
			boolean scrollingToMap;

			public MapButtonAnimationListener(boolean pScrollingToMap) {
				scrollingToMap = pScrollingToMap;
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The indicator reappears only after the return to the list finishes. It is hidden
				// at the start of the move to the map.
				if (!scrollingToMap && mHasSeveralCategories)
					showOrHideCategorie(true);

				mLockButtonState = false;	
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {
				if (scrollingToMap && mHasSeveralCategories)
					showOrHideCategorie(false);
			}
		}
		
		/**
		 * Refresh markers on map 
		 * 
		 * @param position of current page
		 */
		private void refreshMarkersOnMap(int pPosition) {
			// A page whose list has not arrived yet gives null, which refreshEventPoints treats as
			// empty: the map is cleared and the camera is not moved.
			mMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(pPosition), pPosition);
		}
}
