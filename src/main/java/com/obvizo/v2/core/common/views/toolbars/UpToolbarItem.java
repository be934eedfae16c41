/*
 * Builds one fixed-size navigation bar button with a numeric badge. Constructors inflate the
 * badged button layout into this view. initUI then finds the button and badge, builds a
 * state-based icon from one bitmap, and reports taps to the toolbar listener with this item as the
 * argument. It finishes by setting this view's own width and height. The item takes no layout
 * weight, so its width comes from a dimension resource rather than being shared with its siblings.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

public class UpToolbarItem extends CommonToolbarItem {

    public UpToolbarItem(Context context) {
        super(context);
        // Attaching with true puts the layout's children under this view, where initUI looks them
        // up.
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public void initUI(String sectionId, Bitmap iconToSet, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {

        mImageButton = (ImageButton) this.findViewById(R.id.toolbar_item);
        mNumBadge = (NumericBadge) this.findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

        // Width and height come from application-wide resources, while the drawables below use
        // this view's own resources.
        Resources res = GBApplication.getAppResources();

        mImageButton.setPadding(0, 0, 0, 0);
        // With zero padding and CENTER_INSIDE, the icon is centered and only scaled down when it
        // is larger than the button, never enlarged.
        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        int width = res.getDimensionPixelOffset(R.dimen.navbar_button_toolbar_width);
        int height = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        setType(type);

        BitmapDrawable d_on = createToolbarIconOn(iconToSet, sectionId);
        BitmapDrawable d_off = createToolbarIconOff(iconToSet, sectionId);

        //DRAWABLE
        StateListDrawable states = new StateListDrawable();
        // Entries are checked in insertion order. Selected shows d_on even when disabled. The
        // disabled, unselected state uses UiUtils.createDisabledBitmap on the off bitmap rather
        // than an opacity change. The empty set last covers every other state.
        states.addState(new int[] { android.R.attr.state_selected }, d_on);
        states.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(d_off.getBitmap())));

        switch (type) {
            case FAVORITE:
                // FAVORITE defaults to the opacity-adjusted off bitmap, so its look changes on
                // selection. Other types show d_on whether or not they are selected.
                states.addState(new int[] { }, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(d_off.getBitmap(), 125)));
                break;
            default:
                states.addState(new int[] { }, d_on);
                break;
        }

        mImageButton.setImageDrawable(states);

        // Without a listener no click handler is set, so taps reach nothing.
        if (null != listener)
            mImageButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    listener.notifyToolbarButtonClicked(UpToolbarItem.this);
                }
            });

        // Fixed pixel width and height with no weight keep this item from stretching with its
        // siblings. Margins are explicitly zero.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(layoutParams);
    }
}
