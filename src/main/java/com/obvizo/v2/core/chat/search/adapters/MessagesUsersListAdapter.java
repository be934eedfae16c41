/*
 * Shows a sorted list of chat users in a list view, with one ChatListClassicSearchCell per row.
 * The constructor reads the section's styling from Settings once and keeps it in fields. Each
 * newly created cell gets that styling through initUI, while a recycled cell is only refreshed
 * with its user. updateListItems swaps in a new list and notifies the view. getCount and getUser
 * both accept a null list.
 */
package com.obvizo.v2.core.chat.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.search.views.ChatListClassicSearchCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesUsersListAdapter extends BaseAdapter
{
    private List<GBUserChat> items = new ArrayList<GBUserChat>();
    
    private Typeface mNameTypeface;
    private int mNameSize;
    private int mNameColor;

    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private SettingsConstants.TemplateType mTemplateType;
    
    private String mSectionId;
    private int mCellBackgroundColor;
    
    private Bitmap mDefaultIcon;

    public MessagesUsersListAdapter(String sectionId, List<GBUserChat> arrayList)
    {
        // Fonts
        mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId));
        mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId);
        mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        
        // Background colour falls back twice: list background, then section background, then
        // white. A value of 0 counts as unset, so a list value of 0 with a section value of
        // 0xFF112233 gives 0xFF112233.
        if (mCellBackgroundColor == 0)
            mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
        if (mCellBackgroundColor == 0)
            mCellBackgroundColor = Color.WHITE;
        
        mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
        
        // Cell
        Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mTemplateType = Settings.getGbsettingsSectionsTemplate(sectionId);
        
        mSectionId = sectionId;

        // The first list goes through updateListItems so that it is sorted the same way as later
        // updates.
        this.updateListItems(arrayList);
    }

    public void updateListItems(List<GBUserChat> arrayList)
    {
        // Sorting happens in place on the caller's list, using GBUserChat's natural order. A null
        // list is stored as it is, and getCount then reports 0.
        if (arrayList != null)
            Collections.sort(arrayList);

        this.items = arrayList;
        // Tells the attached list view to ask again for getCount and getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        int count = 0;

        if (this.items != null)
            count = this.items.size();

        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        
        // Position must be below getCount; the list view only asks for such positions, so there is
        // no check here.
        GBUserChat user = this.items.get(position);
        
        // Styling is applied only when a cell is created. A recycled convertView keeps the styling
        // from its first initUI, so the cast assumes every convertView came from this adapter.
        if (view == null)
        {
            view = new ChatListClassicSearchCell(parent.getContext());
            ((ChatListClassicSearchCell)view).initUI(mNameTypeface, mNameSize, mNameColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mTemplateType);
        }

        ((ChatListClassicSearchCell)view).refresh(this.items.get(position), mDefaultIcon);
        ((ChatListClassicSearchCell)view).showDivider(true);

        return view;
    }

    public GBUserChat getUser(int position)
    {
        // Only the upper bound is checked: with 3 items, position 3 gives null instead of
        // throwing.
        if (this.items != null && this.items.size() > position)
            return this.items.get(position);
        else
            return null;
    }
}
