/*
 * Pages through a list of podcast sounds, building one detail fragment per sound. The sounds are
 * loaded from cache using the ids passed in the launching intent. onCreate reads the section,
 * selected index and subsection from the extras and sets the starting text size. It also
 * subscribes to the player manager's event LiveData, so the pager jumps to whichever sound starts
 * playing. Toolbar clicks arrive in notifyToolbarButtonClicked, which acts on the sound at the
 * pager's current page for font, purchase, share, favorite and comment actions. Subclasses create
 * mPager and keep currentPosition updated, and the dialogs and accessibility title read the sound
 * at currentPosition.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Activity used for the SoundPodcastDetail templates (Toolbar and Classic)
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity
        implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

    /**
     * Page index taken from the "selectedItem" extra; subclasses start the pager here.
     */
    protected int mSelectedIndex;
    /**
     * Index of the sound whose toolbar state is shown, set by the subclasses' setCurrentSound. The
     * dialogs and the accessibility title use it instead of the pager's current item.
     */
    protected int currentPosition;
    /**
     * Order defines pager positions, and its size is the page count.
     */
    public List<GBSound> mSounds;
    /**
     * Font size shared by every page; the font buttons keep it between 12 and 25.
     */
    protected int mSoundTextSize;
    /**
     * Font button pressed last; it is re-enabled on the next font click, so a button disabled at a
     * limit works again once the other button is used.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * Decides whether adding a favorite also offers to download the file.
     */
    private boolean mIsDownloadEnabled;

    /**
     * onCreate overwrites this default; Bundle.getInt returns 0 when the key is absent, so -1
     * survives only until then.
     */
    public int mSubsectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be present; if getExtras returns null, the next line throws
        // NullPointerException.
        final Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSubsectionIndex = extras.getInt("subsectionIndex");
        ArrayList<String> ids = extras.getStringArrayList("items_ids");
        // The cast through a raw List does not check elements, so a non-GBSound item fails only
        // when it is read as one.
        mSounds = (List<GBSound>) (List) DataManager.instance().getItemsFromCacheForDetails(ids);
        mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A stored size of 0 is treated as unset and replaced by 15.
        mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;
        // Download offers need both the bookmark module and a section that does not disable
        // downloads.
        mIsDownloadEnabled =
                Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // The observer is bound to this activity's lifecycle; only SOUND_CHANGED events move the
        // pager.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(@org.jetbrains.annotations.Nullable SoundEventData soundEventData) {
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    updateViewPagerPosition(soundEventData.getSoundId());
                }

            }
        });
    }

    @Override
    protected Fragment newFragment(int position) {
        // The CLASSIC template gets SoundPodcastDetailFragment; any other template gets the
        // toolbar-up-banner fragment, with the same arguments.
        switch (Settings.getGbsettingsSectionDetailContenttemplate(mSectionId)) {
            case CLASSIC:
                return SoundPodcastDetailFragment.newInstance(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);
            default:
                return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);
        }
    }

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    @Override
    public void notifyToolbarButtonClicked(final CommonToolbarItem item) {
        // Uses the pager's current page, not currentPosition.
        final GBSound soundToUse = mSounds.get(mPager.getCurrentItem());

        switch (item.getType()) {
            case FONT_MINUS:
                if (mLastFontItem != null)
                    mLastFontItem.setEnabled(true);

                mLastFontItem = item;
                // Example: 15 becomes 12, which hits the floor and disables minus; pressing plus
                // from 12 gives 15, 18, 21, 24, then 27, which is clamped to 25 and disables plus.
                mSoundTextSize -= 3;
                if (mSoundTextSize <= 12) {
                    mSoundTextSize = 12;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("article_font", "Decreased", soundToUse.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;
            case FONT_PLUS:
                if (mLastFontItem != null)
                    mLastFontItem.setEnabled(true);

                mLastFontItem = item;
                mSoundTextSize += 3;
                if (mSoundTextSize >= 25) {
                    mSoundTextSize = 25;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("article_font", "Increased", soundToUse.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;
            case PURCHASE:
                IntentUtils.doActionView(this, soundToUse.getPurchaseUrl());
                break;
            case SHARE:
                // setCurrentSound enables share only when the URL is neither empty nor the text
                // "null".
                if (item.isEnabled())
                    IntentUtils.share(this, soundToUse.getTitle(), soundToUse.getUrl(), soundToUse.getId(), mSectionId);
                break;
            case FAVORITE:
                // Selected means the sound is already a favorite. If its file is downloaded or
                // downloading, a dialog lets the user choose what to remove; otherwise the
                // favorite is deleted at once.
                if (item.isSelected()) {
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(soundToUse))
                        buildAlertDialogToRemovePodcast(this, item).show();
                    else
                        DataManager.instance().deleteFavorite(soundToUse);
                } else {
                    DataManager.instance().addFavorite(soundToUse, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(soundToUse, mSectionId, soundToUse.getThumbnail());
                    // The download offer also needs a non-empty download URL.
                    if (mIsDownloadEnabled && soundToUse.getDownloadUrl() != null
                            && soundToUse.getDownloadUrl().length() > 0)
                        buildAlertDialogToDownloadPodcast(this).show();
                }

                // Resyncs from stored state. On the dialog path nothing has changed yet, so the
                // button stays selected until the dialog's favorites button updates it.
                item.setSelected(DataManager.instance().isFavorite(soundToUse));
                break;
            case COMMENT:
                String disqusShortName = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);

                // Disqus uses the sound's Disqus URL when valid, otherwise its regular URL.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {

                    DisqusCommentsActivity.startActivity(this,
                            mSectionId,
                            disqusShortName,
                            Utils.isStringValid(soundToUse.getDisqusUrl()) ? soundToUse.getDisqusUrl() : soundToUse.getUrl(),
                            soundToUse.getTitle(),
                            soundToUse.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this,
                            mSectionId,
                            soundToUse.getCommentsUrl(),
                            soundToUse.getCommentsPostUrl(),
                            soundToUse.getId(),
                            soundToUse.getTitle());
                }
                break;
            default:
                break;
        }
    }

    private void setFontSizeInFragments() {
        // Walks mFragList by key and skips collected references. Each live fragment is cast to
        // ArticleDetailClassicFragment to receive the new size.
        for (int i = 0; i < mFragList.size(); i++) {
            int key = mFragList.keyAt(i);
            WeakReference<Fragment> weakFrag = mFragList.get(key);
            if (weakFrag != null && weakFrag.get() != null) {
                ((ArticleDetailClassicFragment) weakFrag.get()).updateFontSize(mSoundTextSize);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 goes to the fragment stored under the pager's current position; all
        // other codes go to the superclass.
        if(requestCode == 101) {
            WeakReference<Fragment> weakFrag = mFragList.get(mPager.getCurrentItem());
            Fragment commentFrag;
            if (weakFrag != null && weakFrag.get() != null) {
                commentFrag = weakFrag.get();
                commentFrag.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * v is the favorite toolbar item. The favorites button removes the favorite and the downloaded
     * file and resyncs v. The file-in-cache button deletes only the file and keeps the favorite.
     */
    private AlertDialog.Builder buildAlertDialogToRemovePodcast(final Context context, final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Captured when the dialog is built, so a later page change does not alter which sound is
        // affected.
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getRemoveFileOrFavorite());

        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                v.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });

        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
            }
        });

        return builder;
    }

    private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final GBSound item = mSounds.get(currentPosition);

        builder.setMessage(Languages.getDoYouWantToDownloadFile());

        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // beginDownload returning false means another download is running, so the user is
                // told to retry later.
                if(!GBDownloadManager.instance().beginDownload(item, mSectionId)) {
                    Toast.makeText(context,"A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Linear search by id that stops at the first match; an unknown id leaves the pager where it
     * is.
     */
    public void updateViewPagerPosition(@org.jetbrains.annotations.NotNull String soundId) {
        int sizeSounds = mSounds.size();
        for (int i=0; i < sizeSounds; i++) {
            GBSound itemSound = mSounds.get(i);
            if (itemSound.getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void onScroll(float scrollX, float scrollY) {
        // update navbar
        mNavbar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }

     @Override

    public List<PlayerSound> getAvailableSongs() {
        // The player receives every sound in this screen as its playlist, not just the current
        // one.
        return GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(mSounds);
    }

    @Override
    public String getPlaylistID() {
        // String concatenation: section id "news" with subsection 2 gives "news2", and with -1
        // gives "news-1".
        return mSectionId + mSubsectionIndex;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mSounds.get(currentPosition).getTitle();
    }
}
