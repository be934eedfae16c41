/*
 * Frame that inflates a layout holding one main floating button and forwards styling and click
 * handling to it. initUI passes the parameters straight to the button, and
 * setOnMainFloatingButtonListener attaches the listener to that button rather than to this
 * container.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;

public class FloatingButtonContainerView extends FrameLayout {

    private FloatingButtonView mMainFloatingButton;

    public FloatingButtonContainerView(Context context) {
        super(context);
        initView();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_button_container_view, this, true);
        // Both public methods act on this reference, so the inflated layout must contain
        // btn_main_floating_button as a FloatingButtonView.
        mMainFloatingButton = (FloatingButtonView) findViewById(R.id.btn_main_floating_button);
    }

    public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters mainButtonParameters) {
        mMainFloatingButton.initUI(mainButtonParameters);
    }

    public void setOnMainFloatingButtonListener(OnClickListener listener) {
        mMainFloatingButton.setOnClickListener(listener);
    }
}
