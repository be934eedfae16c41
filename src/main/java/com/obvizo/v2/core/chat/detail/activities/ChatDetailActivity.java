/*
 * A one-to-one chat screen. It resolves the other user from the intent and falls back to the
 * cached chat-user list for a missing name or photo. It then asks GBChatApiManager to load the
 * conversation into the shared mMessages list that ChatDetailAdapter displays. Sends go through
 * the same manager with the same list, and both load callbacks refresh the adapter. A message that
 * comes with the intent is held until the first load returns, whether it succeeds or fails, and is
 * then sent once.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.GBUserChat;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatOne2OneApiListener, GBChatApiManager.GBChatOne2OneResendMessageClickListener {

	/**
	 * Holds the intent's message until the conversation has loaded; null means nothing is waiting.
	 */
	private String mPendingReply;

	private String mUserId;
	/**
	 * Shared with the adapter and handed to the API manager on loads and sends, so all three work
	 * on the same list.
	 */
	private final List<GBChatMessage> mMessages = new ArrayList<GBChatMessage>();
	private ChatDetailAdapter mAdapter;
	private ListView mMessagesListView;
	private EditText mMessageText;

	/**
	 * Opens a chat with a message ready to send, carried as EXTRA_TEXT.
	 */
	public static void startActivity(Context context, String sectionId, String message, GBUserChat user) {
		Intent intent = new Intent(context, ChatDetailActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("userId", user.getUserId());
		intent.putExtra("userName", user.getName());
		intent.putExtra("userPic", user.getUrlPhoto());
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(intent);
	}

	/**
	 * Opens a chat without a prefilled message; the id stored is the user's unformatted id.
	 */
	public static void startActivity(Context context, String sectionId, GBUser user) {
		Intent intent = new Intent(context, ChatDetailActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("userId", user.getUnformattedId());
		intent.putExtra("userName", user.getDisplayName());
		intent.putExtra("userPic", user.getUrlPhoto());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mUserId = intent.getStringExtra("userId");
		// Falls back to the "exp" extra when "userId" is missing or invalid.
		if (!Utils.isStringValid(mUserId)) {
			mUserId = intent.getStringExtra("exp");
		}
		String userName = intent.getStringExtra("userName");
		String userPic = intent.getStringExtra("userPic");
		// The cache fills in only what the intent left missing; values from the intent take
		// precedence.
		GBUserChat cachedUser = mUserId != null ? GBChatApiManager.instance().getChatListUsersCache().get(mUserId) : null;
		if (cachedUser != null) {
			if (!Utils.isStringValid(userName)) {
				userName = cachedUser.getName();
			}
			if (!Utils.isStringValid(userPic)) {
				userPic = cachedUser.getUrlPhoto();
			}
		}

		View contentView = getLayoutInflater().inflate(R.layout.chat_detail_activity, mContent, true);
		// Top padding equal to the collapsed navbar height keeps the messages clear of the navbar.
		contentView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
		if (userName != null) {
			mNavBar.setTitle(userName, true);
		}

		mMessagesListView = (ListView) findViewById(R.id.chat_detail_list);
		mAdapter = new ChatDetailAdapter(mSectionId, mMessages, userPic, this);
		mMessagesListView.setAdapter(mAdapter);

		mMessageText = (EditText) findViewById(R.id.message_edittext);
		mMessageText.setHint(Languages.getYourMessage());
		TextView sendButton = (TextView) findViewById(R.id.send_message_button);
		sendButton.setText(Languages.getEnvoyer());
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = mMessageText.getText().toString();
				// Empty or invalid input is ignored; the field is cleared before the send starts.
				if (!Utils.isStringValid(message)) {
					return;
				}
				mMessageText.setText("");
				sendMessage(message);
			}
		});

		// The result comes back through this activity's onRequestSuccess or onRequestFailed, and
		// both of them release the pending reply.
		GBChatApiManager.instance().getOneToOneMessageAsync(GBApplication.getAppBaseUrl() + "/apiv3/chat/getMessages", mUserId, this, false, mMessages);

		String reply = intent.getStringExtra(Intent.EXTRA_TEXT);
		// Only a fresh launch queues the reply, so an activity recreated from saved state does not
		// send it again.
		if (savedInstanceState == null && Utils.isStringValid(reply)) {
			mPendingReply = reply;
		}
	}

	/** The message this screen opened with is sent once the conversation has loaded, so the load can't hide it */
	private void sendPendingReply() {
		if (mPendingReply != null) {
			String reply = mPendingReply;
			mPendingReply = null;
			sendMessage(reply);
		}
	}

	private void sendMessage(String message) {
		GBChatApiManager.instance().sendOneToOneMessageAsync(mUserId, message, this, mMessages);
	}

	@Override
	public void onRequestSuccess(List<GBChatMessage> messages, String type, String nextPageLink, boolean loadAtTop) {
		mAdapter.updateListItems(messages, true);
		// Scrolls to the last row so the newest message is visible.
		mMessagesListView.setSelection(mAdapter.getCount() - 1);
		sendPendingReply();
	}

	@Override
	public void onRequestFailed(List<GBChatMessage> messages, boolean loadAtTop) {
		mAdapter.updateListItems(messages, true);
		// A failed load still releases the pending reply.
		sendPendingReply();
	}

	@Override
	public void onErrorMessageClicked(GBChatMessage chatMessage) {
		// The failed entry is removed from the shared list first, and its text is then sent again
		// as a new message.
		mMessages.remove(chatMessage);
		sendMessage(chatMessage.getMessage());
	}
}
