/*
 * Lists the user's chat conversations in a ListView built in code. It reloads them from
 * GBChatApiManager on every resume and replaces the shown list when the request succeeds. A navbar
 * button opens a new-message screen seeded with the cached chat users, and tapping a row opens
 * ChatDetailActivity for that conversation's other user. The cells' swipe-action callbacks are
 * accepted here but do nothing.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat section (CHAT_LIST_* templates): the logged-in user's conversations, opening one, or a new message
 */
public class ChatListClassicFragment extends SimpleNavbarFragment implements GBChatApiManager.GBChatListApiListener, ChatListClassicAdapter.OnMessageClickedListener {

	/**
	 * Replaced as a whole on each successful load; onMessageClicked indexes into it by row
	 * position.
	 */
	private List<GBChatConversation> mConversations = new ArrayList<GBChatConversation>();
	private ChatListClassicAdapter mAdapter;
	private TextView mEmptyText;

	public static ChatListClassicFragment newInstance(String sectionId) {
		ChatListClassicFragment fragment = new ChatListClassicFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		mNavbar.addRightButton(CommonNavbarButton.createTextButton(getActivity(), mSectionId, Languages.getNewMessage(), 14), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cached users are copied into a new list, so the next screen gets a list of
				// its own.
				ChatNewMessageActivity.startActivity(getActivity(), mSectionId, new ArrayList<GBUserChat>(GBChatApiManager.instance().getChatListUsersCache().values()));
			}
		});

		// Starts hidden; it is shown when a load returns no conversations or fails.
		mEmptyText = new TextView(getActivity());
		mEmptyText.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		mEmptyText.setText(Languages.getNoMessageYet());
		mEmptyText.setVisibility(View.GONE);
		getContentView().addView(mEmptyText);

		ListView list = new ListView(getActivity());
		// Padding by the navbar height with clipToPadding off lets rows scroll beneath the navbar
		// while the first row still starts below it.
		list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		list.setClipToPadding(false);
		mAdapter = new ChatListClassicAdapter(mSectionId, mConversations, this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps take the same path as the adapter's own click callback.
				onMessageClicked(position);
			}
		});
		getContentView().addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after returning from a conversation.
		GBChatApiManager.instance().getConversationsAsync(this);
	}

	@Override
	public void onRequestSuccess(List<GBChatConversation> convList) {
		mConversations = convList;
		mAdapter.updateListItems(mConversations);
		// An empty result shows the placeholder text in place of rows.
		mEmptyText.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onUserListDownload(Map<String, GBUserChat> userList) {
	}

	@Override
	public void onRequestFailed() {
		// On failure the placeholder is shown, while any rows from an earlier load stay in the
		// adapter.
		mEmptyText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMessageClicked(int position) {
		// null means the opened chat has no prefilled message.
		ChatDetailActivity.startActivity(getActivity(), mSectionId, null, mConversations.get(position).getOtherUser());
	}

	@Override
	public void onMarkAsRead(int position) {
	}

	@Override
	public void onBlockUserClicked(int position) {
	}

	@Override
	public void onDeleteClicked(int position, View view) {
	}

	@Override
	public void onSwipeStateChange(boolean isOpened) {
	}
}
