package com.obvizo.v2.core.common.routes;

import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarSwipeActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarUpBannerActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailClassicActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarAndroidActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarSwipeActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Intents of the app's navigation: the root activity (opening a section) and the detail pages of items
 */
public class NavigationAndDetailsFactory {

    private static final String TAG = NavigationAndDetailsFactory.class.getSimpleName();

    private static NavigationAndDetailsFactory sInstance;

    // For each section, the sections leading to it from a section of the root: [root section, node..., section]
    private final Map<String, List<String>> mNavigationPaths = new HashMap<>();

    public static synchronized NavigationAndDetailsFactory instance() {
        if (sInstance == null) {
            sInstance = new NavigationAndDetailsFactory();
        }
        return sInstance;
    }

    /**
     * Computes the navigation path of each section of the settings, the nodes opening the sections they target
     */
    public synchronized void createNavigationPathForEachSection() {
        mNavigationPaths.clear();

        List<String> sectionIds = new ArrayList<>();
        JsonNode settings = DataManager.instance().getSettings();
        if (settings != null) {
            Iterator<String> ids = settings.path("gbsettings").path("sections").fieldNames();
            while (ids.hasNext()) {
                sectionIds.add(ids.next());
            }
        }

        Map<String, String> parents = new HashMap<>();
        for (String sectionId : sectionIds) {
            for (String target : Settings.getGbsettingsSectionsTargets(sectionId)) {
                if (!parents.containsKey(target) && !target.equals(sectionId)) {
                    parents.put(target, sectionId);
                }
            }
        }

        for (String sectionId : sectionIds) {
            LinkedList<String> path = new LinkedList<>();
            String current = sectionId;
            while (current != null && !path.contains(current)) {
                path.addFirst(current);
                current = parents.get(current);
            }
            mNavigationPaths.put(sectionId, Collections.unmodifiableList(path));
        }
        GBLog.d(TAG, "Navigation paths of " + mNavigationPaths.size() + " sections");
    }

    private synchronized boolean hasNavigationPath(String sectionId) {
        if (mNavigationPaths.isEmpty()) {
            createNavigationPathForEachSection();
        }
        return mNavigationPaths.containsKey(sectionId);
    }

    /**
     * Intent of the app's root, opening the given section, or the first section of the root when the section is null or unknown
     */
    public static Intent getNavigationIntent(Context context, String sectionId) {
        String firstSectionId = BrowsingSettings.getRootFirstSectionSectionId();
        boolean isKnownSection = Utils.isStringValid(sectionId) && instance().hasNavigationPath(sectionId);
        if (!isKnownSection && !Utils.isStringValid(firstSectionId)) {
            GBLog.w(TAG, "No section to open");
            return null;
        }

        Intent intent = new Intent(context, AbsRootBrowsingActivity.getRootActivityClass(Settings.getGbsettingsRootType()));
        intent.putExtra("sectionId", isKnownSection ? sectionId : firstSectionId);
        return intent;
    }

    public static Intent createArticleDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        Class<?> activityClass;
        switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
            case ARTICLE_DETAIL_TOOLBARUP:
                activityClass = ArticleDetailToolbarUpActivity.class;
                break;
            case ARTICLE_DETAIL_TOOLBAR_SWIPE:
                activityClass = ArticleDetailToolbarSwipeActivity.class;
                break;
            case ARTICLE_DETAIL_TOOLBAR_ANDROID:
                activityClass = ArticleDetailToolbarAndroidActivity.class;
                break;
            default:
                activityClass = ArticleDetailClassicActivity.class;
                break;
        }
        return createDetailIntent(activityClass, sectionId, items, position, context);
    }

    public static Intent createVideoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        Class<?> activityClass;
        switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
            case VIDEO_DETAIL_TOOLBARUP:
                activityClass = VideoDetailToolbarUpActivity.class;
                break;
            case VIDEO_DETAIL_TOOLBAR_SWIPE:
                activityClass = VideoDetailToolbarSwipeActivity.class;
                break;
            case VIDEO_DETAIL_TOOLBAR_ANDROID:
                activityClass = VideoDetailToolbarAndroidActivity.class;
                break;
            default:
                activityClass = VideoDetailClassicActivity.class;
                break;
        }
        return createDetailIntent(activityClass, sectionId, items, position, context);
    }

    public static Intent createSoundDetailIntent(String sectionId, int subsectionIndex, List<? extends GBItem> items, int position, Context context) {
        Class<?> activityClass;
        switch (Settings.getGbsettingsSectionDetailTemplate(sectionId)) {
            case SOUND_DETAIL_TOOLBAR_SWIPE:
                activityClass = SoundPodcastDetailToolbarSwipeActivity.class;
                break;
            case SOUND_DETAIL_TOOLBAR_SLIDE:
                activityClass = SoundPodcastDetailToolbarAndroidActivity.class;
                break;
            case SOUND_DETAIL_TOOLBARUP:
                activityClass = SoundPodcastDetailToolbarUpActivity.class;
                break;
            default:
                activityClass = SoundPodcastDetailToolbarUpBannerActivity.class;
                break;
        }
        Intent intent = createDetailIntent(activityClass, sectionId, items, position, context);
        intent.putExtra("subsectionIndex", subsectionIndex);
        return intent;
    }

    public static Intent createPhotoDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(PhotoDetailActivity.class, sectionId, items, position, context);
    }

    public static Intent createEventDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(EventDetailActivity.class, sectionId, items, position, context);
    }

    public static Intent createTweetDetailIntent(String sectionId, List<? extends GBItem> items, int position, Context context) {
        return createDetailIntent(TweetDetailActivity.class, sectionId, items, position, context);
    }

    /**
     * The detail activities read their items from the details cache, by the ids of the intent
     */
    private static Intent createDetailIntent(Class<?> activityClass, String sectionId, List<? extends GBItem> items, int position, Context context) {
        DataManager.instance().saveItemsIntoCache(items);

        ArrayList<String> ids = new ArrayList<>(items.size());
        for (GBItem item : items) {
            ids.add(item.getId());
        }

        Intent intent = new Intent(context, activityClass);
        intent.putExtra("sectionIndex", sectionId);
        intent.putExtra("selectedItem", position);
        intent.putStringArrayListExtra("items_ids", ids);
        return intent;
    }
}
