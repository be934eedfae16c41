/*
 * Shows one photo in a zoomable TouchImageView, with an optional title/description panel whose
 * text, font, direction and background come from the section's settings. newInstance packs the
 * section id and photo into the arguments, and onCreate unpacks them before onCreateView loads the
 * image and builds the panel, its animations and its touch listeners. A tap on the image toggles
 * the host activity's navbar and the panel, then asks the host to refresh, and the host's navbar
 * visibility is what refreshUI later syncs the panel against. A tap on the panel expands or
 * collapses it, and a long press offers to save the image to the gallery, requesting storage
 * permission first if needed and retrying once it is granted.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.data.Settings;

public class PhotoDetailFragment extends Fragment {

    static final String TAG = PhotoDetailFragment.class.getSimpleName();
    private TouchImageView mImage;
    private GBTextView mDescriptionTextView;
    private ScrollView mDescriptionScrollView;
    private GBPhoto mPhoto;
    /**
     * Collapsed height of the description panel, read from the photo_content_height dimension; it
     * is also the distance the panel slides when hidden or shown.
     */
    private int heightDesc;
    private TranslateAnimation mAnimDescIn;
    private TranslateAnimation mAnimDescOut;
    /**
     * Whether the description panel is currently shown; removeDetail and addDetail act only when
     * this differs from the state they are switching to.
     */
    private boolean mDetailIsVisible = true;

    private TranslateAnimation mAnimNavBarOut;
    private TranslateAnimation mAnimNavBarIn;

    /**
     * The description view's own layout params, shared by the slide-in listener, removeDetail and
     * addDetail so their bottomMargin changes reach the same object.
     */
    private FrameLayout.LayoutParams params;
    private String mSectionId;
    /**
     * Upper limit for the expanded panel height, e.g. a 1920 px screen with a 60 px status bar and
     * a 150 px navbar gives 1710.
     */
    private int mMaxExpandHeight;
    /**
     * True while the panel is expanded; flipped on every tap on the description.
     */
    private boolean expand = false;

    /**
     * When built through newInstance, the arguments are attached only after this constructor
     * returns, so the values used later come from the call in onCreate.
     */
    public PhotoDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * A null bundle leaves mSectionId and mPhoto untouched.
     */
    private void recoverBundle(Bundle args) {
        if (args == null) {
            return;
        }

        mSectionId = args.getString("section_id");
        mPhoto = args.getParcelable("photo");
    }

    /**
     * The keys written here must match the ones read in recoverBundle.
     */
    public static PhotoDetailFragment newInstance(String sectionId, GBPhoto gbPhoto) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("photo", gbPhoto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // mPhoto is dereferenced from here on, so the fragment relies on a photo having been
        // passed in its arguments.
        GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());

        View rootView = (View) inflater.inflate(R.layout.photo_detail_fragment,
                container, false);

        mImage = (TouchImageView) rootView.findViewById(R.id.photo_image);

        // Separate load for zoomable image
        if(Settings.getGbsettingsuseOriginalImageIfPossible() &&
                mPhoto.getOriginalImage() != null) {

            // The original image is used only when the setting allows it and the photo has one;
            // otherwise the very large rendition is loaded.
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(),
                    mImage, null);
        }else{
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(),
                    mImage, null);
        }

        // Check if there is text to show
        boolean showTitle = Settings.getGbsettingsSectionDetailShowtitle(mSectionId);
        boolean showDescription = Settings.getGbsettingsSectionDetailShowdescription(mSectionId);
        String tags;

        // The placeholder string depends on which parts the section shows, e.g. title only gives
        // "[TITLE]", and neither gives an empty string.
        if (showTitle && showDescription) {
            tags = "[TITLE]\n[CONTENT]";
        } else if (showTitle) {
            tags = "[TITLE]";
        } else if (showDescription) {
            tags = "[CONTENT]";
        } else {
            tags = "";
        }

        // The photo's replaceTagsInString turns the placeholders into its actual title and
        // content.
        String substitutedText = mPhoto.replaceTagsInString(tags);

        // If both title and content substitute to empty, "[TITLE]\n[CONTENT]" becomes just "\n",
        // which is treated as no text, so the panel stays unset and mDescriptionTextView stays
        // null.
        if (Utils.isStringValid(substitutedText) && !substitutedText.contentEquals("\n")) {

            mDescriptionScrollView = (ScrollView) rootView.findViewById(R.id.desc_scroll);

            mDescriptionTextView = (GBTextView) rootView.findViewById(R.id.desc_text);
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(substitutedText);

            String mDescFont = Settings.getGbsettingsSectionDetailDescfont(mSectionId);
            mDescriptionTextView.setGBSettingsFont(mDescFont);

            mMaxExpandHeight = UiUtils.getScreenHeight(getContext()) -
                    UiUtils.getStatusBarHeight(getContext()) -
                    NavbarUtils.getNavbarHeight(mSectionId);

            // Right-to-left sections align the text to the right.
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                mDescriptionTextView.setGravity(Gravity.RIGHT);
            }

            // Add opacity of mDescriptionTextView
            String descriptionbg = Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId);
            int textbackgroundopacity = Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId);
            // The configured background color string and the opacity setting are combined into one
            // color int for the panel.
            int color = UiUtils.addOpacity(descriptionbg, textbackgroundopacity);
            mDescriptionTextView.setBackgroundColor(color);
        }

        // Long press opens the save dialog only when the section enables image saving; a single
        // tap toggles the navbar and panel.
        TouchImageView.ImageTouchListener imageTouchListener = new TouchImageView.ImageTouchListener() {

            @Override
            public void setOnLongPress() {
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    GBLog.i(TAG, "PhotoDetailFragment onLongPress");
                    showAlertDialog(getActivity());
                }
            }

            @Override
            public void setOnClick() {
                onClickImage();
            }
        };
        mImage.setListener(imageTouchListener);

        heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);
        if (mDescriptionTextView != null) {
            // Slides the panel down by heightDesc with no fill, so the view snaps back once the
            // animation ends but has been set invisible by then.
            mAnimDescOut = new TranslateAnimation(0, 0, 0, heightDesc);
            mAnimDescOut.setDuration(durationAnimation);

            mAnimDescIn = new TranslateAnimation(0, 0, heightDesc, 0);
            mAnimDescIn.setDuration(durationAnimation);

            mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets any negative margin left by removeDetail so the panel lands in its
                    // normal place after sliding in.
                    params.bottomMargin = 0;
                    mDescriptionTextView.setLayoutParams(params);
                }
            });

            mDescriptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDetail();
                }
            });
        }

        // Navbar
        int statusBarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // fillAfter keeps the navbar shifted up by the collapsed navbar height once the
        // out-animation ends, and the in-animation starts from that shifted position.
        mAnimNavBarOut = new TranslateAnimation(0, 0, 0, -statusBarHeight);
        mAnimNavBarOut.setDuration(durationAnimation);
        mAnimNavBarOut.setFillAfter(true);

        mAnimNavBarIn = new TranslateAnimation(0, 0, -statusBarHeight, 0);
        mAnimNavBarIn.setDuration(durationAnimation);
        mAnimNavBarIn.setFillAfter(true);

        if (mDescriptionTextView != null) {
            params = new FrameLayout.LayoutParams(
                    mDescriptionTextView.getWidth(),
                    mDescriptionTextView.getHeight());

            // Replaces the params built just above with the view's existing ones, which keeps
            // later margin edits on the object the view really uses.
            params = (FrameLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
        }

        // Marking the panel visible first lets refreshUI hide it when the host's navbar is already
        // hidden.
        mDetailIsVisible = true;
        refreshUI();

        return rootView;
    }

    public void onClickImage() {

        if (getActivity() == null)
            return;

        CommonNavbar CommonNavbar;

        if(getActivity() instanceof PhotoDetailActivity) {
            CommonNavbar = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar();
        }else{
            CommonNavbar = ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar();
        }

        // The animation is started before the views are hidden; a parent still draws a child that
        // has an animation attached, so the slide-out remains visible until it ends.
        if (CommonNavbar.getIsVisible()) {
            CommonNavbar.setIsVisible(false);
            CommonNavbar.startAnimation(mAnimNavBarOut);
            CommonNavbar.setVisibility(View.INVISIBLE);
            if (mDescriptionTextView != null) {
                mDescriptionTextView.startAnimation(mAnimDescOut);
                mDescriptionTextView.setVisibility(View.INVISIBLE);
            }

            // Only PhotoDetailActivity has an ad banner to move along with the navbar.
            if(getActivity() instanceof PhotoDetailActivity) {
                ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarOut);
            }

            // Because the flag already matches the new state, a following removeDetail or
            // addDetail from refreshUI does nothing further.
            mDetailIsVisible = false;
        } else {
            CommonNavbar.setIsVisible(true);
            CommonNavbar.setVisibility(View.VISIBLE);
            CommonNavbar.startAnimation(mAnimNavBarIn);
            if (mDescriptionTextView != null) {
                mDescriptionTextView.setVisibility(View.VISIBLE);
                mDescriptionTextView.startAnimation(mAnimDescIn);
            }

            if(getActivity() instanceof PhotoDetailActivity) {
                ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarIn);
            }

            mDetailIsVisible = true;
        }

        // The host re-syncs its own UI after the navbar state has changed.
        if(getActivity() instanceof  PhotoDetailActivity){
            ((PhotoDetailActivity) getActivity()).refreshUI();
        }else{
            ((BookmarkDetailActivity) getActivity()).refreshUI();
        }
    }

    public void onClickDetail() {

        if (getActivity() == null)
            return;

        // Expanding grows the panel to the text's full height, capped at mMaxExpandHeight, e.g.
        // 2400 becomes 1710; collapsing returns it to heightDesc.
        expand = !expand;

        if (expand) {
            int newHeight = mDescriptionTextView.getHeight();
            if (newHeight > mMaxExpandHeight) {
                newHeight = mMaxExpandHeight;
            }
            slideDescription(newHeight);
        } else {
            slideDescription(heightDesc);
        }
    }

    /**
     * Animates the scroll view's layout height from its current measured height to newHeight,
     * writing each intermediate value into its layout params.
     */
    private void slideDescription(int newHeight) {
        ValueAnimator slideAnimator = ValueAnimator.ofInt(
                mDescriptionScrollView.getMeasuredHeight(), newHeight);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mDescriptionScrollView.getLayoutParams();
                layoutParams.height = value;

                mDescriptionScrollView.setLayoutParams(layoutParams);
                // Requesting layout on every frame makes the new height take effect while the
                // animation is running.
                mDescriptionScrollView.requestLayout();
            }
        });

        slideAnimator.setDuration(durationAnimation);

        // A factor below 1 gives a milder deceleration than the default curve.
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.85f);
        slideAnimator.setInterpolator(interpolator);

        slideAnimator.start();
    }

    /**
     * Duration in milliseconds shared by all animations in this fragment.
     */
    int durationAnimation = 200;

    /**
     * Syncs the panel with whichever host navbar is present, hiding the panel when the navbar is
     * hidden, then reloads the image with the same original-or-very-large choice as onCreateView.
     */
    public void refreshUI() {

        if (getActivity() == null) {
            return;
        }

        if ((getActivity() instanceof PhotoDetailActivity) &&
                (((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar() != null)) {

            // Only one of the two instanceof checks can match, so the panel is synced once per
            // call.
            if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                removeDetail();
            } else {
                addDetail();
            }
        }

        if ((getActivity() instanceof BookmarkDetailActivity) &&
                (((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar() != null)) {

            if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                removeDetail();
            } else {
                addDetail();
            }
        }

        if(Settings.getGbsettingsuseOriginalImageIfPossible() &&
                mPhoto.getOriginalImage() != null) {

            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(),
                    mImage, null);
        }else{
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(),
                    mImage, null);
        }

        mImage.refresh();
    }

    /**
     * Hides the panel by pushing it below the bottom edge, e.g. heightDesc 120 gives bottomMargin
     * -120, then lets the host update its background; repeated calls do nothing while it is
     * already hidden.
     */
    private void removeDetail() {

        if (mDescriptionTextView != null
                && mDetailIsVisible) {

            params.bottomMargin = -heightDesc;
            mDescriptionTextView.setLayoutParams(params);
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            mDetailIsVisible = false;
            checkBackground();
        }
    }

    /**
     * The host switches to its configured background color while its navbar is hidden and restores
     * the usual background once it shows again.
     */
    public void checkBackground() {
        if (getActivity() == null)
            return;

        if(getActivity() instanceof  PhotoDetailActivity) {
            if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                ((PhotoDetailActivity) getActivity()).setBackgroundColor();
            } else {
                ((PhotoDetailActivity) getActivity()).restoreBackground();
            }
        }

        if(getActivity() instanceof  BookmarkDetailActivity) {
            if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                ((BookmarkDetailActivity) getActivity()).setBackgroundColor();
            } else {
                ((BookmarkDetailActivity) getActivity()).restoreBackground();
            }
        }
    }

    /**
     * Reverse of removeDetail: resets the margin, shows the panel and updates the host background,
     * but only when the panel is currently hidden.
     */
    private void addDetail() {
        if (mDescriptionTextView != null
                && !mDetailIsVisible) {

            mDescriptionTextView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
            mDescriptionTextView.setLayoutParams(params);
            mDetailIsVisible = true;

            checkBackground();

        }
    }

    /**
     * The dialog can be cancelled by touching outside it; OK dismisses it and then saves the
     * image, while Cancel only dismisses it.
     */
    private void showAlertDialog(Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(Languages.getSavePictureInGallery());
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_string),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        saveImageToGallery();
                    }
                });

        alertDialogBuilder.setNegativeButton(Languages.getCancel(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * The bitmap is taken straight from a BitmapDrawable; any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size, and no drawable means nothing is saved.
     */
    private void saveImageToGallery() {
        if (PermissionsUtils.isStoragePermissionGranted()) {
            Bitmap bitmap;
            if (mImage.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            } else {
                Drawable drawable = mImage.getDrawable();
                if (drawable == null) {
                    return;
                }
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }
            // The photo title is used as both the title and the description of the saved image.
            ImageUtils.insertImage(getActivity().getContentResolver(),
                    bitmap,
                    mPhoto.getTitle(),
                    mPhoto.getTitle());
        } else {
            // Requesting from the fragment sends the user's answer to onRequestPermissionsResult
            // below.
            PermissionsUtils.requestStoragePermissionFromFragment(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Storage permission request
            case 2:
                // Only a single granted result retries the save; an empty results array, which
                // Android returns when the request is interrupted, shows the toast instead.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    saveImageToGallery();
                } else {
                    PermissionsUtils.showToastForStoragePermission();
                }
                break;
            default:
                // Other request codes are left to the base Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
