/*
 * Shows search results over a full-screen map that a round floating button slides in and out, on
 * top of the list that SearchResultFragment builds. onCreateView adds a map container, a child
 * SearchMapFragment and the button to the base layout once, then hides the map at once.
 * onAPIResponse runs the base list handling first, then feeds the response items to the map and
 * shows the map and button only when there are items. The map container's vertical scroll offset
 * is the only open/closed state: 0 means shown and -mDeviceHeight means shifted out of view.
 * Tapping a marker's info window opens the same detail screen as tapping a list row.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class SearchMapResultFragment extends SearchResultFragment {

    /**
     * Tag under which the child map fragment is added and later found again, so a map fragment the
     * child FragmentManager restored is reused instead of a second one being added.
     */
    private static final String TAG_MAP_FRAGENT = SearchResultFragment.class.getName() + "MapFragment";

    private ViewGroup mFragmentLayout;
    private RelativeLayout mMapContainer;
    private SearchMapFragment searchMapFragment;
    private ImageButton mImageButton;
    /**
     * Screen height in pixels, used as the scroll distance that moves the map fully out of view.
     */
    private int mDeviceHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceHeight = UiUtils.getScreenHeight(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The built layout is kept and returned again when the view is recreated, so the
        // container, map fragment and button are added only once.
        if (mFragmentLayout == null) {

            // This is the base class's own cached layout, so the map views are added to the list
            // layout rather than replacing it.
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            mMapContainer = new RelativeLayout(getContext());
            mMapContainer.setId(R.id.map_container);
            mFragmentLayout.addView(mMapContainer);
            ViewGroup.LayoutParams params = mMapContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMapContainer.setLayoutParams(params);

            FragmentManager fragmentManager = getChildFragmentManager();
            searchMapFragment = (SearchMapFragment) fragmentManager.findFragmentByTag(TAG_MAP_FRAGENT);
            if (searchMapFragment == null) {
                searchMapFragment = new SearchMapFragment(mSectionId);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(mMapContainer.getId(), searchMapFragment, TAG_MAP_FRAGENT);
                transaction.commit();
            }

            mImageButton = new ImageButton(getContext());
            mFragmentLayout.addView(mImageButton);
            // The cast works only while the inflated root of search_results_fragment is a
            // RelativeLayout, because addView gives the child its parent's default layout params.
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mImageButton.getLayoutParams();
            relativeLayoutParams.width = relativeLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.rightMargin = relativeLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
            mImageButton.setLayoutParams(relativeLayoutParams);
            int sidesPadding = UiUtils.convertDpToPixel(10.0f);
            mImageButton.setPadding(sidesPadding,sidesPadding,sidesPadding,sidesPadding);
            mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageButton.setVisibility(View.GONE);
            mImageButton.setContentDescription(Languages.getAccessibilityMapListButton());
            // Starts with the map hidden: the offset is still 0 (open), so passing false scrolls
            // it to -mDeviceHeight without animation and leaves the button unselected.
            changeMapVisibility(false, false);

            customizeFloatingButton(mImageButton);

            mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleMapVisibility();
                }
            });

            searchMapFragment.setClickOnMarker(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Markers map back to their list position through the map fragment's current
                    // marker table; a marker missing from it is ignored.
                    GBMapMarkerKeeper gbMapMarkerKeeper = searchMapFragment.getCurrentMarkers().get(marker);

                    if (gbMapMarkerKeeper != null) {
                        int posInList = gbMapMarkerKeeper.getItemPositionInList();
                        dispatchClickOnMarker(posInList);
                    }
                }
            });

        }
        return mFragmentLayout;
    }

    @Override
    public void onAPIResponse(GBSearchResponseData gbSearchResponseData, boolean hasError) {
        // The map update below runs after the base handling whatever path it took, including its
        // early returns.
        super.onAPIResponse(gbSearchResponseData, hasError);

        if (gbSearchResponseData != null && gbSearchResponseData.getListItems() != null) {

            List<GBItem> listItems = gbSearchResponseData.getListItems();
            if (!listItems.isEmpty()) {
                // Shows the map and button only for a non-empty item list; a null response or null
                // list leaves their visibility unchanged.
                searchMapFragment.refreshMapPoints(gbSearchResponseData.getListItems(), -1);
                mMapContainer.setVisibility(View.VISIBLE);
                mImageButton.setVisibility(View.VISIBLE);
            } else {
                mMapContainer.setVisibility(View.GONE);
                mImageButton.setVisibility(View.GONE);
            }
        }
    }

    private void dispatchClickOnMarker(int posInList) {

        Intent resultIntent = new Intent(getActivity(), SearchDetailActivity.class);
        String searchKeywords = mLastSearchResponseData.getSearchKeywords();

        // The full result list is handed over through SearchTransactionBundle before the activity
        // starts, and the intent carries only the keywords, the chosen position and the section.
        SearchTransactionBundle.instance(searchKeywords).setItems(mRecyclerAdapter.getListResultItems());

        resultIntent.putExtra("keywords", searchKeywords);
        resultIntent.putExtra("selectedItem", posInList);
        resultIntent.putExtra("sectionIndex", mSectionId);
        getActivity().startActivity(resultIntent);
        getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    private void toggleMapVisibility() {

        // Any non-zero offset counts as closed, including one partway through an animation, so a
        // tap during a hide animation opens the map again from where it is.
        boolean isClosed = mMapContainer.getScrollY() != 0;
        changeMapVisibility(isClosed, true);
    }

    /**
     * isClosed means the map is closed now and should be opened; nothing happens when the map is
     * already in the requested state. Example: offset -1920 and isClosed true gives isOpen false,
     * which differs, so the map scrolls back to 0.
     */
    private void changeMapVisibility(boolean isClosed, boolean animate) {

        boolean isOpen = mMapContainer.getScrollY() == 0;
        if (isOpen != isClosed) {

            if (animate) {

                Animation anim;
                if (isClosed) {
                    // Starts from the current offset instead of -mDeviceHeight so an interrupted
                    // hide animation continues smoothly back to 0.
                    anim = new SearchMapResultFragment.ScrollAnim(mMapContainer.getScrollY(), 0);
                } else {
                    anim = new SearchMapResultFragment.ScrollAnim(0, -mDeviceHeight);
                }

                anim.setDuration(300);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setStartOffset(0);

                mMapContainer.startAnimation(anim);
            } else {
                if (isClosed) {
                    mMapContainer.scrollTo(0, 0);
                } else {
                    mMapContainer.scrollTo(0, -mDeviceHeight);
                }
            }

            // The button is selected while the map is shown; the selected state switches it to the
            // list icon and the list content description.
            mImageButton.setSelected(isClosed);
            mImageButton.setContentDescription(mImageButton.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
        }
    }


    private void customizeFloatingButton(ImageButton button) {

        ShapeDrawable shape = new ShapeDrawable();
        shape.setShape(new OvalShape());
        shape.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
        button.setBackground(shape);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set added next matches every state, so the selected entry must come first.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        stateListDrawable.addState(new int[0],new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)), Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId))));
        button.setImageDrawable(stateListDrawable);
    }

    /**
     * Animates the container's scroll offset rather than transforming the view, so the final
     * offset stays in effect after the animation ends and later getScrollY checks read it.
     */
    private class ScrollAnim extends Animation {

        private int mInitialY;
        private int mTargetedY;

        public ScrollAnim(int initialY, int targetedY) {
            super();

            mInitialY = initialY;
            mTargetedY = targetedY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between the two offsets. Example: hiding from 0 to -1920 at
            // interpolatedTime 0.5 gives 0 + (-1920 - 0) * 0.5 = -960.
            int newY = (int) (mInitialY + (mTargetedY - mInitialY) * interpolatedTime);
            mMapContainer.scrollTo(0, newY);
        }
    }
}
