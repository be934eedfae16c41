/*
 * Shows a full-screen, horizontally paged photo slideshow that opens with an overlay image sliding
 * in from a given screen position, and lets the user drag a photo vertically to close the hosting
 * activity. initUI stores the slideshow settings and builds the adapter and dot indicator. It then
 * passes the URL list and the selected URL to refreshSlideShowContent, which fills the adapter
 * once, scrolls to the selected photo and loads that photo into the overlay. When the load
 * succeeds or fails, the overlay slides into place and is then replaced by the pager. Each page's
 * image view gets a touch handler that tracks vertical velocity and, on release, snaps the photo
 * back, flings it out and closes the activity, or closes the activity directly.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonPhotoSlideshowView extends RelativeLayout 
{

    /**
     * Log tag used by the touch handler's debug lines and by the pre-draw listener's error log.
     */
    private final static String TAG = CommonPhotoSlideshowView.class.getSimpleName();

    /**
     * Layout inflated into this view; it must contain the recycler view, the dot indicator and the
     * overlay image under the ids that initializeLayout looks up.
     */
    private static int LAYOUT_ID = R.layout.common_photo_slideshow_layout;

    public RecyclerPagerIndicatorDots mPagerIndicatorDots;
    public GBRecyclerView mRecyclerView;
    public Activity mActivity;
    public GBImageView mIVOverlayAnimatedImage;

    /**
     * Set once updateSlideshowItems has filled the adapter; while it is true, later calls add
     * nothing.
     */
    private boolean isInitialized = false;

    /**
     * Created in initUI, so refreshSlideShowContent and updateSlideshowItems must not run before
     * initUI.
     */
    private ProductSlideshowAdapter mPagerAdapter;
    
    /**
     * Stored by initUI and read later by startOverlayImageAnimation for the overlay height and
     * start position.
     */
    private PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos;

    public CommonPhotoSlideshowView(Context context) {
        super(context);
        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout();
    }

    private void initializeLayout() {
        isInitialized = false;
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mPagerIndicatorDots = (RecyclerPagerIndicatorDots) (findViewById(R.id.layoutPagerIndicatorDotsContainer));
        mIVOverlayAnimatedImage = (GBImageView) findViewById(R.id.iv_overlay_animated_image);

        // The view must be created with an Activity context; any other Context makes this cast
        // throw ClassCastException. The dismiss gestures later finish this activity.
        mActivity = (Activity) getContext();
    }

    /**
     * Must run before the other public methods here, because it creates the adapter they use.
     * Colors, dot size and the dot colors all come from the given info object, and the content
     * refresh runs last, once the recycler and indicator are wired.
     */
    public void initUI(final PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos)
    {
        this.photoSlideshowInfos = photoSlideshowInfos;

        mPagerAdapter = new ProductSlideshowAdapter(getContext(), photoSlideshowInfos.getSectionId());
        mRecyclerView.setGBAdapter(mPagerAdapter);

        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        mRecyclerView.setBackgroundColor(photoSlideshowInfos.getBackgroundColor());

        mPagerIndicatorDots.setDotsSize(photoSlideshowInfos.getDotSize());
        mPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_INSIDE_DOT, photoSlideshowInfos.getPagerOnColor(), photoSlideshowInfos.getPagerOffColor());

        setBackgroundColor(photoSlideshowInfos.getBackgroundColor());

        refreshSlideShowContent(photoSlideshowInfos.getListUrls(), photoSlideshowInfos.getSelectedUrl());
    }

    public void refreshSlideShowContent(final List<String> imageUrls, final String selectedImageUrl) 
    {
        // A null list leaves the view unchanged.
        if (imageUrls != null) {
            updateSlideshowItems(imageUrls);

            if (selectedImageUrl != null) {
                // The compare ignores case and stops at the first match, so with duplicate URLs
                // the earliest one is selected; with no match the position is left as it was.
                for (int i = 0; i < imageUrls.size(); ++i) {
                    if (selectedImageUrl.equalsIgnoreCase(imageUrls.get(i))) {
                        selectedSlideshowIndex(i);
                        break;
                    }
                }
            }

            {
                // The pager stays hidden until the overlay animation ends. Both the success and
                // the failure callbacks start that animation, so the pager still appears when the
                // overlay image fails to load.
                mRecyclerView.setVisibility(View.GONE);

                GBImageLoader loader = GBImageLoader.Companion.init();
                loader.url(selectedImageUrl);
                loader.displayInto(mIVOverlayAnimatedImage);
                loader.useCache();
                loader.listener(new ImageFileListener() {
                            @Override
                            public void onImageFileLoadStarted() {

                            }

                            @Override
                            public void onImageFileLoadSuccess(GBImageResponse imageResp) {
                                startOverlayImageAnimation();
                            }
                            @Override
                            public void onImageFileLoadFailed(GBImageResponse imageResp) {
                                startOverlayImageAnimation();
                            }
                        });
                loader.loadImage();
            }

        }
    }

    /**
     * Sets the overlay to the original image height, waits for its next pre-draw, then slides it
     * from the starting Y recorded in the slideshow info to its laid-out position.
     */
    private void startOverlayImageAnimation() 
    {
        ViewGroup.LayoutParams params = mIVOverlayAnimatedImage.getLayoutParams();
        params.height = photoSlideshowInfos.getImageOriginalHeight();        
        mIVOverlayAnimatedImage.setLayoutParams(params);

        mRecyclerView.setVisibility(View.GONE);

        mIVOverlayAnimatedImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            @Override
            public boolean onPreDraw() 
            {
                final int[] location = new int[2];
                mIVOverlayAnimatedImage.getLocationOnScreen(location);

                // The start offset is the recorded Y minus the overlay's current screen Y.
                // Example: a starter position of 300 with an on-screen top of 100 starts the image
                // 200 px lower, and it moves up to offset 0 over 400 ms.
                TranslateAnimation anim = new TranslateAnimation(0, 0, photoSlideshowInfos.getImageYStarterPos() - location[1], 0);
                anim.setDuration(400);

                ViewGroup.LayoutParams vgparams = mIVOverlayAnimatedImage.getLayoutParams();
                // The height changes only after the on-screen position is read, so the offset is
                // measured while the overlay still has the original image height.
                vgparams.height = ViewGroup.LayoutParams.MATCH_PARENT;        
                mIVOverlayAnimatedImage.setLayoutParams(vgparams);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) 
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) 
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) 
                    {
                        // When the slide ends, the overlay is removed and the pager takes its
                        // place.
                        mIVOverlayAnimatedImage.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });

                mIVOverlayAnimatedImage.startAnimation(anim);

                try {
                    // Removing the listener stops the animation from restarting on every later
                    // frame; returning true lets the current frame draw.
                    mIVOverlayAnimatedImage.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception err) {
                    GBLog.e(TAG, err.getMessage(), err);
                }
                return true;
            }
        });
    }

    /**
     * Only the first call fills the adapter, passing true for reset; any later call leaves the
     * list unchanged, whatever URLs it is given.
     */
    public  void updateSlideshowItems(List<String> imagesUrls) 
    {
        List<String> items = imagesUrls;
        if (!isInitialized) {
            mPagerAdapter.addListData(items, true);

            isInitialized = true;
        }
    }

    public void selectedSlideshowIndex(int selectedIndex) 
    {
        // Scrolls and moves the dot only when the indicator is not already on this index.
        if (selectedIndex != mPagerIndicatorDots.getCurrentDotSelectionPosition()) {
            mRecyclerView.scrollToPosition(selectedIndex);
            mPagerIndicatorDots.selectOnDotPageSelected(selectedIndex);
        }
    }

    /**
     * Horizontal linear adapter with one column; addListData wraps each URL in its own
     * SlideshowItemIndicator page.
     */
    private class ProductSlideshowAdapter extends GBBaseRecyclerAdapter<String> 
    {
        public ProductSlideshowAdapter(Context context, String sectionId) {
            super(context, new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
                    .build(), sectionId);
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        @Override
        public void addListData(List<String> imagesUrls, boolean isReset) {
            List<GBRecyclerViewIndicator> indicList = new ArrayList<>();
            for(String url : imagesUrls) {
                indicList.add(new SlideshowItemIndicator(url));
            }
            addGBListIndicators(indicList, isReset);
        }
    }

    private class SlideshowItemIndicator extends GBRecyclerViewIndicator<RelativeLayout, String, CommonListCellBaseUIParameters> 
    {
        public SlideshowItemIndicator(String imagesUrl) {
            super(imagesUrl);
        }

        @Override
        public RelativeLayout getViewCell(Context context, ViewGroup parent) {
            // Inflated without a parent, so the layout's root params are dropped and the recycler
            // view assigns the cell's own params.
            return (RelativeLayout) (LayoutInflater.from(context).inflate(R.layout.photo_slideshow_view, null, false));
        }

        @Override
        public void initCell(GBRecyclerViewHolder<RelativeLayout> holder, CommonListCellBaseUIParameters UIParams) {
            ViewGroup itemLayout = (ViewGroup) holder.getView().findViewById(R.id.container);

            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            // Each page's container is set to the full screen width so that one photo fills one
            // page.
            params.width = UiUtils.getScreenWidth(holder.getView().getContext());
            itemLayout.setLayoutParams(params);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<RelativeLayout> holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters UIParams, int position, int posInSection) {
            // Runs on every bind, so the image load and both listeners are set again each time a
            // page is reused.
            final TouchImageView imageview = (TouchImageView) holder.getView().findViewById(R.id.iv_photo);

            GBImageLoader loader = GBImageLoader.Companion.init();
            loader.url(getObjectData());
            loader.displayInto(imageview);
            loader.useCache();
            loader.loadImage();

            imageview.setListener(new TouchImageView.ImageTouchListener() {

                @Override
                public void setOnLongPress() {
                    GBLog.d(TAG, "onImageLongPress");
                }

                @Override
                public void setOnClick() {
                    GBLog.d(TAG, "onImageClick");
                }
            });
            // A new handler, with fresh velocity state, is created on each bind and given the
            // activity it may finish.
            imageview.setOnTouchListener(new OnTouchImplementation(mActivity, imageview));
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String parameters) {
            return new CommonListCellBaseUIParameters().generateParameters(parameters);
        }
    }

    /**
     * Vertical drag-to-dismiss for one page's image. Between a DOWN and the next UP or CANCEL it
     * moves the view by its top margin and fades it by distance. It also keeps a running mean of
     * vertical velocity, which decides what happens on release.
     */
    private class OnTouchImplementation implements OnTouchListener 
    {
        /**
         * Number of MOVE samples since the last UP or CANCEL; used as the divisor of the running
         * mean.
         */
        private int _nbMesures;
        /**
         * Running mean of Y velocity in pixels per second; its sign gives the drag's overall
         * direction.
         */
        private int _averageVelocity;
        /**
         * Current fade: 1 at rest and lower as the view moves down from the top; the release
         * animations start from this value.
         */
        private float _alpha;
        /**
         * Gap between the finger's raw Y and the top margin at DOWN, so the view keeps its offset
         * under the finger.
         */
        private int _yDelta;

        private Activity mActivity;
        /**
         * Created on the first DOWN and reused afterwards; each later DOWN clears it.
         */
        private VelocityTracker mVelocityTracker;

        public OnTouchImplementation(Activity activity, View view) {
            mActivity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Reads the velocity from earlier events, since this event is only added to the
            // tracker below.
            final boolean lookingVertically = mVelocityTracker != null && Math.abs(mVelocityTracker.getYVelocity()) > Math.abs(mVelocityTracker.getXVelocity());
            final int numProducts = mRecyclerView.getAdapter().getItemCount();
            // Multi-touch, a mostly vertical move, or a list with a single page stop the parent
            // and the pager from taking over the gesture, so pinches and vertical drags stay with
            // the image.
            if(view.getParent() != null && (event.getPointerCount() > 1 || lookingVertically || numProducts == 1)){
                view.getParent().requestDisallowInterceptTouchEvent(true);
                mRecyclerView.requestDisallowInterceptTouchEvent(true);
            }
            // Drag-to-dismiss works only in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
            {
                // It also needs the image at zoom 1, so panning a zoomed image is left to the
                // image view.
                if (view instanceof TouchImageView && ((TouchImageView)view).getCurrentZoom() == 1.0f) {
                    final int Y = (int) event.getRawY();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                            .getLayoutParams();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) 
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(event);

                            // Example: a DOWN at raw Y 800 with top margin 0 stores 800; a MOVE at
                            // raw Y 1000 then sets the margin to 200.
                            _yDelta = Y - layoutParams.topMargin;
                            _alpha = 1.0f;
                            break;
                        case MotionEvent.ACTION_UP:

                            // Snap back when the drag stays near the top and is slow or goes against its average direction
                            if (((Math.abs(mVelocityTracker.getYVelocity()
                                    / getResources().getDisplayMetrics().heightPixels) < 0.2f)
                                    || (mVelocityTracker.getYVelocity() > 0f && _averageVelocity < 0)
                                    || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0)) && (Math
                                    .abs((float) view.getTop() / mRecyclerView.getHeight()) < 0.3f)) 
                            {
                                // Example: on a 2000 px tall screen, a release at 300 px/s gives
                                // 0.15, which is under 0.2; with the view top at 500 in a 2000 px
                                // pager, 0.25 is under 0.3, so the view snaps back.
                                view.setAlpha(1f);

                                AnimationSet animatSet = new AnimationSet(false);

                                // The view returns from half the drag offset to 0 while alpha
                                // returns to 1, both over 500 ms; the new MATCH_PARENT params drop
                                // the drag margin.
                                TranslateAnimation transAnim = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, 0);
                                transAnim.setDuration(500);
                                animatSet.addAnimation(transAnim);

                                AlphaAnimation alphAnim = new AlphaAnimation(_alpha, 1.0f);
                                alphAnim.setDuration(500);
                                animatSet.addAnimation(alphAnim);

                                view.startAnimation(animatSet);

                                layoutParams = new RelativeLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT,
                                        LayoutParams.MATCH_PARENT);
                            } 
                            else if (Math.abs((float) view.getTop() / mRecyclerView.getHeight()) < 0.35f) {
                                // Reached when the release is fast and in the drag's direction, or
                                // when the view sits between 0.3 and 0.35 of the pager height: the
                                // view is flung out, then the activity closes.
                                doFling(view);
                            } 
                            else 
                            {
                                // With the view past 0.35 of the pager height, the activity closes
                                // at once using a fade-out exit.
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, R.anim.fade_out);
                            }
                            // Outside the snap-back branch this keeps the dragged margin, so the
                            // view stays where it was released while any fling runs.
                            view.setLayoutParams(layoutParams);
                            // Resetting both values makes the next gesture's mean start with no
                            // samples.
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mVelocityTracker.addMovement(event);
                            // Units of 1000 ms give velocities in pixels per second.
                            mVelocityTracker.computeCurrentVelocity(1000);
                            _nbMesures += 1;
                            // Incremental mean. Example: with 2 earlier samples averaging 100 and
                            // a new velocity of 400, the third sample gives (100 × 2 + 400) / 3 =
                            // 200, truncated to int.
                            _averageVelocity = (int) (_averageVelocity * (_nbMesures - 1) + mVelocityTracker
                                    .getYVelocity())
                                    / _nbMesures;
                            // Fade follows the view's top relative to the pager height: a top of
                            // 400 in a 2000 px pager gives alpha 0.8.
                            _alpha = 1f - Math.abs((float) view.getTop()
                                    / mRecyclerView.getHeight());
                            view.setAlpha(_alpha);
                            layoutParams.topMargin = Y - _yDelta;

                            view.setLayoutParams(layoutParams);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture snaps back the same way as a slow release and
                            // never closes the activity.
                            view.setAlpha(1f);
                            AnimationSet animatSet = new AnimationSet(false);

                            TranslateAnimation transAnim = new TranslateAnimation(
                                    0, 0, layoutParams.topMargin / 2, 0);
                            transAnim.setDuration(500);
                            animatSet.addAnimation(transAnim);
                            AlphaAnimation alphAnim = new AlphaAnimation(_alpha,
                                    1.0f);
                            alphAnim.setDuration(500);
                            animatSet.addAnimation(alphAnim);

                            view.startAnimation(animatSet);

                            layoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                            view.setLayoutParams(layoutParams);
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                    }
                }
            }
            // Every touch is consumed, whether or not the drag branch ran.
            return true;
        }


        /**
         * Animates the view off screen in the release direction while fading it to 0.4, then hides
         * the view and finishes the activity.
         */
        public void doFling(View view) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                    .getLayoutParams();
            AnimationSet animatSet = new AnimationSet(false);
            // The end offset is the sign of the Y velocity times the pager height / 2.3. Example:
            // a velocity of 1500 and a 2300 px pager end the view 1000 px down.
            TranslateAnimation transAnim = new TranslateAnimation(
                    0,
                    0,
                    layoutParams.topMargin / 2,
                    mVelocityTracker.getYVelocity()
                            / Math.abs(mVelocityTracker.getYVelocity())
                            * mRecyclerView.getHeight() / 2.3f);
            // If no MOVE sample produced a mean, the sign of the last velocity is used, or the
            // sign of the margin when that velocity is 0, giving -1, 0 or 1.
            _averageVelocity = _averageVelocity != 0 ? _averageVelocity : Math
                    .round(Math.signum(mVelocityTracker.getYVelocity() != 0 ? mVelocityTracker.getYVelocity() : layoutParams.topMargin));
            // Duration grows with the remaining distance divided by the mean speed. Example: mean
            // 500, pager 2000 and margin 200 give (1000 − 100) / 500 = 1.8, which rounds to 2, so
            // the animation lasts 20 ms.
            int nbDeMesures = Math.round((_averageVelocity
                    / Math.abs(_averageVelocity)
                    * mRecyclerView.getHeight() / 2f - layoutParams.topMargin / 2)
                    / _averageVelocity);
            // A factor of 2 makes the view leave fast and slow down toward its end offset.
            DecelerateInterpolator decInter = new DecelerateInterpolator(2.0f);
            animatSet.setInterpolator(decInter);

            transAnim.setDuration(Math.round(nbDeMesures * 10));
            animatSet.addAnimation(transAnim);
            AlphaAnimation alphAnim = new AlphaAnimation(_alpha, 0.4f);
            alphAnim.setDuration(Math.round(nbDeMesures * 10));
            animatSet.addAnimation(alphAnim);

            animatSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The view is hidden before finishing so it does not show again at its
                    // laid-out position once the animation ends.
                    view.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, R.anim.fade_out);
                }
            });
            view.startAnimation(animatSet);
        }
    }
}
