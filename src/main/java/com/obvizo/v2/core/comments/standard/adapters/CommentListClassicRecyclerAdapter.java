/*
 * Shows comments as a single-column linear list. addListData wraps each GBComment in an inner
 * indicator, which inflates the comment cell layout and fills in the author, date and text on each
 * bind. Fonts come from the section's comment settings and are read through the adapter's
 * mSectionId, since the indicator uses plain BaseUIParameters that carry no section data.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.content.GBComment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CommentListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBComment> {

    public CommentListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<GBComment> comments, boolean clearExistingData) {
        // One indicator per comment, in input order, handed to the base adapter as one batch.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBComment comment : comments) {
            indicators.add(new CommentListClassicIndicator(comment));
        }
        addGBListIndicators(indicators, clearExistingData);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    /**
     * Non-static, so it can read the enclosing adapter's mSectionId for the fonts.
     */
    private class CommentListClassicIndicator extends GBRecyclerViewIndicator<View, GBComment, BaseUIParameters> {

        CommentListClassicIndicator(GBComment comment) {
            super(comment);
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.comment_list_classic_cell, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, BaseUIParameters uiParameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
            // The three text views are looked up by id from the holder's root view on every bind.
            GBTextView author = (GBTextView) holder.getView().findViewById(R.id.comment_cell_author);
            GBTextView date = (GBTextView) holder.getView().findViewById(R.id.comment_cell_date);
            GBTextView text = (GBTextView) holder.getView().findViewById(R.id.comment_cell_text);
            author.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
            // The date uses the author font, so both lines share one style.
            date.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
            text.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
            author.setText(getObjectData().getAuthor());
            date.setText(getObjectData().getFormattedDate(2, getObjectData().getDate()));
            text.setText(getObjectData().getContent());
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            // These parameters carry no section data; the adapter's section id is used in their
            // place.
            return new BaseUIParameters();
        }
    }
}
