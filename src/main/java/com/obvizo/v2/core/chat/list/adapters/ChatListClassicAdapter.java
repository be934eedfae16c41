/*
 * Backs a list of chat conversations with one reusable cell type, styled from per-section settings
 * that the constructor reads once. getView builds or reuses a ChatListClassicCell, then refreshes
 * it with the conversation, a default icon and any remembered swipe state. Cells report swipes
 * back through the OnMessageCellSwipe callbacks, which keep swipe states keyed by conversation id
 * and track the open cell so that a touch on another cell closes it first. Replacing the list is
 * skipped while the drag flag is set.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.list.views.ChatListClassicCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatListClassicAdapter extends BaseAdapter implements ChatListClassicCell.OnMessageCellSwipe
{
	private List<GBChatConversation> items;
	private OnMessageClickedListener mClickListener;
	private String mSectionId;
	
	private Typeface mNameTypeface;
	private int mNameSize;
	private int mNameColor;
	private Typeface mMessageTypeface;
	private int mMessageSize;
	private int mMessageColor;
	private Typeface mDateTypeface;
	private int mDateSize;
	private int mDateColor;
	private int mCellBackgroundColor;
	private int mCesureOffset;
	private int mBorderColor;
	private Bitmap mDefaultIcon;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private SettingsConstants.TemplateType mTemplateType;
	private int mActionButtonOneBackgroundColor;
	private int mActionButtonTwoBackgroundColor;
	private int mActionButtonThreeBackgroundColor;
	private int mActionButtonIconOneColor;
	private boolean isListItemDragging = false;

	/**
	 * Keyed by conversation id rather than position, so a recycled cell picks up the state of the
	 * conversation it now shows; entries are only added here, never removed.
	 */
	private Map<Integer, ChatListClassicCell.MessageListCellState> mMapCellStates = new HashMap<Integer, ChatListClassicCell.MessageListCellState>();
	/**
	 * State last reported as open; cleared when a cell reports closing or when a touch on another
	 * cell closes it.
	 */
	private ChatListClassicCell.MessageListCellState mCurrentCellOpened;

	public interface OnMessageClickedListener
	{
		void onMessageClicked(int position);

		void onMarkAsRead(int position);

		void onBlockUserClicked(int position);

		void onDeleteClicked(int position, View view);
		
		void onSwipeStateChange(boolean isOpened);
	}

	public ChatListClassicAdapter(String section, List<GBChatConversation> items, OnMessageClickedListener clickListener)
	{
        this.mClickListener = clickListener;
		
		mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(section));
		mNameSize = Settings.getGbsettingsSectionsNamefontSize(section);
		mNameColor = Settings.getGbsettingsSectionsNamefontColor(section);
		mMessageTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(section));
		mMessageSize = Settings.getGbsettingsSectionsTextfontSize(section);
		mMessageColor = Settings.getGbsettingsSectionsTextfontColor(section);
		mDateTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(section));
		mDateSize = Settings.getGbsettingsSectionsInfosfontSize(section);
		mDateColor = Settings.getGbsettingsSectionsInfosfontColor(section);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(section);
		// TRANSPARENT counts as unset: the list background falls back to the section background,
		// then to white. Example: both settings transparent gives Color.WHITE.
		if(mCellBackgroundColor == Color.TRANSPARENT)
		    mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(section);
		if(mCellBackgroundColor == Color.TRANSPARENT)
		    mCellBackgroundColor = Color.WHITE;
		mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(section);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(section);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(section);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(section);
		mTemplateType = Settings.getGbsettingsSectionsTemplate(section);
		mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(section);
		mActionButtonTwoBackgroundColor = Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor(section);
		// An unset second or third button color is derived from the first one at 0.7 and 0.4
		// opacity.
		if(mActionButtonTwoBackgroundColor == Color.TRANSPARENT)
			mActionButtonTwoBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.7f);
		mActionButtonThreeBackgroundColor = Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor(section);
		if(mActionButtonThreeBackgroundColor == Color.TRANSPARENT)
			mActionButtonThreeBackgroundColor = UiUtils.addOpacity(mActionButtonOneBackgroundColor, 0.4f);
		mActionButtonIconOneColor = Settings.getGbsettingsSectionsActionIconcolor(section);

		this.items = items;
		this.mSectionId = section;
		notifyDataSetChanged();
	}

	public void updateListItems(List<GBChatConversation> items)
	{
		// During a drag the new list is dropped, not queued, so the caller must send it again
		// after setIsListItemDragging(false).
		if(!isListItemDragging())
		{
			if( null!=items )
			{
				// Conversations without another user are removed from the caller's own list in
				// place, so that list must support Iterator.remove. A null list is stored as is,
				// and getCount then returns 0.
				Iterator<GBChatConversation> iterator = items.iterator();
				while (iterator.hasNext()) {
					GBChatConversation convers = iterator.next();
					if(convers.getOtherUser() == null)
					{
						iterator.remove();
					}
				}
			}
			this.items = items;
			notifyDataSetChanged();
		}
	}
	
	public List<GBChatConversation> removeItem( int position )
	{
	    // Removes from the same list instance that is returned; the conversation's swipe state
	    // stays in the map.
	    items.remove(position);
	    notifyDataSetChanged();
	    return items;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
	    // Valid only because getItemId returns the conversation id, not the position.
	    return true;
	}
	
	@Override
	public int getCount()
	{
		return (items != null && !items.isEmpty()) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Callers cannot get conversations through getItem, which always returns null; the adapter
		// reads the list directly by position.
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
	    // Reads the list without a null check, so it relies on the position being below getCount.
	    return items.get(position).getId();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChatListClassicCell convSection;

		// Create the cell view if null
		if (convertView == null) 
		{
		    convSection = new ChatListClassicCell(parent.getContext());
		    convSection.initUI(mClickListener, 
		            mNameTypeface,             
		            mNameSize,                 
		            mNameColor,                
		            mMessageTypeface,          
		            mMessageSize,              
		            mMessageColor,             
		            mDateTypeface,             
		            mDateSize,                 
		            mDateColor,                
		            mCellBackgroundColor,      
		            mCesureOffset,              
		            mBorderColor,              
		            mDividerType,   
		            mDividerColor,
		            mSectionId,
		            mTemplateType,
		            mActionButtonOneBackgroundColor,
		            mActionButtonTwoBackgroundColor,
		            mActionButtonThreeBackgroundColor,
		            mActionButtonIconOneColor);     
		    // Set only when the cell is created; recycled cells keep the listener they already
		    // have.
		    convSection.setOnMessageCellSwipe(this);
		} else {
		    convSection = (ChatListClassicCell) convertView;
		}
		
		GBChatConversation convers = items.get(position);
		// The state is null for a conversation that has never reported a swipe, and the cell
		// receives that null.
		convSection.refresh(position, convers, mDefaultIcon, mMapCellStates.get(convers.getId()));
		convSection.showDivider(true);

		return convSection;
	}

	@Override
	public void onCellSwipeChange(boolean isCellOpened, boolean isOnAnim, GBChatConversation gbChatConversation)
	{
		// The first report for a conversation creates its state. Later reports that repeat the
		// current open flag return early, so their isOnAnim value is ignored.
		ChatListClassicCell.MessageListCellState msg = mMapCellStates.get(gbChatConversation.getId());
		if(msg == null)
		{
			msg = new ChatListClassicCell.MessageListCellState(gbChatConversation);
			mMapCellStates.put(gbChatConversation.getId(), msg);
		}
		else if(msg.isCellOpened() == isCellOpened)
			return;
		
		msg.setIsOnAnim(isOnAnim);
		msg.setIsCellOpened(isCellOpened);
		
		// Any close report clears the tracked cell, even when the closing conversation is not the
		// one being tracked.
		if(isCellOpened)
			mCurrentCellOpened = msg;
		else
			mCurrentCellOpened = null;
	}

	@Override
	public boolean isTouchEventAllowed(MotionEvent event, GBChatConversation gbChatConversation)
	{
		boolean result = true;
		// If a different conversation's cell is still open, it is marked as closing with animation
		// and notifyDataSetChanged redraws it, and the touch is refused. Example: with A open, a
		// touch on B closes A and returns false; a touch on A returns true.
		if(mCurrentCellOpened != null && mCurrentCellOpened.getGbChatConversation().getId() != gbChatConversation.getId() && mCurrentCellOpened.isCellOpened())
		{
			mCurrentCellOpened.setIsOnAnim(true);
			mCurrentCellOpened.setIsCellOpened(false);
			mCurrentCellOpened = null;
			notifyDataSetChanged();
			result = false;
		}
		return result;
	}

	public boolean isListItemDragging()
	{
		return isListItemDragging;
	}

	/**
	 * While true, updateListItems ignores incoming lists.
	 */
	public void setIsListItemDragging(boolean isListItemDragging)
	{
		this.isListItemDragging = isListItemDragging;
	}
}
