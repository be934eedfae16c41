/*
 * Binds a list of chat messages to a list view, picking a received or sent cell for each row from
 * the message's incoming flag. The constructor reads every font, size, color, background and
 * template setting for one content section once, and each getView call passes those values to a
 * new cell through an init method before filling it through a refresh method. Two neighbour checks
 * shape each row: the previous message decides whether a date separator is shown, and the next
 * message decides whether the avatar is shown. The message list can be swapped later through
 * updateListItems.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatOne2OneResendMessageClickListener;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {


	/**
	 * May stay null, in which case getCount reports zero rows; the other methods index it
	 * directly, so they rely on rows existing.
	 */
	private List<GBChatMessage> items = null;
	/**
	 * Avatar URL used for every received cell; sent cells read the current app user's picture
	 * instead.
	 */
	private String other_user_urlpic;
	/**
	 * Passed only to sent cells, which call it when a message in error is tapped.
	 */
	private GBChatOne2OneResendMessageClickListener mResendListener;

	// detail view style
	private Typeface mMessageTypefaceRec;
	private int mMessageSizeRec;
	private int mMessageColorRec;
	private Typeface mMessageTypefaceSen;
	private int mMessageSizeSen;
	private int mMessageColorSen;
	private Typeface mDateTypefaceRec;
	private int mDateSizeRec;
	private int mDateColorRec;
	private Typeface mDateTypefaceSen;
	private int mDateSizeSen;
	private int mDateColorSen;
	private Typeface mDateSeparatorTypeface;
	private int mDateSeparatorSize;
	private int mDateSeparatorColor;
	private int mCellBackgroundColorRec;
	private int mCellBackgroundColorSen;
	private Bitmap mDefaultIcon;
	private TemplateType mTemplateType;


	/**
	 * Instantiates a new chat detail adapter.
	 *
	 * @param items the items
	 * @param other_user_urlpic the other_user_urlpic
	 * @param resendListener the resend listener
	 * @param content_section the content_section
	 */
	public ChatDetailAdapter(String content_section, List<GBChatMessage> items, String other_user_urlpic, GBChatOne2OneResendMessageClickListener resendListener) {
		super();
		this.other_user_urlpic = other_user_urlpic;
		this.mResendListener = resendListener;

		//init section style
		mMessageTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(content_section));
		mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(content_section);
		mMessageColorRec= Settings.getGbsettingsSectionsDetailRecipientTextFontColor(content_section);
		mMessageTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(content_section));
		mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(content_section);
		mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(content_section);
		mDateTypefaceRec = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(content_section));
		// Date text size is fixed at 11 for both directions instead of being read from the section
		// settings.
		mDateSizeRec = 11;
		mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(content_section);
		mDateTypefaceSen = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(content_section));
		mDateSizeSen = 11;
		mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(content_section);
		mDateSeparatorTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(content_section));
		mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(content_section);
		mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(content_section);

		mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(content_section);
		int rec_opacity = Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(content_section);
		// The section's opacity setting is merged into the background color once, so cells receive
		// a single ready color int.
		mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, rec_opacity);
		mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(content_section);
		int sen_opacity = Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(content_section);
		mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, sen_opacity);

		// One shared placeholder bitmap, handed to every cell's avatar load as the default icon.
		mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

		Settings.getGbsettingsSectionsCesuresummary(content_section);
		Settings.getGbsettingsSectionsBordercolor(content_section);

		// Template type decides bubble corners, avatar shape and whether avatars are shown at all
		// in the cells.
		mTemplateType = Settings.getGbsettingsSectionDetailTemplate(content_section);
		this.items = items;
	}

	/**
	 * Refreshes the list when new items are given.
	 *
	 * @param items the new items, nothing happens if null
	 * @param update : if true, notifDataSetChanged is called
	 * @return the current list of items
	 */
	public List<GBChatMessage> updateListItems(List<GBChatMessage> items, boolean update) {
		if(items != null) {
			this.items = items;
			if(update) {
				// With update false the new list is stored but the view is not told, so the rows
				// on screen change only after the next data-set notification.
				notifyDataSetChanged();
			}
		}
		return this.items;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns, 0 and 1, so the list keeps a separate
		// recycling pool for each direction.
		return 2; //2 types : received or sent
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never selectable through the list; taps on failed sent messages are handled by
		// the sent cell's own click listener.
		return false;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 1 selects the received cell and 0 the sent cell; getView branches on the same values.
		return items.get(position).isIncomingMessage() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View ret = null;

		GBChatMessage chatMessage = items.get(position);
		// The first row always gets a date separator. A later row gets one only when its time
		// separator differs, ignoring case, from the previous row's: for example "Yesterday"
		// followed by "today" shows one, while "Today" followed by "today" does not.
		boolean isNewDay = true;
		if(position > 0) {
			isNewDay = !items.get(position-1).getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator());
		}

		// Each call builds and styles a new cell, then fills it with this position's message.
		if(getItemViewType(position) == 1) {
			ret = initReceivedCell(parent.getContext());
			refreshReceivedCell( (ChatDetailClassicReceivedMessageCell)ret, chatMessage, isNewDay, position);
		}
		else {
			ret = initSentCell(parent.getContext());
			refreshSentCell( (ChatDetailClassicSentMessageCell)ret, chatMessage, isNewDay, position);
		}

		return ret;
	}

	/**
	 * Inits the sent cell.
	 *
	 * @param context the context
	 * @return the view
	 */
	private View initSentCell(Context context) {
		ChatDetailClassicSentMessageCell sentMessageCell = new ChatDetailClassicSentMessageCell(context);
		// Sent cells also receive the resend listener; received cells take none.
		sentMessageCell.initUI(mMessageTypefaceSen,  mMessageSizeSen,  mMessageColorSen,  mDateTypefaceSen, mDateSizeSen,  mDateColorSen, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor, mCellBackgroundColorSen, mTemplateType, mResendListener);
		return sentMessageCell;
	}

	/**
	 * Init the received cell.
	 *
	 * @param context the context
	 * @return the view
	 */
	private View initReceivedCell(Context context) {
		ChatDetailClassicReceivedMessageCell receivedCell = new ChatDetailClassicReceivedMessageCell(context);
		receivedCell.initUI(mMessageTypefaceRec,  mMessageSizeRec,  mMessageColorRec,  mDateTypefaceRec, mDateSizeRec,  mDateColorRec, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor, mCellBackgroundColorRec, mTemplateType);
		return receivedCell;
	}

	/**
	 * Refresh sent cell.
	 *
	 * @param cell the cell
	 * @param chatMessage the chat message
	 * @param isNewDay the is new day
	 * @param position the position
	 */
	private void refreshSentCell(ChatDetailClassicSentMessageCell cell, GBChatMessage chatMessage, boolean isNewDay, int position) {
		// Sent cells always show the logged-in user's picture, read from GBAppUser on every
		// refresh.
		String user_urlpic = GBAppUser.instance().getClassicUser().getProfilePictureUrl();
		boolean showIcon = showPicture(chatMessage, position);
		cell.refreshUI(chatMessage, user_urlpic, showIcon, isNewDay, mDefaultIcon);
	}

	/**
	 * Refresh received cell.
	 *
	 * @param cell the cell
	 * @param chatMessage the chat message
	 * @param isNewDay the is new day
	 * @param position the position
	 */
	private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell cell, GBChatMessage chatMessage, boolean isNewDay, int position) {
		boolean showIcon = showPicture(chatMessage, position);
		cell.refreshUI(chatMessage, other_user_urlpic, showIcon, isNewDay, mDefaultIcon);
	}

	/**
	 * Show Picture boolean.
	 *
	 * @param chatMessage the chat message
	 * @param position the position
	 * @return true, if  icon has to be shown (for group)
	 */
	private boolean showPicture(GBChatMessage chatMessage, int position) {
		// The avatar marks the last message of a run in one direction within one day: it is hidden
		// only when the next message has the same direction and the same time separator, so the
		// last row always shows it. Example: rows 0 and 1 outgoing on the same day, row 2 incoming
		// gives row 0 hidden, row 1 shown, row 2 shown.
		boolean showPic = true;
		int next_index = position + 1;

		if(next_index < items.size()) {
			GBChatMessage nextChatMsg = items.get(next_index);

			// For an outgoing message the empty branch leaves showPic true when the next message
			// is incoming or falls on another day.
			if(!chatMessage.isIncomingMessage()) {
				if(nextChatMsg.isIncomingMessage() || (!nextChatMsg.getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator()))) {

				} else {
					showPic = false;
				}
			} else {
				// For an incoming message the same rule is written directly as a single condition.
				if(nextChatMsg.isIncomingMessage() && (nextChatMsg.getTimeSeparator().equalsIgnoreCase(chatMessage.getTimeSeparator()))) {
					showPic = false;
				}
			}
		}
		return showPic;
	}
}
