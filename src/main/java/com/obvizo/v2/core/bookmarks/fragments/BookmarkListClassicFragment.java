/*
 * Shows the bookmarked items of one section as a recycler list, with an empty-state panel used
 * when there are no bookmarks. Tapping an item opens the detail screen, and swiping an item to the
 * left deletes it. The first onCreateView call builds and styles the view tree from per-section
 * Settings. Later calls reuse the cached root, and every call runs refreshScreen. The click
 * handler, refreshLayoutComponents and the swipe callback all read the same inherited state:
 * mFavoritesMap, mRecyclerView and the mIsDeleting flag.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment {

    private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();

    /**
     * Cached root view. Once it is non-null, later onCreateView calls skip all setup and return
     * this same instance.
     */
    protected View mMainContainer;
    /**
     * Empty-state panel. refreshLayoutComponents shows it in place of the list.
     */
    protected ViewGroup mEmptyContainer;

    /**
     * Builds the fragment and passes the section index and position to createBundle before the
     * fragment is returned.
     */
    public static BookmarkListClassicFragment newInstance(String index, int position) {
        BookmarkListClassicFragment f = new BookmarkListClassicFragment();
        f.createBundle(index, position);
        return f;
    }

    /**
     * Setup runs only while mMainContainer is null, so styling, adapter wiring and the swipe
     * helper are applied once per fragment instance. refreshScreen runs on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (mMainContainer == null){
            mMainContainer = super.onCreateView(inflater, container, savedInstanceState);

            // Attaches the bookmark layout to the base content view so the findViewById calls on
            // mMainContainer below can reach the list, the empty panel and the border views.
            inflater.inflate(R.layout.bookmark_base_fragment, getContentView(), true);
            mAdView.initializeAdBanner(mSectionId);

            int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            mRecyclerView = (GBRecyclerView) mMainContainer.findViewById(R.id.boorkmarks_list);
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            UiUtils.reinitRecyclerView(mRecyclerView);

            mEmptyContainer = mMainContainer.findViewById(R.id.bookmarks_empty);
            float listBackagroundColorAlpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), listBackagroundColorAlpha));

            RelativeLayout.LayoutParams emptyContainerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The top margin adds the navbar height so the empty panel starts below the navbar.
            // For example, a 56 px navbar with a top setting of 8 gives a top margin of 64.
            emptyContainerLayoutParams.setMargins(left, mNavbar.getNavBarHeight() + top, right, bottom);
            mEmptyContainer.setLayoutParams(emptyContainerLayoutParams);

            GBTextView emptyText = (GBTextView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
            emptyText.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            emptyText.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));
            ImageView emptyIcon = (ImageView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
            emptyIcon.setColorFilter(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));

            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
            // A border view is coloured only on sides whose margin is nonzero. A zero margin
            // leaves that side's border as the layout defines it.
            if (top != 0) mMainContainer.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            if (left != 0) mMainContainer.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            if (right != 0) mMainContainer.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            if (bottom != 0) mMainContainer.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

            // The bottom margin comes from the floatingbutton_list_bottom_padding dimension
            // instead of the section's bottom setting.
            setTemplateMargins(left, top, right, getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding), true);
            // Called after mRecyclerView and its adapter are assigned, because the helper attaches
            // to the recycler view.
            setUpItemTouchHelper();
        }

        refreshScreen();
        return mMainContainer;
    }

    /**
     * Builds the id list in mFavoritesMap key iteration order and passes the tapped position as
     * the selected index into that list.
     */
    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position){
        FragmentActivity activity = getActivity();

        Intent intent = new Intent(activity, BookmarkDetailActivity.class);

        ArrayList<String> mItemsIdsList = new ArrayList<String>();
        ArrayList<GBItem> items = new ArrayList<>(mFavoritesMap.keySet());
        for (GBItem item : items) {
            mItemsIdsList.add(item.getId());
        }

        // The detail screen starts only when position indexes the id list. With 3 ids, positions 0
        // to 2 open it, while -1 or 3 does nothing.
        if (mItemsIdsList != null && !mItemsIdsList.isEmpty() && position >= 0 && position < mItemsIdsList.size()) {
            intent.putStringArrayListExtra("items_ids", mItemsIdsList);
            intent.putExtra("selectedItem", position);
            intent.putExtra("sectionIndex", mSectionId);

            Activity act = getActivity();
            GBLog.w(TAG, act.getClass().getName());
            act.startActivity(intent);
            // The transition override follows startActivity so the lateral animation applies to
            // that launch.
            act.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    /**
     * Supplies the classic bookmark adapter bound to the given section id.
     */
    @Override
    protected GBBaseRecyclerAdapter generateAdapter(String sectionId){
        GBBaseRecyclerAdapter adapter = new BookmarkListClassicRecyclerAdapter(getActivity(), sectionId);
        return adapter;
    }

    /**
     * Exactly one of the list or the empty panel is visible. INVISIBLE keeps the hidden view's
     * layout space.
     */
    @Override
    protected void refreshLayoutComponents(){
        mRecyclerView.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    private void setUpItemTouchHelper() {

        // Drag flags of 0 disable dragging, and only leftward swipes are accepted.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                    @Override
                    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        // While mIsDeleting is true, further swipes are ignored. The flag is set
                        // just before deleteBookmark runs.
                        if (!mIsDeleting) {
                            // Remove swiped item from the bookmarks
                            GBRecyclerViewHolder holder = ((GBRecyclerViewHolder) viewHolder);
                            GBRecyclerViewIndicator indicator = (BookmarkListClassicIndicator) holder.getCurrentRecyclerViewIndicator();
                            GBBaseRecyclerAdapter adapter = getRecyclerAdapter();
                            int position = viewHolder.getAdapterPosition();
                            adapter.getGBListIndicatorPosition(position);
                            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                            // holder no longer maps to an adapter item, and such swipes are
                            // dropped.
                            if (position >= 0) {
                                int logPosition = viewHolder.getAdapterPosition();
                                getRecyclerAdapter().getGBListIndicatorPosition(logPosition);
                                GBLog.i(TAG,"position " + logPosition);
                                mIsDeleting = true;
                                // The bookmark to delete is the object bound to the holder's
                                // current indicator, cast to GBItem.
                                GBItem item = (GBItem) indicator.getObjectData();
                                int deletePosition = viewHolder.getAdapterPosition();
                                getRecyclerAdapter().getGBListIndicatorPosition(deletePosition);
                                deleteBookmark(item, deletePosition);
                            }
                        }
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        // While swiping, draw a red background with a trash icon behind the item
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View itemView = viewHolder.itemView;
                            float height = (float) itemView.getBottom() - itemView.getTop();
                            // The icon is a square one third of the row height, inset that much
                            // from the right, top and bottom. For a 150 px row, the icon spans
                            // right-100 to right-50 and top+50 to bottom-50.
                            float width = height / 3;

                            Paint p = new Paint();
                            p.setColor(Color.parseColor("#D32F2F"));
                            // dX is negative when swiping left, so the rectangle covers the strip
                            // the row has uncovered. For example, right=1080 and dX=-300 fill x
                            // from 780 to 1080.
                            RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                            c.drawRect(background, p);
                            Drawable trashIcon = DataManager.getVectorDrawableFromResource(R.drawable.ic_delete);
                            Bitmap icon = UiUtils.drawableToBitmap(trashIcon);
                            RectF trashRect = new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width, itemView.getRight() - width, itemView.getBottom() - width);
                            c.drawBitmap(icon, null, trashRect, p);
                        }

                        // Called after the custom painting so the default handling translates the
                        // item view over the background drawn here.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                };

        // Binds the swipe callback to the fragment's recycler view so its swipe and draw hooks
        // take effect.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(getRecyclerView());
    }

}
