/*
 * Shows one message at a time in a banner whose content arrives through a LiveData registered with
 * BannerMessageManager under this view's banner id. The observer treats non-null data as a message
 * to display and null as a request to hide. Displaying picks a background and icon from the
 * message type, slides the banner in and, for a positive timeout, schedules a main-thread request
 * to the manager to hide this id. Top padding follows an optional navbar and is recomputed
 * whenever the navbar's displayed-state LiveData changes. The hosting Context is cast to
 * LifecycleOwner for every observer, so it must be one.
 */
package com.obvizo.v2.core.common.banner_message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager.BannerMessageData;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the message currently shown so a repeat of the same message is not restyled or
     * re-animated. It is null after hideView.
     */
    private BannerMessageData mDisplayedBannerMessage;
    /**
     * Kept weakly; refreshMargins does nothing once the navbar is gone.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    private LiveData<Boolean> mIsNavbarDisplayedLiveData;

    private MutableLiveData<BannerMessageData> mBannerLiveData;
    private String mBannerId = "";
    /**
     * Bound to the main looper so the auto-hide runnable touches views on the UI thread.
     */
    private Handler mHandler;

    private final UIParams uiParams = new UIParams();
    public class UIParams {
        public int errorBgColor = Color.parseColor("#D80101");
        public int warningBgColor = Color.parseColor("#F6C244");
        public int successBgColor = Color.parseColor("#53A351");
        public int textColor = Color.WHITE;
    }

    public BannerMessageView(Context context) {
        super(context);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
        setOnClickListener(this);

        mHandler = new Handler(Looper.getMainLooper());
        mBannerId = "";
        mBannerLiveData = new MutableLiveData<>();
    }

    private void refreshMargins() {
        if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            CommonNavbar navbar = mNavbarAttachment.get();
            // Top padding is the navbar's top margin plus its height. For example, a margin of 24
            // px and a height of 56 px give 80 px. The cast requires the navbar's layout params to
            // be MarginLayoutParams.
            int paddingTop = ((ViewGroup.MarginLayoutParams) navbar.getLayoutParams()).topMargin;
            paddingTop += navbar.getNavBarHeight();

            setPadding(0, paddingTop, 0, 0);
        }
    }

    private void displayMessage(final BannerMessageData data) {

        // A message that isDifferentMessage reports as equal only makes the view visible again.
        // Its styling, animation and auto-hide timer are left untouched, though it is still
        // announced below.
        if (mDisplayedBannerMessage != null && !mDisplayedBannerMessage.isDifferentMessage(data)) {
            setVisibility(VISIBLE);
        } else {
            mDisplayedBannerMessage = data;
            refreshMargins();

            // Only these three types change the background and icon. Any other type keeps whatever
            // the previous message set.
            switch (data.getType()) {
                case ERROR: {
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(
                            DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
                    break;
                }
                case WARNING: {
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(
                            DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                }
                case SUCCESS: {
                    findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
                    ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(
                            DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
                    break;
                }
            }
            ((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            ((GBTextView) findViewById(R.id.view_tv_title)).setText(data.getMessage());
            ((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);

            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
            // Cancels any running slide animation, such as a slide-out, before the slide-in
            // starts.
            clearAnimation();

            setVisibility(View.VISIBLE);
            startAnimation(animation);

            // Drops the previous message's pending auto-hide so it cannot hide this one early. A
            // timeout of zero or less leaves the banner up until it is hidden some other way.
            mHandler.removeCallbacksAndMessages(null);
            if (data.getTimeout() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the id when the timer fires, so a setBannerId call in between
                        // changes which banner is hidden.
                        BannerMessageManager.getInstance().hideMessage(getBannerId());
                    }
                }, data.getTimeout());
            }
        }

        // Runs for both new and repeated messages, so each delivery is spoken again.
        if (data.getMessage() != null)
            announceForAccessibility(data.getMessage());
    }

    private void hideView() {

        // Cleared first, so the next message is treated as new even if it equals the last one.
        mDisplayedBannerMessage = null;

        // Only animates when the view is visible. Visibility is set to GONE before the slide-out
        // starts.
        if (getVisibility() == View.VISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
            clearAnimation();

            setVisibility(View.GONE);
            startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registers under the current id, which is "" until setBannerId is called. setBannerId
        // registers again with the new id.
        BannerMessageManager.getInstance().attachBannerView(getBannerId(), mBannerLiveData);

        mBannerLiveData.observe((LifecycleOwner) getContext(), new Observer<BannerMessageData>() {
            @Override
            public void onChanged(BannerMessageData data) {
                if (data != null)
                    displayMessage(data);
                else
                    hideView();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters only when Utils.isStringValid accepts the id.
        if (Utils.isStringValid(mBannerId))
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
    }

    /**
     * Calling this method will attach the navbar to the message center and allow
     * this BannerMessageView to update its position accordingly to the navbar requests - appears or disappears.
     * @param navbar
     */
    public void attachNavbar(CommonNavbar navbar) {

        // Observe the navbar to adjust the position in some specific menu cases
        if (navbar != null) {
            mNavbarAttachment = new WeakReference<>(navbar);
            // The navbar's displayed-state LiveData drives refreshMargins, so the banner's padding
            // moves with the navbar when it appears or disappears.
            mIsNavbarDisplayedLiveData = mNavbarAttachment.get().getIsNavbarDisplayedLiveData();
            mIsNavbarDisplayedLiveData.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean visible) {
                    refreshMargins();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Hide the banner as soon as it's clicked
        BannerMessageManager.getInstance().hideBanner();
    }

    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String id) {
        // Registers the same LiveData under the new id so the manager can reach this view through
        // it.
        mBannerId = id;
        BannerMessageManager.getInstance().attachBannerView(getBannerId(), mBannerLiveData);
    }

    public MutableLiveData<BannerMessageData> getBannerLiveData() {
        return mBannerLiveData;
    }
}
