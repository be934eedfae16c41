/*
 * Displays one sent chat message and, when sending it failed, offers a resend action. As with the
 * received cell, every constructor inflates the layout, initUI looks up and styles the child views
 * and stores the template type and resend listener, and refreshUI fills in one message, so initUI
 * must come first. refreshUI also shows an error bullet for a failed message and makes the whole
 * cell clickable, forwarding the tap to the resend listener.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager.GBChatOne2OneResendMessageClickListener;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ChatDetailClassicSentMessageCell extends RelativeLayout {

	private RoundedImageView mProfileIcon;
	private TextView mDateSeparator;

	private TextView mMessage;
	private TextView mMessageDate;
	private TextView mErrorBullet;
	/**
	 * May be null; the click handler checks it before each call.
	 */
	private GBChatOne2OneResendMessageClickListener mResendMessageListener;
	private TemplateType mTemplateType;

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.chat_message_detail_sent, this, true);

    }

    public ChatDetailClassicSentMessageCell(Context context) {
        super(context);

        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public void initUI(Typeface typeface, int fontsize, int fontcolor, Typeface dateTypeface, int dateSize, int dateColor, Typeface dateSeparatorTypeface, int dateSeparatorSize, int dateSeparatorColor, int bgColor, TemplateType templateType, GBChatOne2OneResendMessageClickListener resendMessageListener) {

    	getResources().getDimensionPixelOffset(R.dimen.common_padding);

    	mTemplateType = templateType;
    	mResendMessageListener = resendMessageListener;
    	mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
		mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);
        mErrorBullet = (TextView) findViewById(R.id.error_bullet);
		// Gives the bullet a description, taken from Languages, that accessibility services can
		// announce.
		mErrorBullet.setContentDescription(Languages.getAccessibilityChatResentMessageButton());
		
        mMessage.setTextColor(fontcolor);
        mMessage.setTypeface(typeface);
        mMessage.setTextSize(fontsize);

        mMessageDate.setTextColor(dateColor);
        mMessageDate.setTypeface(dateTypeface);
        mMessageDate.setTextSize(dateSize);

        mDateSeparator.setTextColor(dateSeparatorColor);
        mDateSeparator.setTypeface(dateSeparatorTypeface);
        mDateSeparator.setTextSize(dateSeparatorSize);

        // The bullet is drawn as an oval with a fixed fill color and white text, independent of
        // the section settings.
        GradientDrawable d2 = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));
        mErrorBullet.setBackground(d2);
        mErrorBullet.setTextColor(Color.WHITE);
        // Same corner rule as the received cell: 0 dp for the square template, 3 dp for every
        // other one.
        Drawable d = (mTemplateType == TemplateType.CHAT_DETAIL_SQUARE) ? UiUtils.createRectangleBackground(bgColor, UiUtils.convertDpToPixel(0, getContext())) : UiUtils.createRectangleBackground(bgColor, UiUtils.convertDpToPixel(3, getContext()));
        messageLayout.setBackground(d);

        switch (mTemplateType) {
		case CHAT_DETAIL_ROUNDED:
			mProfileIcon.setImageRadius(1f);
			break;

		case CHAT_DETAIL_NO_PIC:
			mProfileIcon.setVisibility(View.GONE);
			// Besides hiding the icon, the container's minimum width drops to zero so no empty
			// column is reserved for the avatar.
			View resizedView = findViewById(R.id.layoutChatMessageSentIconContainer);
			resizedView.setMinimumWidth(0);
			break;
		case CHAT_DETAIL_SQUARE:
			mProfileIcon.setImageRadius(0f);
			break;

		default:
			mProfileIcon.setImageRadius(1f);
			break;
		}
    }



    /**
     * chatMessage is final so the click listener created below can capture it.
     */
    public void refreshUI(final GBChatMessage chatMessage, String avatarUrl, boolean avatarVisible, boolean isNewDay, Bitmap defaultIcon) {

    	mMessageDate.setText(chatMessage.getDateMsg());
		mMessage.setText(chatMessage.getMessage());

		if (mTemplateType != TemplateType.CHAT_DETAIL_NO_PIC) {
			if (avatarVisible) {
				mProfileIcon.setVisibility(VISIBLE);
				DataManager.instance().loadItemImage(avatarUrl, mProfileIcon, defaultIcon);
			} else {
				// GONE removes the avatar's space entirely, unlike the received cell, which keeps
				// it with INVISIBLE.
				mProfileIcon.setVisibility(GONE);
			}
		}
		if(isNewDay) {
			mDateSeparator.setVisibility(View.VISIBLE);
			mDateSeparator.setText(chatMessage.getTimeSeparator());
		} else {
			mDateSeparator.setVisibility(View.GONE);
		}

		if(chatMessage.isMessageInError()) {
			mErrorBullet.setVisibility(View.VISIBLE);

			// The whole cell takes the tap, not just the bullet; the listener is checked for null
			// at click time, so a cell built without one ignores taps.
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mResendMessageListener != null) {
						mResendMessageListener.onErrorMessageClicked(chatMessage);
					}
				}
			});
		} else {
			mErrorBullet.setVisibility(View.GONE);

			// Clearing the listener keeps a cell refreshed with a delivered message from still
			// offering a resend for an earlier failed one.
			this.setOnClickListener(null);
		}


    }


}
