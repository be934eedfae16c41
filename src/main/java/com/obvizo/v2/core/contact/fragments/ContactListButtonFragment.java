/*
 * Builds a contact screen for one configured section, with one styled icon button per configured
 * link. onCreateView inflates the shared contact layout into the navbar fragment's content view
 * and applies margins, background, borders, logo, title and subtitle, all read from Settings keyed
 * by the inherited mSectionId. It then asks createButton for each link in order. createButton
 * styles each button from the GBSettingsButton that createSettingsButton assembles: a base style,
 * overlaid with that link's "typebutton" template token values. Clicking a button hands its link
 * string to GBLinksManager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ContactListButtonFragment extends SimpleNavbarFragment {

    /**
     * Title and subtitle styling, assigned in onCreateView and read only there.
     */
    private int mTitleSize;
    private Typeface mTitleTypeface;
    private int mTitleColor;
    private int mSubtitleSize;
    private Typeface mSubtitleTypeface;
    private int mSubtitleColor;

    /**
     * Stores the section ID through createBundle, passing -1 as its second argument, so the
     * section is known when onCreateView reads Settings.
     */
    public static ContactListButtonFragment newInstance(String sectionID) {
        ContactListButtonFragment fragment = new ContactListButtonFragment();
        fragment.createBundle(sectionID, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Because attachToRoot is true, inflate returns the parent getContentView() rather than
        // the layout's own root, so the padding and the lookups through inflatedView act on that
        // container.
        View inflatedView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);

        // The top padding is the section's top margin plus the navbar height, so content starts
        // below the navbar; for example, a margin of 10 and a navbar height of 56 give 66.
        inflatedView.setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getNavbarHeight(mSectionId),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // Title
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        // Subtitle
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        // The list background colour is combined with its opacity setting, and the result goes on
        // the scroll container, which is found through the outer view.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        ((ScrollView)view.findViewById(R.id.contact_scroll_container)).setBackgroundColor(backgroundColor);

        // All four cell borders share one colour.
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        View topBorder = view.findViewById(R.id.cell_border_top);
        View leftBorder = view.findViewById(R.id.cell_border_left);
        View rightBorder = view.findViewById(R.id.cell_border_right);
        View bottomBorder = view.findViewById(R.id.cell_border_bottom);

        topBorder.setBackgroundColor(borderColor);
        leftBorder.setBackgroundColor(borderColor);
        rightBorder.setBackgroundColor(borderColor);
        bottomBorder.setBackgroundColor(borderColor);

        //Images
        Bitmap artwork = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Falls back to the app icon when no logo bitmap is available, so artwork is non-null for
        // the getWidth call below.
        if(artwork == null) {
            artwork = GBApplication.getAppIcon();
        }

        float logoCornelRadius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The corner radius setting is scaled by the image width and truncated to int; for
        // example, width 200 and radius 0.1 give a 20 px radius.
        Bitmap previewImage = ImageUtils.getRoundedCornerBitmap(artwork, (int) ( artwork.getWidth() * logoCornelRadius));
        ImageView icon = (ImageView) inflatedView.findViewById(R.id.contact_icon);
        // The rounded bitmap is built even when the logo is hidden; GONE also removes the icon's
        // space from the layout.
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
            icon.setImageBitmap(previewImage);
        } else {
            icon.setVisibility(View.GONE);
        }

        //Title
        String titleStr = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView title = (TextView) inflatedView.findViewById(R.id.contact_title);
        // TextView.setTextSize with a bare number uses scaled sp units.
        title.setTextSize(mTitleSize);
        title.setTypeface(mTitleTypeface);
        title.setTextColor(mTitleColor);
        title.setText(titleStr);

        //Subtitle
        String subtitleStr = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        TextView subtitle = (TextView) inflatedView.findViewById(R.id.contact_subtitle);
        subtitle.setTextSize(mSubtitleSize);
        subtitle.setTypeface(mSubtitleTypeface);
        subtitle.setTextColor(mSubtitleColor);
        subtitle.setText(subtitleStr);

        LinearLayout ll = (LinearLayout) inflatedView.findViewById(R.id.contact_buttons_container);
        // Buttons are appended in link index order, and the count is re-read on each check; a
        // count of zero leaves the container empty.
        for (int i=0; i< Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            GBButtonIcon button =  createButton(i);
            ll.addView(button);
        }

        return view;
    }

    /**
     * Creates a full-width button with side and bottom margins from dimension resources, titled
     * and iconed from the link at this position, and routes its click to the link manager.
     */
    private GBButtonIcon createButton(int position) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        int marginSize = getResources().getDimensionPixelSize(R.dimen.contact_buttons_side_margins);
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameters.leftMargin = marginSize;
        parameters.rightMargin = marginSize;
        parameters.bottomMargin = getResources().getDimensionPixelSize(R.dimen.contact_buttons_bottom_margin);
        button.setLayoutParams(parameters);

        button.setText(Settings.getGbsettingsSectionsLinksTitle(mSectionId, position));

        Bitmap icon = DataManager.instance().getSettingsBitmap(
                Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
        BitmapDrawable drawable = new BitmapDrawable(GBApplication.getAppResources(), icon);


        int sizeAndWidth = getResources().getDimensionPixelSize(R.dimen.contact_buttons_icon_size);

        // Titles stay on one line and long ones end in an ellipsis instead of wrapping and growing
        // the button.
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        // Applies level-1 styling with the merged settings, using the icon dimension for the icon
        // size.
        GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevelAndIcon(1,
                        createSettingsButton(position), drawable, sizeAndWidth);

        // Declared final so the anonymous click listener can capture it.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, position);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is evaluated when the click happens, not when the button is built.
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });

        return button;
    }

    /**
     * Starts from the section's button style and overlays per-link template values for background
     * colour and title font; any value the token lacks keeps the base style.
     */
    private GBSettingsButton createSettingsButton(Integer position) {
        GBSettingsButton btnSettings = Settings.getGbsettingsSectionsTypebuttonbutton(mSectionId);
        // A missing or invalid section style is replaced by the global level-1 button style.
        if (btnSettings == null || !btnSettings.isSettingsValid()) {
            btnSettings = Settings.getGbsettingsButtonLevelObject(1);
        }

        JsonNode templateToken = Settings.getGbsettingsSectionsTemplatetokenButtons(
                mSectionId, "typebutton", position);

        // Without a template token for this link, the base style is returned unchanged.
        if (templateToken != null) {
            int colorBgString = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(
                    mSectionId, "typebutton", position);

            JsonNode textFontNode = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontNode(
                    mSectionId, "typebutton", position);

            // The colour read above is applied only when the token has a non-empty
            // cellBackgroundColor key, and the gradient is switched off so the flat colour shows.
            if(templateToken.has("cellBackgroundColor")) {
                // check if the key is valid
                String cellBackgroundColor = templateToken.get("cellBackgroundColor").asText();
                if(Utils.isStringValid(cellBackgroundColor)) {
                    // disable gradient
                    btnSettings.getBackground().getGradient().setEnabled(false);
                    btnSettings.getBackground().setColor(colorBgString);
                }
            }

            // The font URL is overridden only when it is a valid string, and colour and size only
            // when the raw JSON node has those keys, so absent keys keep the base style's values.
            if(textFontNode != null) {
                GBSettingsFont fontObject = new GBSettingsFont(textFontNode);

                if(Utils.isStringValid(fontObject.getUrlFont())) {
                    btnSettings.getTitleFont().setUrlFont(fontObject.getUrlFont());
                }

                if (textFontNode.has("color")) {
                    btnSettings.getTitleFont().setColor(fontObject.getColor());
                }
                if (textFontNode.has("size")) {
                    btnSettings.getTitleFont().setSize(fontObject.getSize());
                }
            }

        }

        return btnSettings;
    }
}
