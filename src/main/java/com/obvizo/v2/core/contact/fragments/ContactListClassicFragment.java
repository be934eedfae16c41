/*
 * Builds a contact screen for one configured section, with each link shown as a list row instead
 * of a button. onCreateView inflates the shared contact layout into the navbar fragment's content
 * view and applies margins, background, borders, logo, title and subtitle from Settings. It then
 * adds one ContactClassicCell per link with dividers between them. createButton styles each cell
 * from the link's "typelist" template token: background, typeface, tinted icon, text colour and
 * size. Clicking a cell passes its link string to GBLinksManager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {

    /**
     * Stores the section ID through createBundle, with -1 as the second argument, before the
     * fragment is shown.
     */
    public static ContactListClassicFragment newInstance(String sectionID) {
        ContactListClassicFragment fragment = new ContactListClassicFragment();
        fragment.createBundle(sectionID, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // With attachToRoot true, the returned view is the content-view parent itself, so padding
        // and view lookups through inflatedView act on that container.
        View inflatedView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);

        // The top padding stacks the navbar height on the section margin; for example, 12 plus 56
        // gives 68.
        inflatedView.setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getNavbarHeight(mSectionId),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // Title
        Typeface titleTf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        // Subtitle
        Typeface subtitleTf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);


        // The list background colour and opacity are merged and set on the scroll container, found
        // through the outer view.
        int backgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        ((ScrollView)view.findViewById(R.id.contact_scroll_container)).setBackgroundColor(backgroundColor);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        View topBorder = view.findViewById(R.id.cell_border_top);
        View leftBorder = view.findViewById(R.id.cell_border_left);
        View rightBorder = view.findViewById(R.id.cell_border_right);
        View bottomBorder = view.findViewById(R.id.cell_border_bottom);

        topBorder.setBackgroundColor(borderColor);
        leftBorder.setBackgroundColor(borderColor);
        rightBorder.setBackgroundColor(borderColor);
        bottomBorder.setBackgroundColor(borderColor);

        // Cells template
        int separatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId,
                "typelist");

        //Images
        Bitmap artwork = DataManager.instance().
                getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Falls back to the app icon so artwork is never null when its width is read.
        if (artwork == null) {
            artwork = GBApplication.getAppIcon();
        }

        float logoCornerRadius = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The radius is the setting times the image width, truncated; for example, width 120 and
        // 0.25 give 30 px.
        Bitmap previewImage = ImageUtils.getRoundedCornerBitmap(artwork, (int) (artwork.getWidth() * logoCornerRadius));
        ImageView icon = (ImageView) inflatedView.findViewById(R.id.contact_icon);
        // When the logo is hidden, GONE removes it from the layout entirely.
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
            icon.setImageBitmap(previewImage);
        } else {
            icon.setVisibility(View.GONE);
        }

        //Title
        String titleStr = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        TextView title = (TextView) inflatedView.findViewById(R.id.contact_title);
        // These sizes are applied as scaled sp units.
        title.setTextSize(titleSize);
        title.setTypeface(titleTf);
        title.setTextColor(titleColor);
        title.setText(titleStr);

        //Subtitle
        String subtitleStr = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);
        TextView subtitle = (TextView) inflatedView.findViewById(R.id.contact_subtitle);
        subtitle.setTextSize(subtitleSize);
        subtitle.setTypeface(subtitleTf);
        subtitle.setTextColor(subtitleColor);
        subtitle.setText(subtitleStr);

        LinearLayout ll = (LinearLayout)inflatedView.findViewById(R.id.contact_buttons_container);

        // Every cell gets a TOP divider and the last gets BOTH, so each boundary is drawn once and
        // the list is closed at the bottom; for example, 3 links give TOP, TOP, BOTH. The link
        // count is re-read on every comparison.
        for(int i=0; i<Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            ContactClassicCell.DividerPosition position;
            // add dividers
            if(i == Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1) {
                // last button
                position = ContactClassicCell.DividerPosition.BOTH;
            } else {
                position = ContactClassicCell.DividerPosition.TOP;
            }

            // createButton is protected and returns ContactBaseCell; the loop relies only on
            // setDividers from that type, tinted with the typelist separator colour.
            ContactBaseCell button = createButton(mSectionId, i);
            button.setDividers(position, separatorColor);
            ll.addView(button);
        }

        return view;
    }

    /**
     * Builds one list row for the link at this position; only the background lookup uses the
     * sectionId parameter, and every other lookup reads mSectionId.
     */
    protected ContactBaseCell createButton(final String sectionId, int position) {
        ContactClassicCell cell =  new ContactClassicCell(getActivity());

        // cell background color
        int cellBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId,
                "typelist", position);

        // Passes the same colour for both colour arguments, and the dimension resource ID rather
        // than a resolved pixel size.
        cell.setBackgroundColor(cellBackgroundColor, cellBackgroundColor, R.dimen.contacts_button_border_width);

        Typeface tf = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId,
                        "typelist", position));
        cell.setTypeface(tf);

        Bitmap icon = DataManager.instance().getSettingsBitmap(
                Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, position));
        int iconcolor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId,
                "typelist", position);
        // The link icon is recoloured to the template's icon colour before being wrapped as a
        // drawable.
        BitmapDrawable drawable = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createColoredBitmap(icon, iconcolor));
        cell.setIcon(drawable);

        // text
        int textColor = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId,
                "typelist", position);
        cell.setTextColor(textColor);

        int textSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId,
                                "typelist", position);
        // A size of 0 is treated as unset and replaced with 16.
        if(textSize == 0) {
            textSize = 16;
        }
        cell.setTextSize(textSize);
        cell.setTitle(Settings.getGbsettingsSectionsLinksTitle(mSectionId, position));

        // Declared final so the click listener can capture it.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, position);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at click time and passed with the link to the link
                // manager.
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });

        return cell;
    }
}
