/*
 * Shows a swipeable pager of events for one section, with a toolbar for sharing, comments,
 * favorites and adding to the calendar, plus an ad banner. onCreate reads the section id, start
 * index and event ids from the intent extras, loads the events from the cache, builds the navbar,
 * toolbar and background, and starts the banner. The pager adapter is attached once: either at the
 * end of onCreate or in the first ad callback, whichever finds it still null. Each page change
 * goes through setCurrentSelection, which syncs the toolbar and stats with the event on screen.
 * Each page's fragment is chosen from the event's template or the section's default.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = EventDetailActivity.class.getSimpleName();

    private List<GBEvent> mEvents;
    private int mSelectedIndex;
    private EventDetailToolbarUp mTb;
    private GBAdBannerContainerView mAdView;
    /**
     * Passed to every fragment when newFragment builds it, so it only affects fragments created
     * after an ad callback sets it; it stays false until onAdExists runs.
     */
    private boolean mHasAdView;     // Needed for the fragment creation
    protected SettingsConstants.ContentTemplateType mContentTemplateType;

    /**
     * Only the two exact strings give COVER or BANNER; any other value, including null, falls
     * through to CLASSIC. For example, "GBEventContentTemplateTypeBanner" gives BANNER and "Cover"
     * gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentTemplateString) {
        try {
            if ("GBEventContentTemplateTypeCover".equals(contentTemplateString)) {
                return SettingsConstants.ContentTemplateType.COVER;
            } else if("GBEventContentTemplateTypeBanner".equals(contentTemplateString)){
                return SettingsConstants.ContentTemplateType.BANNER;
            } else{
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception exception) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplateString);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras; if it has none, args is null and the next line
        // throws.
        Bundle args = getIntent().getExtras();
        mSectionId = args.getString("sectionIndex");
        mSelectedIndex = args.getInt("selectedItem");

        ArrayList<String> itemIds = args.getStringArrayList("items_ids");
        // The double cast through List<?> is unchecked, so a cached item that is not a GBEvent
        // fails only later, when it is read from mEvents.
        mEvents =  (List<GBEvent>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(itemIds);

        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // Commons elements --------------------------------------------------------------------------------------------------------------------------------------------------------------
        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView background = (ImageView)findViewById(R.id.main_background);

        Drawable d = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(d);

        @ColorInt int startColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        GBSettingsGradient bgColor = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId);
        background.setBackground(UiUtils.getGradientOrColorDrawable(bgColor, startColor));

        // ViewPager ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
        mPager = (ViewPager)findViewById(R.id.viewpager);

        // When this flag is set, every page change sets the activity result to the page position.
        // A result code of 0 would equal Activity.RESULT_CANCELED, so the first page is reported
        // as -555 instead.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageSelected(int position) {
                if(needToReturnPageNumber)
                    setResult(position == 0 ? -555 : position);
                setCurrentSelection(position);
            }
        });

        // AD Banner ---------------------------------------------------------------------------------------------------------------------------------------------------------------------
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The activity registers itself as the AdsManagerListener, so onAdExists or onAdFailed
        // later decides whether fragments are built with mHasAdView true or false.
        mAdView.initializeAdBanner(mSectionId, this);

        // Init -------------------------------------------------------------------------------------------------------------------------------------------------------------------------
        setCurrentSelection(mSelectedIndex);

        // Init item -----------------------------------------------------------------------------------------
        mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);
        // Whichever of this point and the ad callbacks comes first attaches the adapter; the
        // others find it non-null and skip this step, so it is never attached twice.
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        }
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem btn) {

        // Pages map one-to-one onto mEvents, so the pager position is the index of the event on
        // screen.
        GBEvent event = mEvents.get(mPager.getCurrentItem());

        switch (btn.getType()) {
            case SHARE:
                if (btn.isEnabled()) {
                    IntentUtils.share(this, event.getTitle(), event.getUrl(), event.getId(), mSectionId);
                }
                break;
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, event.getCommentsUrl(), event.getCommentsPostUrl(), event.getId(), event.getTitle());
                break;
            case FAVORITE:
                // A selected button means the event is already a favorite, so a click removes it.
                // Only adding a favorite is tracked in stats.
                if (btn.isSelected()) {
                    DataManager.instance().deleteFavorite(event);
                } else {
                    DataManager.instance().addFavorite(event, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(event, mSectionId, event.getThumbnail());
                }

                // The button state is read back from DataManager rather than flipped, so it always
                // matches what was actually stored.
                btn.setSelected(DataManager.instance().isFavorite(event));
                break;

            case ADD:
                StatsManager.getInstance().trackEvent("event_add_calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());
                // ACTION_EDIT with the calendar event MIME type opens the calendar's edit screen
                // filled in from the event. Begin and end are passed as epoch milliseconds through
                // Date.getTime().
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getDateObject(event.getDate()).getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getDateObject(event.getEndDate()).getTime());
                intent.putExtra(CalendarContract.Events.TITLE, event.getTitle());
                intent.putExtra(CalendarContract.Events.DESCRIPTION, "URL \n" + event.getUrl());
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress());
                // Checks that some app can handle the intent before starting it; with no calendar
                // app, a toast shows the error title instead.
                if (Utils.canResolveIntent(intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(btn.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    private void setCurrentSelection(int selection) {
        // With no events there is nothing to show, so the toolbar, stats and ad banner are left
        // unchanged.
        if(mEvents == null || mEvents.size() == 0)
            return;

        mSelectedIndex = selection;

        // Stats
        StatsManager.getInstance().trackPageView("EventDetail");
        // Stats use the pager's current item, while the toolbar below uses the selection index
        // passed in.
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        GBEvent selectedEvent = mEvents.get(mSelectedIndex);

        // Navbar / toolbar
        mTb.setShareEnabled(Utils.isStringNonNull(selectedEvent.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(selectedEvent));

        // Comments
        boolean commentsDisplayed = selectedEvent.isCommentsEnabled() && Utils.isStringValid(selectedEvent.getCommentsUrl());
        // The comment button is shown only when comments are enabled and a comments URL exists;
        // the count is passed along for display.
        mTb.showCommentButton(commentsDisplayed, true, selectedEvent.getNbComments());

        if(mAdView != null)
            mAdView.refreshAdBanner();

        // Refreshes the navbar and announces the new event's title for accessibility services.
        mNavbar.refreshNavbarState(0);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, selectedEvent.getTitle());
    }

    @Override
    protected Fragment newFragment(int pos) {
        Fragment fragment = null;
        // Any position outside 0..size-1 returns null rather than a fragment.
        if (pos < mEvents.size() && pos > -1) {
            SettingsConstants.ContentTemplateType contentTemplateType = null;
            // An event's own template string overrides the section default; for example, an event
            // with "GBEventContentTemplateTypeCover" gets the cover layout even in a banner
            // section.
            if (Utils.isStringValid(mEvents.get(pos).getContentTemplate()))
                contentTemplateType = getEventContentTemplateType(mEvents.get(pos).getContentTemplate());
            else
                contentTemplateType = mContentTemplateType;

            switch (contentTemplateType) {
                case BANNER:
                    fragment = EventDetailBannerFragment.newInstance(mSectionId, mEvents.get(pos), mHasAdView);
                    break;
                case COVER:
                    fragment = EventDetailCoverFragment.newInstance(mSectionId, mEvents.get(pos), mHasAdView);
                    break;
                default:
                    // Reached for CLASSIC as well as any other template type, so this warning is
                    // logged even for ordinary classic pages.
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = EventDetailClassicFragment.newInstance(mSectionId, mEvents.get(pos), mHasAdView);
                    break;

            }
        }
        return fragment;
    }

    @Override
    protected int nbFragments() {
        // The page count is the event count, so mEvents must be loaded before the adapter asks for
        // it.
        return mEvents.size();
    }

    @Override
    public void onAdExists(View adView) {
        // This has to be set before the adapter is attached below, so that the first fragments are
        // created knowing an ad is present.
        mHasAdView = true;

        // Create Fragments, setCurrentSelection doesn't reset the current position, so this is needed
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {    // Hide ImageView
            // Once fragments exist, only a classic fragment is told that an ad arrived; banner and
            // cover fragments are not notified.
            Fragment currentFragment = mPagerAdapter.getItem(mSelectedIndex);
            if (currentFragment instanceof EventDetailClassicFragment)
                ((EventDetailClassicFragment) currentFragment).onAdRetrieved();
        }
    }

    @Override
    public void onAdExists(GBNativeAd ad) {

    }

    @Override
    public void onAdFailed() {
        // Mirrors onAdExists: the first call creates fragments that assume no ad, and later calls
        // tell a classic fragment that the ad is missing.
        mHasAdView = false;

        // Create Fragments, setCurrentSelection doesn't reset the current position, so this is needed
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {    // Show background Image
            Fragment currentFragment = mPagerAdapter.getItem(mSelectedIndex);
            if (currentFragment instanceof EventDetailClassicFragment)
                ((EventDetailClassicFragment) currentFragment).onAdNotRetrieved();
        }
    }

    public void onScroll(float x, float y) {
        // The vertical offset is passed first and the horizontal offset second, both truncated to
        // whole pixels.
        mNavbar.notifyScrollChanged((int) y, (int) x, 0);
    }
}
