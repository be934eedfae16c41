/*
 * Builds the URL for the first page of one-to-one chat messages with a given user.
 */
package com.obvizo.v2.core.chat.data;

import com.obvizo.v2.GBApplication;

public class GBChatApiRequestUtils {

	public static String getOneToOneFirstPageUrl(String userId) {
		return GBApplication.getAppBaseUrl() + "/apiv3/chat/getMessages?other_user_id=" + userId;
	}
}
