/*
 * A conversation row whose content slides left to reveal a strip of mark-as-read, block and delete
 * buttons behind it. Touches are intercepted once a horizontal drag passes the common padding. The
 * content then follows the finger, clamped between zero and the strip's width, and on release
 * snaps open past half that width or closed otherwise. Each open or close reports the new state to
 * the swipe callback and the click listener. On reuse, refresh restores a closed, open or
 * still-animating state. initUI must run before refresh, because it finds the views that refresh
 * writes to.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.SettingsConstants;

public class ChatListClassicCell extends CommonCell2
{
	/**
	 * Length in milliseconds of the animated open and close slide.
	 */
	private static final int ANIM_DURATION = 200;

	/**
	 * Lets an owner follow each cell's open state and veto a touch before a drag can begin.
	 */
	public interface OnMessageCellSwipe
	{
		void onCellSwipeChange(boolean isCellOpened, boolean isOnAnim, GBChatConversation gbChatConversation);

		/**
		 * Returning false on a down event makes the cell intercept and consume the whole gesture,
		 * so neither a tap nor a swipe reaches the content.
		 */
		boolean isTouchEventAllowed(MotionEvent event, GBChatConversation gbChatConversation);
	}

	/**
	 * Per-conversation swipe state kept outside the cell, so a recycled cell can restore it in
	 * refresh.
	 */
	public static class MessageListCellState
	{
		private GBChatConversation mGbChatConversation;
		private boolean mIsCellOpened;
		private boolean mIsOnAnim;

		public MessageListCellState(GBChatConversation gbChatConversation)
		{
			mGbChatConversation = gbChatConversation;
		}

		public GBChatConversation getGbChatConversation()
		{
			return mGbChatConversation;
		}

		public boolean isCellOpened()
		{
			return mIsCellOpened;
		}

		public void setIsCellOpened(boolean isCellOpened)
		{
			mIsCellOpened = isCellOpened;
		}

		public boolean isOnAnim()
		{
			return mIsOnAnim;
		}

		public void setIsOnAnim(boolean isOnAnim)
		{
			mIsOnAnim = isOnAnim;
		}
	}

	private TextView mName;
	private TextView mMessage;
	private TextView mDate;
	private RoundedImageView mIcon;
	private LinearLayout mActions;
	private TextView mMarkAsReadButton;
	private TextView mBlockButton;
	private TextView mDeleteButton;

	private ChatListClassicAdapter.OnMessageClickedListener mClickListener;
	private OnMessageCellSwipe mOnMessageCellSwipe;
	private GBChatConversation mConversation;
	private int mPosition;
	/**
	 * True while the actions are revealed or being revealed; a tap on the content then closes the
	 * cell instead of opening the chat.
	 */
	private boolean mIsOpened;

	/**
	 * Touch x and content translation at the down event; the drag offset is measured from these.
	 */
	private float mDownX;
	private float mStartTranslation;
	private boolean mIsDragging;

	public ChatListClassicCell(Context context)
	{
		super(context);
		// Inflated detached and inserted at index 0, so it is drawn before the other children and
		// sits under the content.
		mActions = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell_actions, this, false);
		addView(mActions, 0);
		LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
	}

	public void initUI(ChatListClassicAdapter.OnMessageClickedListener clickListener,
			Typeface nameTypeface, int nameSize, int nameColor,
			Typeface messageTypeface, int messageSize, int messageColor,
			Typeface dateTypeface, int dateSize, int dateColor,
			int cellBackgroundColor, int cesureOffset, int borderColor,
			SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId,
			SettingsConstants.TemplateType template,
			int actionButtonOneBackgroundColor, int actionButtonTwoBackgroundColor,
			int actionButtonThreeBackgroundColor, int actionIconOneColor)
	{
		super.initUI(borderColor, dividerType, dividerColor, sectionId, cellBackgroundColor);
		mClickListener = clickListener;

		mName = (TextView) findViewById(R.id.user_name);
		mMessage = (TextView) findViewById(R.id.last_message);
		mMessage.setTypeface(messageTypeface);
		mMessage.setTextSize(messageSize);
		mMessage.setTextColor(messageColor);
		mDate = (TextView) findViewById(R.id.last_message_date);
		mDate.setTypeface(dateTypeface);
		mDate.setTextSize(dateSize);
		mDate.setTextColor(dateColor);
		mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
		mMarkAsReadButton = (TextView) findViewById(R.id.chat_action_mark_as_read);
		mBlockButton = (TextView) findViewById(R.id.chat_action_block);
		mDeleteButton = (TextView) findViewById(R.id.chat_action_delete);

		// The chat template sets the icon's look. The no-picture template hides it, which also
		// stops refresh from loading a photo. The rounded template adds left padding and a fixed
		// square icon size from dimens.
		switch (template)
		{
			case CHAT_LIST_SQUARE :
				mIcon.setImageRadius(0f);
				break;

			case CHAT_LIST_NO_PIC :
				mIcon.setVisibility(View.GONE);
				break;

			case CHAT_LIST_ROUNDED :
				mIcon.setImageRadius(1f);
				setCustomPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
				int size = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
				params.height = size;
				params.width = size;
				mIcon.setLayoutParams(params);
				break;

			default :
				mIcon.setImageRadius(1f);
				break;
		}

		mName.setTextColor(nameColor);
		mName.setTypeface(nameTypeface);
		mName.setTextSize(nameSize);

		mMarkAsReadButton.setText(Languages.getMarkAsReadMessage());
		mMarkAsReadButton.setBackgroundColor(actionButtonOneBackgroundColor);
		mMarkAsReadButton.setTextColor(actionIconOneColor);
		mBlockButton.setText(Languages.getBlockUser());
		mBlockButton.setBackgroundColor(actionButtonTwoBackgroundColor);
		mBlockButton.setTextColor(actionIconOneColor);
		mDeleteButton.setText(Languages.getDeleteMessage());
		mDeleteButton.setBackgroundColor(actionButtonThreeBackgroundColor);
		mDeleteButton.setTextColor(actionIconOneColor);

		mContent.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While the cell is open, a tap closes it rather than opening the conversation.
				if (mIsOpened)
					close(true);
				else
					mClickListener.onMessageClicked(mPosition);
			}
		});
		mMarkAsReadButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close(true);
				mClickListener.onMarkAsRead(mPosition);
			}
		});
		mBlockButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close(true);
				mClickListener.onBlockUserClicked(mPosition);
			}
		});
		mDeleteButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Delete closes without animation, so the content is back in place at once before
				// the listener receives this cell.
				close(false);
				mClickListener.onDeleteClicked(mPosition, ChatListClassicCell.this);
			}
		});
	}

	public void setOnMessageCellSwipe(OnMessageCellSwipe onMessageCellSwipe)
	{
		mOnMessageCellSwipe = onMessageCellSwipe;
	}

	public void refresh(int position, GBChatConversation conversation, Bitmap defaultIcon, MessageListCellState state)
	{
		// Position and conversation are stored so the click and swipe callbacks report the row
		// this cell currently shows.
		mPosition = position;
		mConversation = conversation;

		if (conversation.getOtherUser() != null)
		{
			mName.setText(conversation.getOtherUser().getName());
			if (mIcon.getVisibility() == View.VISIBLE)
				DataManager.instance().loadItemImage(conversation.getOtherUser().getUrlPhoto(), mIcon, defaultIcon);
		}
		// A conversation without a last message shows empty message and date texts.
		mMessage.setText(conversation.getLastMessage() != null ? conversation.getLastMessage().getMessage() : "");
		mDate.setText(conversation.getLastMessage() != null ? conversation.getLastMessage().getDateMsg() : "");

		// Any slide still running from the cell's previous use is stopped before the new state is
		// applied.
		mContent.animate().cancel();
		// With no stored state the row is shown closed, and no callback is made.
		if (state == null)
		{
			mIsOpened = false;
			mContent.setTranslationX(0);
		}
		else if (state.isOnAnim())
		{
			// A state marked as animating is cleared, then replayed as an animated open or close,
			// which reports the state again through moveTo.
			state.setIsOnAnim(false);
			if (state.isCellOpened())
				open(true);
			else
				close(true);
		}
		else
		{
			// A settled state is applied directly, with no animation and no callbacks.
			mIsOpened = state.isCellOpened();
			mContent.setTranslationX(mIsOpened ? -getActionsWidth() : 0);
		}
	}

	/**
	 * This is the laid-out width, which is 0 before layout.
	 */
	private int getActionsWidth()
	{
		return mActions.getWidth();
	}

	private void open(boolean animate)
	{
		mIsOpened = true;
		moveTo(-getActionsWidth(), animate);
	}

	private void close(boolean animate)
	{
		mIsOpened = false;
		moveTo(0, animate);
	}

	private void moveTo(float translation, boolean animate)
	{
		mContent.animate().cancel();
		if (animate)
			mContent.animate().translationX(translation).setDuration(ANIM_DURATION).start();
		else
			mContent.setTranslationX(translation);

		// The swipe callback always receives false for isOnAnim from this path.
		if (mOnMessageCellSwipe != null && mConversation != null)
			mOnMessageCellSwipe.onCellSwipeChange(mIsOpened, false, mConversation);
		if (mClickListener != null)
			mClickListener.onSwipeStateChange(mIsOpened);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Only a move past the threshold is intercepted, so a plain tap still reaches the
		// content's click listener.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN :
				// An intercepted down event keeps the whole gesture from the content.
				if (mOnMessageCellSwipe != null && mConversation != null && !mOnMessageCellSwipe.isTouchEventAllowed(event, mConversation))
					return true;
				mDownX = event.getX();
				mStartTranslation = mContent.getTranslationX();
				mIsDragging = false;
				break;

			case MotionEvent.ACTION_MOVE :
				// Example: with common_padding at 16 px, a horizontal move of 20 px from the down
				// point starts a drag and 10 px does not; vertical distance is not checked.
				if (Math.abs(event.getX() - mDownX) > getResources().getDimensionPixelSize(R.dimen.common_padding))
				{
					mIsDragging = true;
					// Keeps the parent list from taking over the gesture while the row is being
					// dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_MOVE :
				if (mIsDragging)
				{
					// Example: starting open at -300 with a 300 px strip, a 100 px move right
					// gives -200; any result is clamped to the range -300 to 0.
					float translation = mStartTranslation + event.getX() - mDownX;
					mContent.setTranslationX(Math.max(-getActionsWidth(), Math.min(0, translation)));
				}
				return true;

			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (mIsDragging)
				{
					mIsDragging = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					// Example: with a 300 px strip the midpoint is -150, so a release at -160
					// opens and a release at -120 closes.
					if (mContent.getTranslationX() < -getActionsWidth() / 2f)
						open(true);
					else
						close(true);
				}
				return true;
		}
		// Consuming every event keeps the cell receiving the rest of the gesture once it has
		// intercepted.
		return true;
	}
}
