/*
 * Button made of an icon image and a GBTextView, inflated into a horizontal LinearLayout that is
 * centered by default. styleButtonWithIconSVG sets a pressed/normal background, loads and tints
 * the icon, and colors the text; GBButtonGlobalStyleHelper also reaches setIcon and getTextView.
 * In icon-left mode the text fills the remaining width, and onMeasure pads its right side by the
 * icon's width so the text is centered across the whole button.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

public class GBButtonIcon extends LinearLayout {

    private ImageView mIconView;
    private GBTextView mTextView;
    /**
     * Set by setIconOnLeftWithTextCentered and read in onMeasure; nothing here sets it back to
     * false.
     */
    private boolean mIconOnLeftWithTextCentered;

    public GBButtonIcon(Context context) {
        super(context);
        initView();
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.gb_button_icon, this, true);
        // The inflated layout must contain these ids with these view types, or the casts fail.
        mIconView = (ImageView) findViewById(R.id.button_icon);
        mTextView = (GBTextView) findViewById(R.id.button_text);
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public GBTextView getTextView() {
        return mTextView;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setAllCaps(boolean allCaps) {
        mTextView.setAllCaps(allCaps);
    }

    /**
     * Width 0 with weight 1 makes the text take all the width left after the icon; its own CENTER
     * gravity then centers the text within that area.
     */
    public void setIconOnLeftWithTextCentered() {
        mIconOnLeftWithTextCentered = true;
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
        params.width = 0;
        params.weight = 1;
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER);
        requestLayout();
    }

    /**
     * Package-private so the style helper in this package can set the icon. A null icon hides the
     * image view (GONE), which also turns off the padding step in onMeasure. The height is fixed
     * to iconHeight and the width wraps the content.
     */
    void setIcon(Drawable icon, int iconHeight) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon != null ? VISIBLE : GONE);
        LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
        params.height = iconHeight;
        params.width = LayoutParams.WRAP_CONTENT;
        mIconView.setLayoutParams(params);
        mIconView.setMaxHeight(iconHeight);
    }

    public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient backgroundGradient, int iconResId, int iconTextColor,
                                       GBButton.IconDim iconDim, SettingsConstants.ButtonStyle buttonStyle) {
        Drawable normal;
        if (backgroundGradient != null && backgroundGradient.isEnabled()) {
            normal = backgroundGradient.generateDrawable();
        } else {
            GradientDrawable shape = UiUtils.generateShape(getContext(), buttonStyle);
            shape.setColor(backgroundColor);
            normal = shape;
        }
        // The pressed shape is solid and darkened from backgroundColor, even when the normal state
        // uses a gradient.
        GradientDrawable pressed = UiUtils.generateShape(getContext(), buttonStyle);
        pressed.setColor(UiUtils.getDarkenColor(backgroundColor));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        setBackground(states);

        // -1 means no icon, which hides the image view.
        Drawable icon = iconResId != -1 ? DataManager.getVectorDrawableFromResource(iconResId) : null;
        setIcon(icon, getResources().getDimensionPixelSize(iconDim.getDimenRes()));
        // The tint is set on the ImageView, so it also applies to icons set later; the text gets
        // the same color.
        mIconView.setColorFilter(iconTextColor, PorterDuff.Mode.SRC_IN);
        mTextView.setTextColor(iconTextColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once, then, in icon-left mode, sets the text's right padding to the icon's
        // width plus its margins and measures again. Example: a 40 px icon with 8 px margins on
        // both sides gives 56 px, mirroring the space the icon takes on the left. The second pass
        // runs only when the padding changed, so steady layouts measure once.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIconOnLeftWithTextCentered && mIconView.getVisibility() != GONE) {
            LayoutParams iconParams = (LayoutParams) mIconView.getLayoutParams();
            int iconSpace = mIconView.getMeasuredWidth() + iconParams.leftMargin + iconParams.rightMargin;
            if (mTextView.getPaddingRight() != iconSpace) {
                mTextView.setPadding(mTextView.getPaddingLeft(), mTextView.getPaddingTop(), iconSpace, mTextView.getPaddingBottom());
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
