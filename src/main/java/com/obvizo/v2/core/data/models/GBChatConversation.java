/*
 * Holds one chat conversation read from JSON: its id, which is 0 when missing, the other
 * participant and the last message, each of which is null when its object is absent.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

public class GBChatConversation {

	private int mId;
	private GBUserChat mOtherUser;
	private GBChatMessage mLastMessage;

	public GBChatConversation(JSONObject json) {
		mId = json.optInt("id");
		JSONObject otherUser = json.optJSONObject("other_user");
		mOtherUser = otherUser != null ? new GBUserChat(otherUser) : null;
		JSONObject lastMessage = json.optJSONObject("last_message");
		mLastMessage = lastMessage != null ? new GBChatMessage(lastMessage) : null;
	}

	public int getId() {
		return mId;
	}

	public GBChatMessage getLastMessage() {
		return mLastMessage;
	}

	public GBUserChat getOtherUser() {
		return mOtherUser;
	}
}
