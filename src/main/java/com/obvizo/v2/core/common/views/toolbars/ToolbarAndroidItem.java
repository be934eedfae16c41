/*
 * Builds one fixed-size toolbar icon button with a simple badge colored per section. The
 * constructors inflate the item layout into this view, so initUI can only run after construction.
 * initUI finds the button and badge, builds a state-based icon from one bitmap, and gives the
 * button a square size centered horizontally. It then reports taps to the toolbar listener,
 * passing this item so the listener can use the type set here.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class ToolbarAndroidItem extends CommonToolbarItem {

    public ToolbarAndroidItem(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching with true places the layout's children under this view, which is where initUI
        // later finds them.
        LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
    }

    public ToolbarAndroidItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
    }

    public ToolbarAndroidItem(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.toolbar_android_item, this, true);
    }

    public void initUI(String sectionId, Context context, Bitmap iconToSet, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {
        mImageButton = (ImageButton) this.findViewById(R.id.toolbar_item);
        mNumBadge = (NumericBadge) this.findViewById(R.id.badge);
        // The badge color is looked up from the section's selected-icon color setting, keyed by
        // sectionId.
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));

        int pad = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_icon_padding);

        // Equal padding on all four sides shrinks the area into which FIT_CENTER scales the icon.
        mImageButton.setPadding(pad, pad, pad, pad);
        mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageButton.setBackgroundResource(0);

        BitmapDrawable d_on = createToolbarIconOn(iconToSet, sectionId);
        BitmapDrawable d_off = createToolbarIconOff(iconToSet, sectionId);

        //DRAWABLE
        StateListDrawable states = new StateListDrawable();
        // Entries are matched in the order they were added. Selected shows d_on even when
        // disabled. Disabled and unselected shows an opacity-adjusted copy of d_off. The empty set
        // added last matches everything else.
        states.addState(new int[] { android.R.attr.state_selected }, d_on);
        states.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(d_off.getBitmap(), 125)));

        setType(type);
        switch (type) {
            case FAVORITE:
                // Only FAVORITE uses the off bitmap as its default, so only a FAVORITE item looks
                // different when selected. All other types show d_on in both cases.
                states.addState(new int[] { }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(d_off.getBitmap(), 125)));
                break;
            default:
                states.addState(new int[] { }, d_on);
                break;
        }
        mImageButton.setImageDrawable(states);
        // The button gets square params of this pixel size, centered horizontally, instead of
        // filling the item.
        int size = getResources().getDimensionPixelSize(R.dimen.article_detail_toolbar_android_icon_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                size,size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // FONT_MINUS and FONT_PLUS get no top margin, so they sit higher than the other icons.
        if (type != ItemType.FONT_MINUS && type != ItemType.FONT_PLUS) {
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
        }
        mImageButton.setLayoutParams(params);

        // When the listener is null no click handler is set and taps are not reported.
        if (null != listener)
            mImageButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.notifyToolbarButtonClicked(ToolbarAndroidItem.this);
                }
            });
    }
}
