/*
 * Round floating button that inflates a background view and an icon view and styles them from a
 * parameters object. initUI may assign a view id, then paints the background either with an
 * enabled gradient's oval drawable or with a plain solid oval. It also clips the background view
 * to an oval outline and sets the icon. The nested parameter class only carries values into
 * initUI.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class FloatingButtonView extends FrameLayout {

    /**
     * Plain value holder passed to initUI; its fields are public and can be changed after
     * construction.
     */
    public static class FloatingButtonUIParameters {
        public int mButtonId;
        public int mBackgroundColor;
        public int mForegroundColor;
        public Drawable mIcon;
        public GBSettingsGradient mBackgroundGradient;

        public FloatingButtonUIParameters(int buttonId, int backgroundColor, int foregroundColor, Drawable icon, GBSettingsGradient backgroundGradient) {
            mButtonId = buttonId;
            mBackgroundColor = backgroundColor;
            mForegroundColor = foregroundColor;
            mIcon = icon;
            mBackgroundGradient = backgroundGradient;
        }
    }

    private View mBackgroundLayout;
    private ImageView mIconView;

    public FloatingButtonView(Context context) {
        super(context);
        initView();
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_button_view, this, true);
        mBackgroundLayout = findViewById(R.id.layout_floating_background);
        mIconView = (ImageView) findViewById(R.id.iv_floating_icon_image);
        // Makes the whole frame clickable, so a listener set on it fires for taps anywhere on the
        // button.
        setClickable(true);
    }

    public void initUI(FloatingButtonUIParameters parameters) {
        // Zero keeps the current id; any other value replaces it.
        if (parameters.mButtonId != 0) {
            setId(parameters.mButtonId);
        }
        // A gradient is used only when it is present and enabled; otherwise mBackgroundColor fills
        // a solid oval.
        if (parameters.mBackgroundGradient != null && parameters.mBackgroundGradient.isEnabled()) {
            mBackgroundLayout.setBackground(parameters.mBackgroundGradient.generateOvalDrawable());
        } else {
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(parameters.mBackgroundColor);
            mBackgroundLayout.setBackground(oval);
        }
        // The outline is computed from the view's size each time it is queried, so the oval stays
        // correct after resizes, and clipToOutline clips the view's drawing to it.
        mBackgroundLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        mBackgroundLayout.setClipToOutline(true);
        mIconView.setImageDrawable(parameters.mIcon);
    }
}
