/*
 * Shows a list of caller-supplied views as a bottom sheet in a full-screen dialog with a dimmed
 * backdrop. The caller builds the content with initUI before calling show, and show then slides
 * the button container up from the bottom. Tapping outside the sheet cancels the dialog only while
 * both locally tracked flags allow it, and the optional cancel view dismisses it.
 */
package com.obvizo.v2.core.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

import java.util.List;

public class GBBottomSheetDialog extends Dialog {


    /**
     * Read by the outside-touch listener; both flags start true, matching a default Dialog.
     */
    private boolean mCanceledOnTouchOutside = true;
    boolean mCancelable = true;

    public GBBottomSheetDialog(Context context) {
        super(context);

        // Must run before any content is set, because requesting a window feature after that
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen window with a translucent black background acts as the dimmed backdrop
        // behind the sheet.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(UiUtils.addOpacity(Color.BLACK, 0.4f)));
        // Window animations are turned off, so the slide-in started in show is the only entry
        // animation.
        getWindow().setWindowAnimations(0);
    }

    public void setCancelable(boolean flag) {
        super.setCancelable( flag );
        if (mCancelable != flag) {
            mCancelable = flag;
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside( cancel );

        // Enabling cancel-on-touch-outside also makes the dialog cancelable, because the
        // outside-touch listener checks both flags.
        if (cancel && !mCancelable) {
            mCancelable = true;
        }

        mCanceledOnTouchOutside = cancel;
    }

    public void initUI(List<View> listViews, View cancelView) {

        // Inflated without a parent; setContentView at the end of this method attaches it.
        FrameLayout main_view = (FrameLayout) View.inflate(getContext(), R.layout.bottom_sheet_layout, null);

        LinearLayout contentContainer = (LinearLayout) main_view.findViewById(R.id.bottom_sheet_buttons_container);
        for (View child : listViews) {
            // Each view spans the full width, keeps its own height and is stacked in list order.
            contentContainer.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }



        View titouchOutsideView = main_view.findViewById(R.id.touch_outside_view);
        titouchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelable && isShowing() && mCanceledOnTouchOutside) {
                    // cancel, unlike dismiss, also notifies any OnCancelListener.
                    cancel();
                }
            }
        });

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss rather than cancel, so an OnCancelListener is not notified when
                    // the cancel view is tapped.
                    dismiss();
                }
            });
            // Added after the list views, so it sits last in the container.
            contentContainer.addView(cancelView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        setContentView(main_view);

    }

    @Override
    public void show() {
        super.show();
        Animation bottom_top_in_Animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);
        bottom_top_in_Animation.setInterpolator(new DecelerateInterpolator());
        // Looks the container up in the content that initUI set, so initUI must run first.
        findViewById(R.id.bottom_sheet_buttons_container).startAnimation(bottom_top_in_Animation);
    }

}
