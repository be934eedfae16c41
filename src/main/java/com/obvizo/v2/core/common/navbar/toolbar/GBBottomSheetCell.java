/*
 * Builds one horizontal row of a bottom sheet from a navbar element. Every constructor inflates
 * the bottom_sheet_button layout into the row. The caller then binds it with iniUI, which sets the
 * icon, the title font and text, and a background with a pressed state, or with iniUICancelButton,
 * which fills the same layout as a cancel row. generateActionView picks the class from the
 * element: logout links get GBBottomSheetLogoutCell, profile elements get
 * GBBottomSheetProfileCell, and everything else, including a null element or type, gets this plain
 * cell.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Card representation for each element of the bottomsheet
 *
 */
public class GBBottomSheetCell extends LinearLayout
{
    /**
     * The view fields are looked up in iniUI, not in the constructors, so they stay null until
     * iniUI runs.
     */
    protected RoundedImageView mIconImageView;
    protected GBTextView mTitleTextView;
    protected GBNavbarElement mNavbarElement;

    public GBBottomSheetCell(Context context) {
        super(context);
        inflateViews();
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBBottomSheetCell(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    protected void inflateViews(){
        setOrientation(HORIZONTAL);
        // Inflates with this row as the parent, so the icon and title become children that
        // findViewById can reach later.
        inflate(getContext(), R.layout.bottom_sheet_button, this);
    }


    /**
     * The element must be non-null because its title font is read directly. It is stored before
     * setItemIcon runs because that method reads mNavbarElement.
     */
    public void iniUI(GBNavbarElement element){
        mIconImageView = findViewById(R.id.icon);
        mTitleTextView = findViewById(R.id.title);
        mNavbarElement = element;

        setItemIcon();

        mTitleTextView.setGBSettingsFont(mNavbarElement.getTitleFont());
        mTitleTextView.setText(mNavbarElement.getTitle());
        setBackground(UiUtils.createButtonBackgroundWithPressedState(element.getBackgroundColor(), false));
    }

    /**
     * The radius is reset to 0 first, so a profile cell that was rounded while logged in returns
     * to the plain shape when it falls back here.
     */
    protected void setItemIcon(){
        mIconImageView.setImageRadius(0);

        if (mNavbarElement != null) {
            if (mNavbarElement.getIcon() != null) {
                // The bitmap comes from DataManager, looked up by the icon's image URL.
                mIconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(mNavbarElement.getIcon().getImageUrl()));
            }

            // Only icons not marked as colored are tinted with the element's icon color. Colored
            // icons keep their own pixels.
            if (mNavbarElement.getIcon() != null && !mNavbarElement.getIcon().isColored())
                mIconImageView.setColorFilter(mNavbarElement.getIconColor());
        }
    }

    /**
     * Uses local lookups and never sets the fields, so mIconImageView and mNavbarElement stay
     * unset. The title text comes from Languages, not from the element.
     */
    public void iniUICancelButton(GBNavbarElement item) {
        ImageView imageView = findViewById(R.id.icon);
        GBTextView textView = findViewById(R.id.title);

        imageView.setImageDrawable(getResources().getDrawable(R.drawable.cross));

        imageView.setColorFilter(item.getIconColor());
        textView.setGBSettingsFont(item.getTitleFont());
        textView.setText(Languages.getCancel());
        this.setBackground(UiUtils.createButtonBackgroundWithPressedState(item.getBackgroundColor(), false));
    }

    public static GBBottomSheetCell generateActionView(Context context, GBNavbarElement element) {

        if (element != null && element.getType() != null) {

            switch (element.getType()) {
                case NAVBAR_ELEMENT_LINK:
                    // A link element without link navigation breaks out of the switch and gets the
                    // plain cell at the end.
                    if (element.getLinkNavigation() != null)
                        switch (element.getLinkNavigation().getType()) {
                            case GBLINK_TYPE_ACTION_LOGOUT:
                                return new GBBottomSheetLogoutCell(context);
                            default:
                                return new GBBottomSheetCell(context);
                        }
                    break;
                case NAVBAR_ELEMENT_PROFILE:
                    return new GBBottomSheetProfileCell(context);
            }
        }
        // Reached for a null element, a null type, any type not handled above, or a link without
        // navigation.
        return new GBBottomSheetCell(context);
    }
}
