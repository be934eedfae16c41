/*
 * Shows one icon button in the navigation toolbar. Every constructor runs inflateUI, which adds
 * toolbar_action_view and finds the icon. initElementView then stores the hosting section and the
 * element, draws the icon, and decides whether the button is active. A click opens the element's
 * link through GBLinkNavigationController, unless the link targets the section the toolbar is
 * already in. In that case the button is drawn at half opacity and gets no listener.
 * generateActionView picks the bag, logout, profile or plain class from the element type.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.core.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;

public class GBToolbarActionView extends FrameLayout implements View.OnClickListener {
    protected RoundedImageView mImageView;
    protected GBNavbarElement mElement;
    /**
     * Id of the section that hosts this toolbar. It is compared with the link's target section to
     * disable self-links.
     */
    protected String mParentSectionId;

    public GBToolbarActionView(Context context) {
        super(context);

        inflateUI();
    }

    public GBToolbarActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateUI();
    }

    public GBToolbarActionView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateUI();
    }

    public void initElementView(String sectionId, GBNavbarElement element) {
        mParentSectionId = sectionId;
        mElement = element;
        // The radius is reset before the icon is drawn. The profile subclass raises it to 1.0f
        // afterwards when a user is logged in.
        mImageView.setImageRadius(0);
        setElementIcon();

        // A disabled button is dimmed to 0.5 alpha and gets no listener from here.
        if (isClickable(element)) {
            this.setAlpha(1f);
            setOnClickListener(this);
        } else
            this.setAlpha(0.5f);

    }

    /**
     * The button is clickable when either id is missing or the ids differ, ignoring case. Example:
     * host "news" and link target "NEWS" are equal, so it returns false.
     */
    private boolean isClickable(GBNavbarElement element) {
        return (mParentSectionId == null ||
                element.getLinkNavigation() == null ||
                !mParentSectionId.equalsIgnoreCase(element.getLinkNavigation().getSectionid()));
    }

    protected void inflateUI() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // Attached to this frame (third argument true), so the returned view is this frame and the
        // icon lookup searches its children.
        View view = mInflater.inflate(com.obvizo.migrantes.R.layout.toolbar_action_view, this, true);

        mImageView = view.findViewById(R.id.icon);

        setFocusable(true);

    }

    /**
     * Non-colored icons are wrapped in a drawable tinted with the icon color for its pressed
     * state. Without an icon, only a color filter is set on whatever image is already shown.
     */
    protected void setElementIcon() {
        if (mElement.getIcon() != null) {
            Drawable iconDrawable = DataManager.instance().getSettingsDrawable(mElement.getIcon().getImageUrl());
            if (!mElement.getIcon().isColored())
                iconDrawable = UiUtils.createIconDrawableColorWithPressedState(iconDrawable, mElement.getIconColor());
            setIconDrawable(iconDrawable);
        } else
            mImageView.setColorFilter(mElement.getIconColor());
    }

    @Override
    public void onClick(View v) {
        // Checked again at click time against the current element and its link.
        if (isClickable(mElement)) {
            GBLinkNavigationController.openLinkNavigation(v.getContext(), mElement.getLinkNavigation(), false);
        }
    }

    public void setIconDrawable(Drawable iconDrawable) {
        mImageView.setImageDrawable(iconDrawable);
    }

    public static GBToolbarActionView generateActionView(Context context, GBNavbarElement element) {

        if (element != null && element.getType() != null) {
            switch (element.getType()) {
                case NAVBAR_ELEMENT_BAG:
                    return new GBToolbarBagActionView(context);
                case NAVBAR_ELEMENT_LINK:
                    if (element.getLinkNavigation() != null)
                        switch (element.getLinkNavigation().getType()) {
                            case GBLINK_TYPE_ACTION_LOGOUT:
                                return new GBToolbarLogoutView(context);
                            default:
                                return new GBToolbarActionView(context);
                        }
                    // Reached only when a link element has no link navigation, so it falls through
                    // to the plain view.
                    break;
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBToolbarProfileActionView(context);
                default:
                    break;
            }
        }
        return new GBToolbarActionView(context);
    }
}
