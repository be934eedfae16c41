/*
 * Shows the detail screen for one cached SoundCloud sound. The arguments bundle carries only the
 * section id and the sound id, and recoverBundle uses the id to fetch the sound from DataManager's
 * detail cache. onCreate reads the arguments before onCreateView runs, so mSectionId and mSound
 * are set when the view is built. onCreateView inflates the layout and styles every text, icon and
 * background from the section's Settings values. It then fills in the play and like counts,
 * duration, age, cover images and title from the sound.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

/**
 * Classic sound detail fragment
 */
public class SoundCloudDetailFragment extends Fragment {

    /**
     * Keys every Settings lookup in onCreateView, so each section can style this screen
     * differently.
     */
    private String mSectionId;
    private String mSoundId;
    /**
     * onCreateView reads this without a null check, so the sound must be in the detail cache under
     * mSoundId before the view is built.
     */
    private GBSoundCloud mSound;

    /**
     * Reads the ids under the keys written by newInstance and resolves the sound from the cache by
     * id. A null bundle leaves all three fields unchanged.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound");
            mSound = (GBSoundCloud) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    public SoundCloudDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the sound's id goes into the arguments; the object itself is looked up again from the
     * cache in recoverBundle.
     */
    public static SoundCloudDetailFragment newInstance(String sectionId, GBSoundCloud GBSoundCloud) {
        SoundCloudDetailFragment instance = new SoundCloudDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("sound", GBSoundCloud.getId());

        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the arguments after construction, so this is the first point where they
        // can be read, and it runs before onCreateView.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sound_cloud_detail_classic_fragment, container, false);

        ImageView mainImageBackground = root.findViewById(R.id.souncloud_main_background);
        ImageView backgroundImage = root.findViewById(R.id.souncloud_cover_background);
        TextView title = root.findViewById(R.id.soundcloud_title);
        RoundedImageView thumb = root.findViewById(R.id.soundcloud_thumb);
        View blockOverlay = root.findViewById(R.id.souncloud_cover_overlay);
        TextView nbPlayText = root.findViewById(R.id.soundcloud_play_count);
        TextView separator1 = root.findViewById(R.id.soundcloud_separator1);
        TextView likeText = root.findViewById(R.id.soundcloud_like_count);
        TextView separator2 = root.findViewById(R.id.soundcloud_separator2);
        TextView duration = root.findViewById(R.id.soundcloud_duration);
        TextView separator3 = root.findViewById(R.id.soundcloud_separator3);
        TextView ago = root.findViewById(R.id.soundcloud_ago);
        ImageView playIcon = root.findViewById(R.id.soundcloud_play_icon);
        ImageView likeIcon = root.findViewById(R.id.soundcloud_like_icon);
        ViewGroup thumbContainer = root.findViewById(R.id.thumb_container);

        // Pushes the thumbnail down by the collapsed navbar height for this section. The cast
        // requires the container's parent to be a RelativeLayout.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbContainer.getLayoutParams();
        int collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        params.topMargin = collapsedNavbarHeight;
        thumbContainer.setLayoutParams(params);

        // One subtitle colour and typeface are shared by all stats, separators and both tinted
        // icons.
        int textColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String nbHitsFont = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        Typeface type = DataManager.instance().getTypeface(nbHitsFont);

        int titleColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        int titleSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);

        Typeface titleType = DataManager.instance().getTypeface(titleFont);

        // setTextSize(float) takes scaled pixels, so the stats use a fixed 14sp whatever the
        // section's subtitle size.
        separator1.setTextColor(textColor);
        separator1.setTypeface(type);
        separator1.setTextSize(14);
        separator2.setTextColor(textColor);
        separator2.setTypeface(type);
        separator2.setTextSize(14);
        separator3.setTextColor(textColor);
        separator3.setTypeface(type);
        separator3.setTextSize(14);
        nbPlayText.setTextColor(textColor);
        nbPlayText.setTypeface(type);
        nbPlayText.setTextSize(14);
        likeText.setTextColor(textColor);
        likeText.setTypeface(type);
        likeText.setTextSize(14);
        duration.setTextColor(textColor);
        duration.setTypeface(type);
        duration.setTextSize(14);
        ago.setTextColor(textColor);
        ago.setTypeface(type);
        ago.setTextSize(14);

        // The counts are shown as plain decimal strings; for example, 1500 plays becomes "1500"
        // with no grouping or abbreviation.
        String nbHits = String.valueOf(mSound.getPlaybackCount());
        String nbLikes = String.valueOf(mSound.getNbFavoritings());

        nbPlayText.setText(nbHits);
        likeText.setText(nbLikes);
        duration.setText(Utils.milliSecondsToTimer(mSound.getDuration()));
        ago.setText(mSound.getAgoString());

        // The vector icons are turned into bitmaps so they can be recoloured with the subtitle
        // colour.
        Drawable likeDrawable = DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton);
        Bitmap likeBitmap = UiUtils.drawableToBitmap(likeDrawable);
        Bitmap colorLikeBitmap = UiUtils.createColoredBitmap(likeBitmap, textColor);

        Drawable playDrawable = DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail);
        Bitmap playBitmap = UiUtils.drawableToBitmap(playDrawable);
        Bitmap colorPlayBitmap = UiUtils.createColoredBitmap(playBitmap, textColor);

        playIcon.setImageBitmap(colorPlayBitmap);
        likeIcon.setImageBitmap(colorLikeBitmap);

        // The section's background image is set as the foreground drawable, so it draws over the
        // gradient or colour set as the background on the next line.
        mainImageBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainImageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // The same cover URL feeds both this backdrop and the thumbnail below.
        String bluredImageUrl = mSound.getCover300();
        DataManager.instance().loadItemImage(bluredImageUrl, backgroundImage, null, false, true, true);


        // The overlay over the backdrop uses the section's list background colour with its
        // configured opacity.
        int overlayColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float overlayOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        int overlayColorWithOpacity = UiUtils.addOpacity(overlayColor, overlayOpacity);
        blockOverlay.setBackgroundColor(overlayColorWithOpacity);

        thumb.setImageRadius(1);
        // The bundled soundcloud_default bitmap is passed along with the cover URL.
        DataManager.instance().loadItemImage(mSound.getCover300(), thumb, DataManager.instance().getBitmapFromResources(R.drawable.soundcloud_default));

        // Unlike the fixed 14sp stats, the title takes its size, font and colour from the
        // section's title settings.
        title.setTextSize(titleSize);
        title.setTypeface(titleType);
        title.setTextColor(titleColor);
        title.setText(mSound.getTitle());
        return root;
    }
}
