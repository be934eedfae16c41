package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

public class GBChatConversation {

	private int mId;
	private GBUserChat mOtherUser;

	public GBChatConversation(JSONObject json) {
		mId = json.optInt("id");
		JSONObject otherUser = json.optJSONObject("other_user");
		mOtherUser = otherUser != null ? new GBUserChat(otherUser) : null;
	}

	public int getId() {
		return mId;
	}

	public GBUserChat getOtherUser() {
		return mOtherUser;
	}
}
