/*
 * Shows the images listed in the launching Intent as a full-screen ViewPager gallery that opens at
 * a chosen index. When the caller names its source fragment in the "fragClass" extra, onCreate
 * animates the pager from that image's place and size in the fragment to full screen. It gets the
 * start offset from getTranslateVector and the start scale from getScaleRatio, which read Intent
 * extras, settings margins and screen size. The inner adapter inflates one zoomable cell per image
 * and handles its touches. An unzoomed image in portrait can be dragged vertically; on release it
 * springs back, flies off and closes, or closes at once.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * Full-screen image gallery pager; an image can be swiped vertically to close the gallery
 */
public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener
{
    //===========================================================
    // Constants
    //===========================================================

    public static final String TAG = OpenPhotoGalleryActivity.class.getSimpleName();

    /**
     * Simple class names of the source fragments. They are compared with the "fragClass" extra, so
     * a caller must send exactly the getSimpleName() of its fragment class for its position and
     * scale branches to apply.
     */
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT = ArticleDetailBannerFragment.class.getSimpleName();
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = BaseSoundDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC = AboutListClassicFragment.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE = AboutListImageFragment.class.getSimpleName();

    //===========================================================
    // Fields
    //===========================================================

    private ArrayList<String> mImages;
    /**
     * Assigned in onCreate before the adapter is built, because the adapter's constructor copies
     * this reference into its own pager field.
     */
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    /**
     * Page to show first. It comes from the saved "index" on recreation, otherwise from the
     * "clickedIndex" extra, and is written back in onSaveInstanceState.
     */
    private int mSelectedIndex;
    private ImageButton mCloseButton;
    /**
     * Starts empty and is replaced by the "fragClass" extra in onCreate. getTranslateVector and
     * getScaleRatio read it, so it must be set before they run.
     */
    private String mFragClass = "";

    //===========================================================
    // Lifecycle
    //===========================================================
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Turns off the default window transition, so only the custom pager animation or fade
        // chosen below is seen.
        overridePendingTransition(0, 0);

        // A saved bundle means the activity is being recreated, so the index stored by
        // onSaveInstanceState wins over the one the launcher passed.
        if(bundle != null)
        {
            mSelectedIndex = bundle.getInt("index");
        }
        else
        {
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");
        }

        setContentView(R.layout.article_image_detail_gallery_activity);
        // The images come from the "itemList" extra. The adapter's page count is this list's size,
        // so an empty list gives a gallery with no pages.
        mImages = getIntent().getStringArrayListExtra("itemList");

        mPager = (ViewPager)findViewById(R.id.article_image_detail_gallery_activity_pager);
        // The adapter is created after mPager is found, since its constructor stores mPager. Built
        // any earlier, its drag code would hold a null pager.
        mAdapter = new ArticleImageDetailGalleryPagerAdapter(OpenPhotoGalleryActivity.this, mImages);
        mPager.setAdapter(mAdapter);

        mPager.setCurrentItem(mSelectedIndex);

        // Must run before the animation block, because getTranslateVector and getScaleRatio choose
        // their formulas by mFragClass.
        mFragClass = getIntent().getStringExtra("fragClass");

        mCloseButton = (ImageButton)findViewById(R.id.article_image_detail_gallery_activity_button);

        // Create the state list drawable state by state
        StateListDrawable sld = new StateListDrawable();

        // A StateListDrawable uses the first entry whose states match. The unpressed state
        // therefore goes first and shows the plain cross.
        sld.addState(new int[] {-android.R.attr.state_pressed}, DataManager.getVectorDrawableFromResource(R.drawable.cross));

        // The pressed look is the same cross turned into a bitmap and recoloured with a darkened
        // white.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.cross)), UiUtils.getDarkenColor(Color.WHITE)));
        // An empty state set matches any state, so this entry covers the pressed case only because
        // it is added after the unpressed one. Adding it first would hide the plain cross.
        sld.addState(new int[] {  }, bitmapDrawable);
        mCloseButton.setImageDrawable(sld);
        mCloseButton.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());

        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing this way replaces the default exit transition with a fade-out and no
                // enter animation for the screen below.
                finish();

                overridePendingTransition(0,  R.anim.fade_out);
            }
        });

        // Apply the animation if needed
        if (!getIntent().getStringExtra("fragClass").equals("unknown"))
        {
            // Move the image to the center
            int moveVector = getTranslateVector();
            // The pager starts shifted by moveVector and scaled by ratio, then returns to its own
            // position and full size. The image thus seems to grow out of the spot it had in the
            // source fragment.
            final float ratio = getScaleRatio();

            AnimationSet backgroundAnimSet = new AnimationSet(false);
            TranslateAnimation translate = new TranslateAnimation(0, 0, moveVector, 0);
            // Scaling pivots on the parent's centre, so the shrunken start image stays centred
            // horizontally while the translation handles the vertical offset.
            ScaleAnimation scale = new ScaleAnimation(ratio, 1, ratio, 1, Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);
            backgroundAnimSet.addAnimation(translate);
            backgroundAnimSet.addAnimation(scale);
            // The background fades in over 1000 ms while the pager moves and scales over 500 ms,
            // so the image reaches its place before the backdrop is fully opaque.
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(1000);
            backgroundAnimSet.setDuration(500);

            if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) && getIntent().getBooleanExtra("isHeader", false))
            {
                backgroundAnimSet.setDuration(500);

                alpha.setDuration(1000);
            }

            findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(alpha);
            mPager.startAnimation(backgroundAnimSet);
        }
        else
        {
            // With a "fragClass" of "unknown" there is no source position to start from, so the
            // whole activity just fades in.
            overridePendingTransition(R.anim.fade_in,  0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the page index is kept. The image list is read again from the Intent on recreation.
        outState.putInt("index", mSelectedIndex);
    }

    //===========================================================
    // Methods
    //===========================================================
    public int getTranslateVector()
    {
        String sectionID = getIntent().getStringExtra("sectionID");
        // Missing extras default to 1 rather than 0, so a caller that omits them gets near-zero
        // offsets instead of an error.
        int imageHeight = getIntent().getIntExtra("imageHeight", 1);
        int headerHeight = getIntent().getIntExtra("webViewTop", 1);
        int headerAboveHeight = getIntent().getIntExtra("offsetTop", 1);
        // Default offset for fragment classes not matched below: the distance from screen centre
        // to the centre of an image at the top. With a 600 px image on a 1920 px screen, 300 - 960
        // = -660, so the pager starts 660 px up and slides down to place. Both halves use integer
        // division.
        int moveVector = imageHeight / 2 - UiUtils.getScreenDimensions(this).y / 2;

        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            float density = getResources().getDisplayMetrics().density;
            // A zero density would wipe out the dp-based terms below, so it falls back to 1.
            density = (density == 0) ? 1 : density;

            // For banner header images the default centring offset is kept. Only images inside the
            // body use the header-relative formula.
            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                // Places the start at the image's centre, measured from the header top less the
                // top margin, relative to screen centre, then negates it. With headerHeight 400,
                // margin 100, offsetTop 50, density 2, imageHeight 300 and a 1920 px screen: 100 +
                // 300 - 960 = -560, then (400 - 100) - (-560) = 860, giving -860.
                moveVector = Math.round(((headerHeight - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1);
            }
        }
        else if (mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT))
        {
            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            moveVector = Math.round(((headerHeight - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1);
        }
        else if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            // Event fragments pass their scroll position, which takes the place of the header
            // height in the formula. The header height is added back after the negation.
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            if (!getIntent().getBooleanExtra("isCover", false))
            {
                // Same centring as the article formula, with the scroll offset in place of the
                // header height and headerHeight added after the sign flip.
                moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            }
            else
            {
                // Cover images use raw pixel values with no density factor: the offset from the
                // top, less the scroll net of the top margin, minus half the screen height, plus
                // half the image height (integer division).
                moveVector = Math.round((((headerAboveHeight) - ((mScrollY) - Settings.getGbsettingsMarginTop(true))) - (UiUtils.getScreenDimensions(this).y / 2)) + imageHeight / 2);
            }
        }
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            }
        }
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            }
        }
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            // Sound fragments use the scroll-based formula whether or not the image is a header.
            moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                //nothing to add
            }
        }
        else if (mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT))
        {
            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            // Video and about-classic fragments share the header-relative article formula with no
            // scroll term.
            moveVector = Math.round(((headerHeight - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1);
        }
        else if (mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT))
        {
            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            moveVector = Math.round(((headerHeight - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1);
        }
        else if (mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            }
        }
        else if (mFragClass.equals(ABOUT_LIST_CLASSIC))
        {
            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            moveVector = Math.round(((headerHeight - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1);
        }
        else if (mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            int mScrollY = getIntent().getIntExtra("scroll", 1);

            float density = getResources().getDisplayMetrics().density;
            density = (density == 0) ? 1 : density;

            if (!getIntent().getBooleanExtra("isHeader", false))
            {
                moveVector = Math.round(((mScrollY - Settings.getGbsettingsMarginTop(true)) - ((headerAboveHeight * density) + (imageHeight * density / 2) - (UiUtils.getScreenDimensions(this).y / 2))) * -1 + headerHeight);
            }
        }

        // Used as the start Y of the onCreate TranslateAnimation, which ends at 0.
        return moveVector;
    }
    public float getScaleRatio()
    {
        final String sectionID = getIntent().getStringExtra("sectionID");
        final float density = getResources().getDisplayMetrics().density;
        int margingLeft = 0;
        int marginRight = 0;
        float ratio = 1;

        // The section's left and right margins count as shrink, since the image in the fragment is
        // narrower by them than the screen.
        margingLeft = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        marginRight = Settings.getGbsettingsSectionsMarginRight(sectionID, true);

        if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            // Sound, maps and about-image fragments show their images without the section margins,
            // so these margins are dropped for them.
            margingLeft = 0;
            marginRight = 0;
        }

        // Image margins arrive in dp and are converted to pixels here.
        int imageMarginLeft = Math.round(getIntent().getIntExtra("imageMarginLeft", 0) * density);
        int imageMarginRight = Math.round(getIntent().getIntExtra("imageMarginRight", 0) * density);

        if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            if (!getIntent().getBooleanExtra("isCover", false))
            {
                // For non-cover classic events, the web view padding is added as is, without
                // density scaling, because the image sits inside that padded view.
                imageMarginLeft += getIntent().getIntExtra("webViewPaddingLeft", 0);
                imageMarginRight += getIntent().getIntExtra("webViewPaddingRight", 0);
            }
            else
            {
                // Cover images span the full width, so their image margins are ignored.
                imageMarginLeft = 0;
                imageMarginRight = 0;
            }
        }

        int maxWidth = UiUtils.getScreenDimensions(this).x;

        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT) && !getIntent().getBooleanExtra("isHeader", false))
        {
            // The start scale is the fraction of screen width the image took up. With 32 + 32 px
            // image margins and 20 + 20 px section margins on a 1080 px screen, 1 - 104/1080 ≈
            // 0.904. Margins as wide as the screen would give 0 or a negative value.
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);

        }
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT) && !getIntent().getBooleanExtra("isHeader", false))
        {
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);
        }
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT) && !getIntent().getBooleanExtra("isHeader", false))
        {
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);
        }
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) && getIntent().getBooleanExtra("isHeader", false))
        {
            // Sound header images start at a fixed 60% scale instead of a width-derived one.
            ratio = 0.6f;
        }
        else if (mFragClass.equals(MAPS_DETAIL_FRAGMENT) && !getIntent().getBooleanExtra("isHeader", false))
        {
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);
        }
        else if (mFragClass.equals(ABOUT_LIST_IMAGE) && !getIntent().getBooleanExtra("isHeader", false))
        {
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);
        }
        // Header images of these fragments keep a ratio of 1
        else if (!(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT) || mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT) || mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals(ABOUT_LIST_IMAGE)))
        {

            // Reached by every class outside the five listed above, including article classic,
            // event classic, video, about classic, sound non-header and any unmatched name. For
            // those five the header case falls through, leaving ratio at 1.
            ratio = 1 - ((float) (imageMarginLeft + imageMarginRight + margingLeft + marginRight) / maxWidth);
        }

        return ratio;
    }

    //===========================================================
    // Inner and Anonymous Classes
    //===========================================================
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener
    {
        /**
         * Re-fetched on each instantiateItem call.
         */
        private LayoutInflater inflater;
        private Activity mActivity;
        private ViewPager pager;
        /**
         * Obtained on the first ACTION_DOWN and cleared on later ones. doFling reads the last
         * computed velocity from it.
         */
        private VelocityTracker mVelocityTracker = null ;
        /**
         * Current opacity of the dragged image. Set to 1 on touch down and reduced as the image
         * moves away from the top.
         */
        private float _alpha;
        /**
         * Gap between the finger's raw Y and the image's top margin at touch down. It keeps the
         * image from jumping to the finger on the first move.
         */
        private int _yDelta;
        /**
         * Running mean of the Y velocity over the current drag's move events. _nbMesures counts
         * those events. Both are reset on release.
         */
        private int _averageVelocity;
        private int _nbMesures;

        private ArrayList<String> mImagesList;

        public ArticleImageDetailGalleryPagerAdapter(Activity act, ArrayList<String> images)
        {
            this.mActivity = act;
            this.mImagesList = images;
            // Copies the activity's ViewPager, which must already be set when this constructor
            // runs.
            pager = mPager;
        }

        @Override
        public int getCount()
        {
            // Throws if the "itemList" extra was missing, since mImagesList would then be null.
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each page gets its own freshly inflated cell. The cell root is returned as the page
            // key, which isViewFromObject checks by identity.
            View view = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);

            TouchImageView image = (TouchImageView)view.findViewById(R.id.article_image_detail_gallery_pager_cell_image);
            // Long press and click callbacks are registered with empty bodies.
            image.setListener(new TouchImageView.ImageTouchListener()
            {
				
				@Override
				public void setOnLongPress() {
					
				}

				@Override
				public void setOnClick() {
				}
			});

            // The adapter itself handles this image's touches, so the drag state fields are shared
            // by all pages.
            image.setOnTouchListener(this);

            // The third argument is passed as null.
            DataManager.instance().loadItemImage(mImagesList.get(position), image, null);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The cast needs the cell layout's root to be a RelativeLayout. Any other root type
            // would throw ClassCastException here.
            container.removeView((RelativeLayout)object);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            RelativeLayout.LayoutParams layoutParams;

            // If the activity is in portrait mode and image is not zoomed
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && v instanceof TouchImageView && ((TouchImageView)v).getCurrentZoom() == 1.0f)
            {
                // Raw screen Y is used, so movement is not distorted by the view shifting under
                // the finger.
                int Y = (int) event.getRawY();

                layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();

                final int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:

                        if (mVelocityTracker == null)
                        {
                            mVelocityTracker = VelocityTracker.obtain();
                        }
                        else
                        {
                            mVelocityTracker.clear();
                        }
                        mVelocityTracker.addMovement(event);

                        // Records the grab offset, so later moves set topMargin = Y - _yDelta and
                        // the image follows the finger.
                        _yDelta = Y - layoutParams.topMargin;
                        _alpha = 1;
                        break;

                    case MotionEvent.ACTION_UP:

                        GBLog.e(TAG, "VELOCITY : " + mVelocityTracker.getYVelocity() + " Height : " + getResources().getDisplayMetrics().heightPixels);

                        // Slow or direction-changing release close to the start: bring the image back
                        if (((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f) || (mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0) || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0)) && (Math.abs(v.getTop() / (float) mPager.getHeight() ) < 0.3f))
                        {
                            v.setAlpha(1);

                            AnimationSet animSet = new AnimationSet(false);

                            // Animates from half the current top margin back to 0 in absolute
                            // pixels, while opacity goes back up from its drag value.
                            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, layoutParams.topMargin/2, Animation.ABSOLUTE, 0);
                            translate.setDuration(500);
                            animSet.addAnimation(translate);

                            AlphaAnimation alpha = new AlphaAnimation(_alpha, 1);
                            alpha.setDuration(500);
                            animSet.addAnimation(alpha);
                            v.startAnimation(animSet);

                            // New params carry no top margin, so the image's real position is
                            // reset at once while the animation shows the return.
                            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                        }
                        else if (Math.abs(v.getTop() / (float) mPager.getHeight() ) < 0.35f)
                        {
                            doFling(v);
                        }
                        else
                        {
                            finish();
                            overridePendingTransition(0,  R.anim.fade_out);
                        }

                        // Applies either the reset params or the unchanged drag params, depending
                        // on the branch taken.
                        v.setLayoutParams(layoutParams);

                        // Clears the averaging state so the next drag starts its own mean.
                        _nbMesures = 0;
                        _averageVelocity = 0;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:

                        mVelocityTracker.addMovement(event);
                        // Units of 1000 give velocity in pixels per second, the unit the release
                        // thresholds expect.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        _nbMesures++;
                        // Incremental mean: new = (v + old × (n - 1)) / n. Velocities 1000 then
                        // 2000 give 1000, then (2000 + 1000) / 2 = 1500. The int cast truncates
                        // each step.
                        _averageVelocity = (int) ((mVelocityTracker.getYVelocity() + _averageVelocity * (_nbMesures - 1)) / _nbMesures);

                        // Opacity drops in step with distance from the top. A top of 400 in a 1600
                        // px pager gives 0.75. getTop is read before the margin below changes, so
                        // it trails by one event.
                        _alpha = (float) (1 - Math.abs((float) (v.getTop()) / (float) pager.getHeight()));

                        v.setAlpha(_alpha);
                        layoutParams.topMargin = Y - _yDelta;

                        v.setLayoutParams(layoutParams);
                        break;
                }
            }

            return true;
        }

        public void doFling(final View v)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)v.getLayoutParams();

            AnimationSet backgroundAnimSet = new AnimationSet(false);
            // Moves from half the top margin to 1/2.3 of the pager height in the direction of the
            // last Y velocity, about 696 px for a 1600 px pager.
            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, layoutParams.topMargin/2, Animation.ABSOLUTE, (mVelocityTracker.getYVelocity()/ Math.abs(mVelocityTracker.getYVelocity()) * pager.getHeight() / 2.3f));

            // With no move events the mean stays 0. It is then replaced by the velocity's sign,
            // ±1, so the division below has a non-zero divisor.
            _averageVelocity = (_averageVelocity == 0) ? Math.round(mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity())) : _averageVelocity;

            // Estimated flight time: half the pager height in the mean's direction, less half the
            // top margin, divided by the mean velocity. With a mean of 50, a 1600 px pager and a
            // top margin of 200: (800 - 100) / 50 = 14, scaled by 10 below to 140 ms.
            long flyDuration = (int) Math.round((_averageVelocity/ Math.abs(_averageVelocity) * pager.getHeight() / 2f - layoutParams.topMargin/2) /(float) _averageVelocity);

            backgroundAnimSet.setInterpolator(new DecelerateInterpolator(2f));
            translate.setDuration(Math.round(flyDuration*10));
            backgroundAnimSet.addAnimation(translate);
            // Fades only to 0.4, since the activity closes and fades out when the flight ends.
            AlphaAnimation alpha = new AlphaAnimation(_alpha, 0.4f);
            alpha.setDuration(Math.round(flyDuration*10));
            backgroundAnimSet.addAnimation(alpha);
            backgroundAnimSet.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden before finishing. Once an animation ends without
                    // fill-after, the view is drawn at its layout position again, and hiding it
                    // stops the image flashing back before the exit fade.
                    v.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    overridePendingTransition(0,  R.anim.fade_out);
                }
            });
            v.startAnimation(backgroundAnimSet);
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Records the given page position in mSelectedIndex, which onSaveInstanceState writes
		// under "index".
		mSelectedIndex = position;
		
	}
}
