/*
 * Talks to the chat endpoints of the app's backend and hands results to listener callbacks on the
 * main thread. Each async method starts a new thread, sends a GET or POST through requestJson, and
 * posts success or failure through mMainHandler. The singleton keeps state across calls: a cache
 * of chat users filled by the user-info and conversation requests, the token and blocked-user list
 * from generateAuthTokenAsync, and per-user message lists from processMessagesInitialization that
 * the message methods update in place.
 */
package com.obvizo.v2.core.chat.data;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GBChatApiManager {

	private static final String TAG = GBChatApiManager.class.getSimpleName();

	private static GBChatApiManager sInstance;

	/**
	 * Filled by getInfoChatUsersListAsync and getConversationsAsync from worker threads; this
	 * class only adds or replaces entries by user id.
	 */
	private final Map<String, GBUserChat> mChatListUsersCache = new ConcurrentHashMap<String, GBUserChat>();
	/**
	 * Source of the ids returned by getInfoChatUsersListAsync; the first call returns 1.
	 */
	private final AtomicInteger mRequestCount = new AtomicInteger();
	/**
	 * Every listener callback is posted through this handler so it runs on the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public interface GBChatListApiListener {
		void onRequestSuccess(List<GBChatConversation> convList);

		void onUserListDownload(Map<String, GBUserChat> userList);

		void onRequestFailed();
	}

	public interface GBChatOne2OneApiListener {
		void onRequestSuccess(List<GBChatMessage> messages, String type, String nextPageLink, boolean loadAtTop);

		void onRequestFailed(List<GBChatMessage> messages, boolean loadAtTop);
	}

	public interface GBChatOne2OneResendMessageClickListener {
		void onErrorMessageClicked(GBChatMessage chatMessage);
	}

	public interface GBChatApiSimpleListener {
		void onRequestSuccess();

		void onRequestFailed();
	}

	public interface GBChatSearchApiListener {
		void onSearchRequestSuccess(Map<String, GBUserChat> users);

		void onSearchRequestFailed();
	}

	private String mChatToken;
	private final List<String> mBlockedUsers = new ArrayList<String>();
	/**
	 * One message list per user id, created on first request and then returned as the same list
	 * object, so screens and the message methods share it.
	 */
	private final Map<String, List<GBChatMessage>> mMessagesByUser = new ConcurrentHashMap<String, List<GBChatMessage>>();

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized GBChatApiManager instance() {
		if (sInstance == null) {
			sInstance = new GBChatApiManager();
		}
		return sInstance;
	}

	public Map<String, GBUserChat> getChatListUsersCache() {
		return mChatListUsersCache;
	}

	/**
	 * userIds is sent as given in a single user_ids parameter. The returned id is produced before
	 * the thread starts and is not passed to the listener.
	 */
	public int getInfoChatUsersListAsync(final String userIds, final GBChatListApiListener listener) {
		final int requestId = mRequestCount.incrementAndGet();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				params.put("user_ids", userIds);
				JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/chat/getUsersInfo", params, false);
				JSONArray users = json != null ? json.optJSONArray("users") : null;
				// A failed request or a reply without a users array reports onRequestFailed;
				// entries that are not objects are skipped.
				if (users == null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestFailed();
						}
					});
					return;
				}
				final Map<String, GBUserChat> userList = new HashMap<String, GBUserChat>();
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.optJSONObject(i);
					if (user != null) {
						GBUserChat userChat = new GBUserChat(user);
						userList.put(userChat.getUserId(), userChat);
					}
				}
				// The cache is updated on the worker thread before the listener hears of the
				// download.
				mChatListUsersCache.putAll(userList);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onUserListDownload(userList);
					}
				});
			}
		}).start();
		return requestId;
	}

	public void getConversationsAsync(final GBChatListApiListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/chat/getConversations", params, false);
				JSONArray conversations = json != null ? json.optJSONArray("conversations") : null;
				if (conversations == null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequestFailed();
						}
					});
					return;
				}
				final List<GBChatConversation> convList = new ArrayList<GBChatConversation>();
				for (int i = 0; i < conversations.length(); i++) {
					GBChatConversation conversation = new GBChatConversation(conversations.optJSONObject(i));
					// Each conversation's other user, when present, goes into the shared cache
					// keyed by its id.
					if (conversation.getOtherUser() != null) {
						mChatListUsersCache.put(conversation.getOtherUser().getUserId(), conversation.getOtherUser());
					}
					convList.add(conversation);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onRequestSuccess(convList);
					}
				});
			}
		}).start();
	}

	public void getOneToOneMessageAsync(final String url, final String userId, final GBChatOne2OneApiListener listener, final boolean loadAtTop, final List<GBChatMessage> messages) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				params.put("other_user_id", userId);
				JSONObject json = requestJson(url, params, false);
				JSONArray page = json != null ? json.optJSONArray("messages") : null;
				if (page == null) {
					postFailure(listener, messages, loadAtTop);
					return;
				}
				final List<GBChatMessage> result = new ArrayList<GBChatMessage>();
				for (int i = 0; i < page.length(); i++) {
					JSONObject message = page.optJSONObject(i);
					if (message != null) {
						result.add(new GBChatMessage(message));
					}
				}
				final String type = json.optString("type");
				// A missing or JSON-null next_page yields a null link rather than a string.
				final String nextPageLink = json.isNull("next_page") ? null : json.optString("next_page");
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Merging happens on the main thread: existing messages go in front of the
						// new page, the whole list is sorted by GBChatMessage's natural order, and
						// the caller's list is refilled in place, so the same list object reaches
						// the listener; loadAtTop only passes through.
						result.addAll(0, messages);
						Collections.sort(result);
						messages.clear();
						messages.addAll(result);
						listener.onRequestSuccess(messages, type, nextPageLink, loadAtTop);
					}
				});
			}
		}).start();
	}

	public void sendOneToOneMessageAsync(final String userId, final String message, final GBChatOne2OneApiListener listener, final List<GBChatMessage> messages) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				params.put("other_user_id", userId);
				params.put("message", message);
				// Sending uses POST; only a reply holding a message object counts as sent.
				JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/chat/sendMessage", params, true);
				final JSONObject sent = json != null ? json.optJSONObject("message") : null;
				if (sent == null) {
					// On failure a local message is built from the user id, the text and the
					// current time, marked in error and appended so the caller's list shows it;
					// Locale.US keeps the date format independent of the device locale.
					Map<String, String> unsent = new HashMap<String, String>();
					unsent.put("sender_id", GBAppUser.instance().getUserId());
					unsent.put("message", message);
					unsent.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
					final GBChatMessage failed = new GBChatMessage(new JSONObject(unsent));
					failed.setMessageInError(true);
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							messages.add(failed);
							listener.onRequestFailed(messages, false);
						}
					});
					return;
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// On success the server's copy of the message is appended at the end
						// without re-sorting.
						messages.add(new GBChatMessage(sent));
						listener.onRequestSuccess(messages, null, null, false);
					}
				});
			}
		}).start();
	}

	public String getChatToken() {
		return mChatToken;
	}

	public List<String> getBlockedUsers() {
		return mBlockedUsers;
	}

	/**
	 * Get-or-create: repeated calls for a user return the same list that the async message methods
	 * mutate.
	 */
	public List<GBChatMessage> processMessagesInitialization(String userId) {
		List<GBChatMessage> messages = mMessagesByUser.get(userId);
		if (messages == null) {
			messages = new ArrayList<GBChatMessage>();
			mMessagesByUser.put(userId, messages);
		}
		return messages;
	}

	public void generateAuthTokenAsync(final GBChatApiSimpleListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/chat/getToken", params, true);
				// optString with a null fallback makes a missing token null, which selects
				// onRequestFailed.
				final String token = json != null ? json.optString("token", null) : null;
				// The blocked list is replaced only when the reply carries a blocked_users array;
				// otherwise the previous list stays, even when the token is missing.
				if (json != null && json.optJSONArray("blocked_users") != null) {
					JSONArray blocked = json.optJSONArray("blocked_users");
					mBlockedUsers.clear();
					for (int i = 0; i < blocked.length(); i++) {
						mBlockedUsers.add(blocked.optString(i));
					}
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (token != null) {
							// The token is stored before onRequestSuccess so the listener can read
							// it through getChatToken.
							mChatToken = token;
							listener.onRequestSuccess();
						} else {
							listener.onRequestFailed();
						}
					}
				});
			}
		}).start();
	}

	public void searchChatUsersListAsync(final String search, final GBChatSearchApiListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", GBAppUser.instance().getUserId());
				params.put("search", search);
				JSONObject json = requestJson(GBApplication.getAppBaseUrl() + "/apiv3/chat/searchUsers", params, false);
				JSONArray users = json != null ? json.optJSONArray("users") : null;
				if (users == null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSearchRequestFailed();
						}
					});
					return;
				}
				// Search results go to the listener only; unlike user-info and conversation
				// replies they do not enter the users cache.
				final Map<String, GBUserChat> userList = new HashMap<String, GBUserChat>();
				for (int i = 0; i < users.length(); i++) {
					if (users.optJSONObject(i) != null) {
						GBUserChat userChat = new GBUserChat(users.optJSONObject(i));
						userList.put(userChat.getUserId(), userChat);
					}
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSearchRequestSuccess(userList);
					}
				});
			}
		}).start();
	}

	private void postFailure(final GBChatOne2OneApiListener listener, final List<GBChatMessage> messages, final boolean loadAtTop) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailed(messages, loadAtTop);
			}
		});
	}

	/**
	 * Returns the parsed reply only for a 2XX status whose stat field is "ok"; any other status, a
	 * different stat, or an exception while requesting or parsing is logged and gives null, which
	 * each caller treats as failure.
	 */
	private JSONObject requestJson(String url, Map<String, String> params, boolean post) {
		try {
			HttpResult result = post ? GBNetworkManager.instance().post(url, params) : GBNetworkManager.instance().get(url, params);
			if (result.is2XX()) {
				JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
				if ("ok".equals(json.optString("stat"))) {
					return json;
				}
			}
			GBLog.w(TAG, "Chat request failed: " + url + " (" + result.getHTTPCode() + ")");
		} catch (Exception e) {
			GBLog.e(TAG, "Error while requesting " + url, e);
		}
		return null;
	}
}
